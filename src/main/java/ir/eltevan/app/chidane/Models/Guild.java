/*
 * Holds a guild's long id and name behind plain getters and setters, and is typed as IGeneral.
 */
package ir.eltevan.app.chidane.Models;

public class Guild implements IGeneral {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
