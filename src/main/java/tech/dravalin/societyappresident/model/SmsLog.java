/*
 * Builds one SMS log record for a flat: message text, target phone, a text time and the society
 * id, plus the campaign and sender labels read from SharedPref when the record is made.
 */
package tech.dravalin.societyappresident.model;

import android.content.Context;

import tech.dravalin.societyappresident.helper.SharedPref;

public class SmsLog {
    private String message;
    private String flat;
    private String name;
    private String phoneSms;
    /**
     * Message, campaign and sender_id have no getters or setters, so outside code can't read or
     * change them after construction.
     */
    private String campaign;
    private String sender_id;
    private String added_by;
    private String time;
    private Long society_id;

    /**
     * Campaign and sender_id are read once here, so later changes to the stored preferences don't
     * reach records already built; the Context is used only to create the SharedPref.
     */
    public SmsLog(String message, String flat, String phoneSms, String time, Long society_id, Context context) {
        SharedPref sharedPref = new SharedPref(context);
        this.campaign = sharedPref.getCampaign();
        this.sender_id = sharedPref.getSenderId();
        this.message = message;
        this.flat = flat;
        this.name = name;
        this.phoneSms = phoneSms;
        this.added_by = added_by;
        this.time = time;
        this.society_id = society_id;

    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneSms() {
        return phoneSms;
    }

    public void setPhoneSms(String phoneSms) {
        this.phoneSms = phoneSms;
    }

    public String getAdded_by() {
        return added_by;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getSociety_id() {
        return society_id;
    }

    public void setSociety_id(Long society_id) {
        this.society_id = society_id;
    }
}
