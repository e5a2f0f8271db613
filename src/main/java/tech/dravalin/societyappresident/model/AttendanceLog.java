/*
 * Records one attendance entry for a society: a person's name, an in/out code, who added it, and a
 * time kept as text.
 */
package tech.dravalin.societyappresident.model;

public class AttendanceLog {
    private String name;
    private int in_out;
    private String added_by;
    private String time;
    private Long society_id;

    /**
     * All five values are set only here, and in_out has no getter or setter, so it can't be read
     * or changed through this class afterwards.
     */
    public AttendanceLog(String name, int in_out, String added_by, String time, Long society_id) {
        this.name = name;
        this.in_out = in_out;
        this.added_by = added_by;
        this.time = time;
        this.society_id = society_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
