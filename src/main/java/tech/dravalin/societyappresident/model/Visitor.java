/*
 * Describes one visit, parsed from the server's answers and also filled in by the app, since every
 * field except vehicleNumber has a setter. Beside the visitor's own details it carries the flat
 * and society ids and names, so an entry names its flat and society by itself.
 */
package tech.dravalin.societyappresident.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A visitor as the server records it and as the visitor log keeps it on the phone. timestamp is
 * in milliseconds since the epoch.
 */
public class Visitor {
    private String name;
    private String phone;
    private String address;
    private String purpose;
    @Expose
    @SerializedName("vehicle_number")
    private String vehicleNumber;
    @Expose
    @SerializedName("profile_url")
    private String profileUrl;
    /**
     * A primitive long, so a timestamp missing from the answer parses as 0 rather than null, and 0
     * cannot be told apart from an absent value.
     */
    private long timestamp;
    /**
     * The ids are boxed Longs and stay null when the answer omits them, unlike timestamp.
     */
    @Expose
    @SerializedName("flat_id")
    private Long flatId;
    @Expose
    @SerializedName("flat_name")
    private String flatName;
    @Expose
    @SerializedName("society_id")
    private Long societyId;
    @Expose
    @SerializedName("society_name")
    private String societyName;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getFlatId() {
        return flatId;
    }

    public void setFlatId(Long flatId) {
        this.flatId = flatId;
    }

    public String getFlatName() {
        return flatName;
    }

    public void setFlatName(String flatName) {
        this.flatName = flatName;
    }

    public Long getSocietyId() {
        return societyId;
    }

    public void setSocietyId(Long societyId) {
        this.societyId = societyId;
    }

    public String getSocietyName() {
        return societyName;
    }

    public void setSocietyName(String societyName) {
        this.societyName = societyName;
    }
}
