/*
 * Holds a shop's details, prices and brands, and can travel between Android components as a
 * Parcel. Only id, intId, name and pic go through the Parcel; every other field comes back at its
 * Java default.
 */
package ir.eltevan.app.chidane.Models;

import android.os.Parcel;
import android.os.Parcelable;

import ir.eltevan.app.chidane.service.ItemBrands;

import java.util.ArrayList;

public class Shop implements Parcelable {
    public String id;
    public int intId;
    public String name;
    public String pic;
    public String backSplash;
    public String medal;
    public String description;
    public String aboutUs;
    public String address;
    public String phoneNumber;
    public String latitude;
    public String longitude;
    public double myVote;
    public int voters;
    public double rate;
    public double price;
    public int quantity;
    public double profit;
    public ArrayList<ItemBrands> brands = new ArrayList<>();

    public Shop() {
    }

    /**
     * Reads the four parceled fields in the exact order writeToParcel writes them (string, int,
     * string, string). Changing the order on one side only would shift every later value.
     */
    protected Shop(Parcel in) {
        id = in.readString();
        intId = in.readInt();
        name = in.readString();
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeInt(intId);
        dest.writeString(name);
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
