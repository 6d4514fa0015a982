package ir.eltevan.app.chidane.adapter;

import ir.eltevan.app.chidane.Models.Color;

import java.util.ArrayList;

/** Spinner rows of the product's colors by name; an item's id is the Color's id. */
public class AdapterColorSpinner extends AdapterNameSpinner<Color> {

    public AdapterColorSpinner(ArrayList<Color> colors) {
        super(colors, item -> item.Id, item -> item.Name);
    }
}
