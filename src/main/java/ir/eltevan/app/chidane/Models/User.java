/*
 * Holds a user's registration and profile data and flattens it into a string form map for the
 * registration request. Location comes as ids plus display names; the name getters fall back to
 * fixed labels when unset, and setLoc(User) copies only the ids. Two parallel sets of fields
 * exist: lowercase cityId, provinceId and depotId, which getParams reads, and capitalized CityId,
 * ProvinceId and DepotId, which only the field constructor fills.
 */
package ir.eltevan.app.chidane.Models;

import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;

import java.util.HashMap;

public class User {
    public int cityId;
    public int districtId;
    public int provinceId;
    public int hoodId;
    public long guildId;
    public long depotId;
    /**
     * -1 means no shop type chosen; getParams sends ShopType only for 0 or above.
     */
    public int shopType = -1;
    public String city;
    public String district;
    public String province;
    public String hood;
    public String StartDate;
    public boolean isActive;
    public int IntId;
    private String nationalCode;
    private String fullName;
    public String Cell;
    private String reagent;
    private String password;
    private String picLink;
    private String working;
    private String desc;
    private String site;
    private String business;
    private String about;
    private String loc;
    private String guild;
    public int GroupId;
    public String Username;
    public String PhoneNumber;
    public String FirstName;
    public String LastName;
    public String Email;
    public String Phone;
    public String Mobile;
    public String PostalCode;
    public String Description;
    public String Address;
    public int CityId;
    public int ProvinceId;
    public String Longitude;
    public String Latitude;
    public long DepotId;

    public User() {
    }

    /**
     * Fills only the capitalized fields. The lowercase ids stay 0, so a User built here sends no
     * CityId, ProvinceId, DistrictId, HoodId or GuildId from getParams unless those fields are set
     * separately.
     */
    public User(String user_name, String first_name, String last_name, String email, String phone, String mobile, String postal_code, String description, String address, int city_id, int province_id, String longitude, String latitude, long depot_id) {
        Username = user_name;
        FirstName = first_name;
        LastName = last_name;
        Email = email;
        Phone = phone;
        Mobile = mobile;
        PostalCode = postal_code;
        Description = description;
        Address = address;
        CityId = city_id;
        ProvinceId = province_id;
        Longitude = longitude;
        Latitude = latitude;
        DepotId = depot_id;
    }

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    /**
     * The licence picture link is kept in picLink and sent as Info.LicencePic.
     */
    public String getLicencePic() {
        return picLink;
    }

    public void setLicencePic(String pic) {
        this.picLink = pic;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getLoc() {
        return loc;
    }

    /**
     * Copies only the four location ids, not the city, district, province or hood names; a null
     * user leaves this one unchanged.
     */
    public void setLoc(User user) {
        if (user != null) {
            this.provinceId = user.provinceId;
            this.districtId = user.districtId;
            this.cityId = user.cityId;
            this.hoodId = user.hoodId;
        }
    }

    /**
     * A null city is shown as a fixed label instead; the same pattern covers district, province
     * and hood below.
     */
    public String getCity() {
        return city == null ? "\u0647\u0645\u0647 \u0634\u0647\u0631\u0647\u0627" : city;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDistrict() {
        return district == null ? "\u0647\u0645\u0647 \u0645\u0646\u0627\u0637\u0642" : district;
    }

    public String getProvince() {
        return province == null ? "\u0647\u0645\u0647 \u0627\u0633\u062a\u0627\u0646\u0647\u0627" : province;
    }

    public String getHood() {
        return hood == null ? "\u0647\u0645\u0647 \u0645\u062d\u0644\u0647 \u0647\u0627" : hood;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        // An empty guild name is replaced by a fixed label; a null argument throws
        // NullPointerException at isEmpty.
        this.guild = guild.isEmpty() ? "\u0635\u0646\u0641" : guild;
    }

    public long getGuildId() {
        return guildId;
    }

    public void setGuildId(long id) {
        this.guildId = id;
    }

    /**
     * Builds a new map on each call. Phone is sent as UserName, and unset fields are still added
     * with null values, which HashMap accepts; Address and PostalCode are added only when full
     * registration is enabled in MySettings.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserName", Phone);
        params.put("Password", password);
        params.put("Email", Email);
        params.put("Cell", Cell);
        // The reagent text is passed through Utils.ToEnglishNumber before being sent as Presenter.
        params.put("Presenter", Utils.ToEnglishNumber(reagent));
        params.put("FirstName", fullName);
        params.put("Mac", G.Mac());
        params.put("Ip", Utils.getIPAddress(true));
        if (MySettings.enableFullRegister) {
            params.put("Address", this.Address);
            params.put("PostalCode", this.PostalCode);
        }
        params.put("Description", getDesc());
        params.put("Info.LicencePic", getLicencePic());
        params.put("Info.AboutUs", getAbout());
        params.put("Info.WebSite", getSite());
        params.put("Info.Business", getBusiness());
        params.put("Info.WorkingTime", getWorking());

        // City and province are sent together only when cityId is positive, so cityId 0 with
        // provinceId 5 sends neither; the other ids are each sent only when positive.
        if (cityId > 0) {
            params.put("CityId", String.valueOf(cityId));
            params.put("ProvinceId", String.valueOf(provinceId));
        }
        if (districtId > 0)
            params.put("DistrictId", String.valueOf(districtId));
        if (hoodId > 0)
            params.put("HoodId", String.valueOf(hoodId));
        if (guildId > 0)
            params.put("GuildId", String.valueOf(guildId));
        // With the default -1 no ShopType is sent, while a shopType of 0 is sent as "0".
        if (shopType > -1)
            params.put("ShopType", String.valueOf(shopType));
        return params;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReagent(String reagent) {
        this.reagent = reagent;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }
}
