package ir.eltevan.app.chidane.adapter;

import ir.eltevan.app.chidane.Models.Depot;

import java.util.ArrayList;

/** Spinner rows of the product's depots by name; an item's id is the Depot's id. */
public class AdapterDepotSpinner extends AdapterNameSpinner<Depot> {

    public AdapterDepotSpinner(ArrayList<Depot> depots) {
        super(depots, item -> item.id, item -> item.name);
    }
}
