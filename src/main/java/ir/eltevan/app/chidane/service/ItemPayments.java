/*
 * Bean for one payment option: a type, a description, a double discount and a boolean percent
 * flag.
 */
package ir.eltevan.app.chidane.service;

public class ItemPayments {
    private int type;
    private String description;
    /**
     * Only a setter exists for discount and percent in this class.
     */
    private double discount;
    private boolean percent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }
}
