package ir.eltevan.app.chidane.getjson;

import ir.eltevan.app.chidane.activity.SingleTypeTwoActivity;

/** The gallery of the second product layout, in its slider. */
public class GetGalleryProductTypeTwo extends GetGalleryProduct {

    public GetGalleryProductTypeTwo(int id) {
        super(id, SingleTypeTwoActivity.sliderSingleProductActivity, SingleTypeTwoActivity.indicatorSingleProductActivity, null);
    }
}
