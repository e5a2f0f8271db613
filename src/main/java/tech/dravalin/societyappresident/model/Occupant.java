/*
 * Carries one flat occupant's name, up to three phone numbers, a separate SMS number and two flag
 * values, with Gson annotations mapping several Java names to snake_case JSON keys.
 */
package tech.dravalin.societyappresident.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Occupant {
    @Expose
    @SerializedName("flat_id")
    private Long flatID;
    private Long id;
    private String name;
    @Expose
    @SerializedName("phone_1")
    private String phone1;
    @Expose
    @SerializedName("phone_2")
    private String phone2;
    @Expose
    @SerializedName("phone_3")
    private String phone3;
    /**
     * Both flags are Strings, so they hold whatever text is stored, and nothing in this class
     * turns them into booleans.
     */
    @Expose
    @SerializedName("is_only_sms")
    private String isOnlySms;
    @Expose
    @SerializedName("is_tenant")
    private String isTenant;
    @Expose
    @SerializedName("sms_phone")
    private String smsPhone;

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmsPhone() {
        return smsPhone;
    }

    public void setSmsPhone(String smsPhone) {
        this.smsPhone = smsPhone;
    }

    public Long getFlatID() {
        return flatID;
    }

    public void setFlatID(Long flatID) {
        this.flatID = flatID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsOnlySms() {
        return isOnlySms;
    }

    public void setIsOnlySms(String isOnlySms) {
        this.isOnlySms = isOnlySms;
    }

    public String getIsTenant() {
        return isTenant;
    }

    public void setIsTenant(String isTenant) {
        this.isTenant = isTenant;
    }
}
