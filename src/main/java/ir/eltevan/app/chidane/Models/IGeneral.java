/*
 * Contract for objects that expose a long id and a name.
 */
package ir.eltevan.app.chidane.Models;

public interface IGeneral {
    long getId();
    String getName();
}
