/*
 * One support ticket, built from a JSON object or rebuilt from a Parcel, with status and degree
 * codes turned into labels. Missing JSON keys give 0 or the empty string, by org.json's opt rules.
 * shopInt is never read from JSON, but it does travel through the Parcel.
 */
package ir.eltevan.app.chidane.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Ticket implements Parcelable {
    /**
     * Labels for degree codes 0, 1 and 2, looked up by getDegreeString.
     */
    private static final String[] DEGREES = {"کم", "متوسط", "زیاد"};
    /**
     * Labels for status codes 0, 1 and 2, looked up by getStatusString.
     */
    private static final String[] STATUSES = {"در انتظار پاسخ", "پاسخ داده شده", "بسته شده"};
    /**
     * Starts at 0, and both constructors set it from an int, so the unboxing in writeToParcel gets
     * a value.
     */
    private Integer id = 0;
    private String title;
    private String description;
    private String userName;
    private String date;
    private String supportName;
    private String shopName;
    private int degree;
    private int supportId;
    private int status;
    public int shopInt;

    public Ticket() {
    }

    public Ticket(JSONObject o) {
        id = o.optInt("Id");
        title = o.optString("Title");
        description = o.optString("Description");
        userName = o.optString("UserName");
        date = o.optString("Date");
        supportName = o.optString("SupportName");
        shopName = o.optString("ShopName");
        degree = o.optInt("Degree");
        supportId = o.optInt("SupportId");
        status = o.optInt("Status");
    }

    /**
     * Reads the eleven fields in the same order writeToParcel writes them. The two lists must
     * change together.
     */
    protected Ticket(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        userName = in.readString();
        date = in.readString();
        supportName = in.readString();
        shopName = in.readString();
        degree = in.readInt();
        supportId = in.readInt();
        status = in.readInt();
        shopInt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, six strings, then degree, supportId, status and shopInt.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(userName);
        dest.writeString(date);
        dest.writeString(supportName);
        dest.writeString(shopName);
        dest.writeInt(degree);
        dest.writeInt(supportId);
        dest.writeInt(status);
        dest.writeInt(shopInt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    /**
     * Codes outside 0 to 2 give an empty string instead of throwing; for example, degree 5 gives
     * "".
     */
    public String getDegreeString() {
        return degree >= 0 && degree < DEGREES.length ? DEGREES[degree] : "";
    }

    public int getSupportId() {
        return supportId;
    }

    public void setSupportId(int supportId) {
        this.supportId = supportId;
    }

    public String getSupportName() {
        return supportName;
    }

    /**
     * Same bounds rule as getDegreeString: an unknown status shows as empty.
     */
    public String getStatusString() {
        return status >= 0 && status < STATUSES.length ? STATUSES[status] : "";
    }

    public String getShopName() {
        return shopName;
    }
}
