/*
 * Three order-form flags passed between components as a Parcelable. writeToParcel packs them into
 * one boolean array, and CREATOR unpacks it in the same order.
 */
package ir.eltevan.app.chidane.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderSettings implements Parcelable {
    public boolean hidePostalCode;
    public boolean showSelectProvince;
    public boolean showDiscount;

    public OrderSettings(boolean hidePostalCode, boolean showSelectProvince, boolean showDiscount) {
        this.hidePostalCode = hidePostalCode;
        this.showSelectProvince = showSelectProvince;
        this.showDiscount = showDiscount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is hidePostalCode, showSelectProvince, showDiscount, and createFromParcel
        // reads indexes 0, 1 and 2 in step with it.
        dest.writeBooleanArray(new boolean[]{hidePostalCode, showSelectProvince, showDiscount});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderSettings> CREATOR = new Creator<OrderSettings>() {
        @Override
        public OrderSettings createFromParcel(Parcel in) {
            // Rebuilds the three-element array written by writeToParcel.
            boolean[] b = in.createBooleanArray();
            return new OrderSettings(b[0], b[1], b[2]);
        }

        @Override
        public OrderSettings[] newArray(int size) {
            return new OrderSettings[size];
        }
    };
}
