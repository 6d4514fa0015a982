/*
 * Callback base class: subclasses must implement handle, while handleError and finish do nothing
 * unless overridden.
 */
package ir.eltevan.app.chidane.helper;

public abstract class ApiHandler<T> {

    public abstract  void handle(T response);

    public void handleError(int code){}

    public void finish(){}
}
