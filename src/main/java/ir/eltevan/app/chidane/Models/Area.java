/*
 * Holds an area's id and name, plus a type that can be set but is not read back in this class.
 */
package ir.eltevan.app.chidane.Models;

public class Area {
    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
