/*
 * Describes one call record tied to a flat: the person and number involved, who added it, a text
 * timestamp and the society id, each with a plain getter and setter.
 */
package tech.dravalin.societyappresident.model;

public class CallLog {
    private String flat;
    private String name;
    private String phone;
    private String added_by;
    private String time;
    private Long society_id;

    /**
     * Stores the arguments as given with no validation, so nulls or empty strings pass straight
     * through; time stays a string and is never parsed here.
     */
    public CallLog(String flat, String name, String phone, String added_by, String time, Long society_id) {
        this.flat = flat;
        this.name = name;
        this.phone = phone;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
