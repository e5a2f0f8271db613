/*
 * Represents one visitor entry: the visitor's name, flat, phone, vehicle, address, who added it,
 * status, purpose, time, a profile URL and the society id. Every text field starts with a
 * placeholder. An object built with the no-arg constructor, or filled in field by field, holds no
 * nulls until a setter or the full constructor puts one there.
 */
package tech.dravalin.societyappresident.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitorLog {
    private String name = "Not Available";
    @Expose
    @SerializedName("flat_number")
    private String flatNumber = "Not Available";
    private String phone = "Not Available";
    @Expose
    @SerializedName("vehical_number")
    private String vehicleNumber = "Not Available";
    @Expose
    @SerializedName("addr")
    private String address = "Not Available";
    @Expose
    @SerializedName("added_by")
    private String addedBy = "Not Available";
    private String status = "Not Available";
    /**
     * The purpose placeholder is worded differently from the others, so code comparing against a
     * placeholder must match each field's own text.
     */
    private String purpose = "Not applicable";
    private String time = "Not Available";
    /**
     * urlProfile starts empty rather than with a placeholder, so an unset profile shows as an
     * empty string.
     */
    private String urlProfile = "";
    /**
     * -1 marks a society id that has not been assigned yet.
     */
    private Long society_id = -1L;
    private String watchmanEmail = "Not Available";

    /**
     * Keeps every default above; Gson uses a no-arg constructor when one exists, so JSON keys
     * missing from the input leave those defaults in place.
     */
    public VisitorLog() {
    }

    /**
     * Overwrites the defaults with whatever is passed, so a null argument replaces the placeholder
     * with null.
     */
    public VisitorLog(String name, String flatNumber, String phone, String vehicleNumber, String address, String addedBy, String status, String purpose, String time, String urlProfile, Long society_id) {
        this.name = name;
        this.flatNumber = flatNumber;
        this.phone = phone;
        this.vehicleNumber = vehicleNumber;
        this.address = address;
        this.addedBy = addedBy;
        this.status = status;
        this.purpose = purpose;
        this.time = time;
        this.urlProfile = urlProfile;
        this.society_id = society_id;
        this.watchmanEmail = watchmanEmail;

    }

    public long getId() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWatchmanEmail() {
        return watchmanEmail;
    }

    public void setWatchmanEmail(String watchmanEmail) {
        this.watchmanEmail = watchmanEmail;
    }

    public String getFlatNumber() {
        return flatNumber;
    }

    public void setFlatNumber(String flatNumber) {
        this.flatNumber = flatNumber;
    }

    public String getUrlProfile() {
        return urlProfile;
    }

    public void setUrlProfile(String urlProfile) {
        this.urlProfile = urlProfile;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public Long getSociety_id() {
        return society_id;
    }

    public void setSociety_id(Long society_id) {
        this.society_id = society_id;
    }
}
