/*
 * Holds the corporation details attached to a user: ids, a check value, the name, the legal
 * person, the registration number, the licence photo key, a full address and the main big
 * category.
 */
package com.wx.jyh.stone.model;

public class UserCorporation {
    public int corpId;
    public int userId;
    public int corpCheck;
    public String corpName;
    public String corpLegalPerson;
    public String corpRegistNum;
    public String corpLicensePhoto;
    public String corpCountry;
    public String corpProvince;
    public String corpCity;
    public String corpArea;
    public String corpStreet;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives in its generic map, list,
     * number or string form.
     */
    public Object corpCreateTime;
    public String corpMainBigCategory;
}
