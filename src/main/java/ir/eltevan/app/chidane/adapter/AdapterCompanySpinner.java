package ir.eltevan.app.chidane.adapter;

import ir.eltevan.app.chidane.Models.DistributionCompany;

import java.util.ArrayList;

/** Spinner rows of the product's companies by name; an item's id is the DistributionCompany's id. */
public class AdapterCompanySpinner extends AdapterNameSpinner<DistributionCompany> {

    public AdapterCompanySpinner(ArrayList<DistributionCompany> companies) {
        super(companies, item -> item.Id, item -> item.Name);
    }
}
