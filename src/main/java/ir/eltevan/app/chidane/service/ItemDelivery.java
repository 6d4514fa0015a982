/*
 * Bean for one delivery option, with private fields behind getters and setters: an int id, a name,
 * a description and a cost.
 */
package ir.eltevan.app.chidane.service;

public class ItemDelivery {
    private int id;
    private String name;
    private String description;
    /**
     * Held as a double with no range check; any value given to setCost is kept.
     */
    private double cost;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}
