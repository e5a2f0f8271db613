/*
 * Carries a visitor pass in both directions: the add form fills it through setters before sending,
 * and the server's answer returns it with the entry code and the recorded visitor. Most request
 * fields have setters but no getters, while otp and visitor have only getters, so those two are
 * filled by parsing alone.
 */
package tech.dravalin.societyappresident.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A visitor pass. Sent with start and end as epoch milliseconds; the server answers them as
 * "yyyy-MM-dd HH:mm:ss" with the entry code (otp) and the recorded visitor.
 */
public class PreApprovedVisitor {
    private Long id;
    private String name;
    private String phone;
    private String address;
    private String purpose;
    @Expose
    @SerializedName("vehicle_number")
    private String vehicleNumber;
    /**
     * Like isExpired, this flag is kept as a String, so whatever text is set goes to the server
     * unchanged rather than as a boolean.
     */
    @Expose
    @SerializedName("is_use_multiple_times")
    private String isUseMultipleTimes;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    /**
     * This is a String here, while Visitor.flatId is a Long, so a value must be converted before
     * moving between the two.
     */
    @Expose
    @SerializedName("flat_id")
    private String flatId;
    @Expose
    @SerializedName("is_expired")
    private String isExpired;
    /**
     * The sms, otp and visitor fields carry no annotations, so Gson matches them to server keys by
     * their field names.
     */
    private String sms;
    private String otp;
    private Visitor visitor;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setIsUseMultipleTimes(String isUseMultipleTimes) {
        this.isUseMultipleTimes = isUseMultipleTimes;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFlatId(String flatId) {
        this.flatId = flatId;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getOtp() {
        return otp;
    }

    public Visitor getVisitor() {
        return visitor;
    }
}
