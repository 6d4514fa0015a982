/*
 * Id and name pair whose toString returns only the name, so anything that prints it shows just the
 * name.
 */
package ir.eltevan.app.chidane.Models;

public class Section {
    private int id;
    private String name;

    public Section(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
