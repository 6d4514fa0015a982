/*
 * Collects a new shop owner's registration data through setters and turns it into the form map
 * returned by getParams. Only user name, password, guild and shop type can be read back
 * individually; the other fields are visible only through that map. The public file field is never
 * put into the map.
 */
package ir.eltevan.app.chidane.Models;

import java.io.File;
import java.util.HashMap;

public class MasterUser {
    public File file;
    private String userName;
    private String password;
    private String managerName;
    private String managerLastName;
    private String cellNumber;
    private String postalCode;
    private String operator;
    /**
     * Area ids start at 0, which getParams treats as "not chosen" for every area level except
     * country.
     */
    private int countryId;
    private int provinceId;
    private int cityId;
    private int districtId;
    private int hoodId;
    private long guildId;
    private int shopType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setManagerLastName(String managerLastName) {
        this.managerLastName = managerLastName;
    }

    public void setCellNumber(String cellNumber) {
        this.cellNumber = cellNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setHoodId(int hoodId) {
        this.hoodId = hoodId;
    }

    public long getGuildId() {
        return guildId;
    }

    public void setGuildId(long guildId) {
        this.guildId = guildId;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    /**
     * The shop registration form. Area ids are sent only when chosen (above 0).
     */
    public HashMap<String, String> getParams() {
        // A new map is built on each call, so changing it does not affect this object.
        HashMap<String, String> params = new HashMap<>();
        // String fields that were never set go in as null values, which HashMap accepts.
        params.put("UserName", userName);
        params.put("Password", password);
        params.put("FirstName", managerName);
        params.put("LastName", managerLastName);
        params.put("CellNumber", cellNumber);
        params.put("PostalCode", postalCode);
        params.put("Operator", operator);
        // CountryId is always sent, so an unset country goes out as "0".
        params.put("CountryId", String.valueOf(countryId));
        // For example, provinceId 5 and cityId 0 give ProvinceId="5" and no CityId key at all.
        if (provinceId > 0)
            params.put("ProvinceId", String.valueOf(provinceId));
        if (cityId > 0)
            params.put("CityId", String.valueOf(cityId));
        if (districtId > 0)
            params.put("DistrictId", String.valueOf(districtId));
        if (hoodId > 0)
            params.put("HoodId", String.valueOf(hoodId));
        // Guild and shop type are always included, as "0" when never set.
        params.put("GuildId", String.valueOf(guildId));
        params.put("ShopType", String.valueOf(shopType));
        return params;
    }
}
