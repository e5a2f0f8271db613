/*
 * Holds one society's app settings as a mutable bean. It covers display titles and subtitles for
 * three menu levels, owner-entry text, and a visitor-log retention value. It also has int switches
 * for address display, SMS sending, visitor photos and owner-entry visibility, plus the SMS
 * campaign and sender labels. Every member is a plain get or set on its own field with no checks,
 * so callers always read back exactly what was last stored, including null for reference fields
 * never set.
 */
package tech.dravalin.societyappresident.model;

public class AppConfiguration {

    private Long id;
    /**
     * Boxed Long, so it stays null until set, unlike the int switches below, which start at 0.
     */
    private Long society_id;

    private String title_main_menu;

    private String subtitle_main_menu;

    private String title_first_level;

    private String subtitle_first_level;

    private String title_second_level;

    private String subtitle_second_level;

    private String owner_entry;

    /**
     * Kept as text rather than a number; nothing here parses it, so turning it into a day count,
     * and handling blank or non-numeric input, is left to the code that reads it.
     */
    private String delete_old_visitor_log_days;

    /**
     * The switches are ints, not booleans, and this class puts no limit on their values, so any
     * meaning given to 0, 1 or other numbers comes from the code that reads them.
     */
    private int is_address_visible;

    private int is_address_filed_at_bottom;

    private int is_send_sms;

    private int is_back_end_sms_allowed;

    private int is_visitor_image_required;

    private int is_show_owner_entry;

    /**
     * Campaign and sender_id start with fixed values, so a freshly built object already has both
     * labels even if no setter is called; passing null to either setter replaces the value with
     * null.
     */
    private String campaign = "SocietySecurityApp";

    private String sender_id = "SNDRID";

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle_main_menu() {
        return title_main_menu;
    }

    public void setTitle_main_menu(String title_main_menu) {
        this.title_main_menu = title_main_menu;
    }

    public String getSubtitle_main_menu() {
        return subtitle_main_menu;
    }

    public void setSubtitle_main_menu(String subtitle_main_menu) {
        this.subtitle_main_menu = subtitle_main_menu;
    }

    public String getTitle_first_level() {
        return title_first_level;
    }

    public void setTitle_first_level(String title_first_level) {
        this.title_first_level = title_first_level;
    }

    public String getSubtitle_first_level() {
        return subtitle_first_level;
    }

    public void setSubtitle_first_level(String subtitle_first_level) {
        this.subtitle_first_level = subtitle_first_level;
    }

    public String getTitle_second_level() {
        return title_second_level;
    }

    public void setTitle_second_level(String title_second_level) {
        this.title_second_level = title_second_level;
    }

    public String getSubtitle_second_level() {
        return subtitle_second_level;
    }

    public void setSubtitle_second_level(String subtitle_second_level) {
        this.subtitle_second_level = subtitle_second_level;
    }

    public String getOwner_entry() {
        return owner_entry;
    }

    public void setOwner_entry(String owner_entry) {
        this.owner_entry = owner_entry;
    }

    public String getDelete_old_visitor_log_days() {
        return delete_old_visitor_log_days;
    }

    public void setDelete_old_visitor_log_days(String delete_old_visitor_log_days) {
        this.delete_old_visitor_log_days = delete_old_visitor_log_days;
    }

    /**
     * The isIs_ getters here and the getIs_ getters further down read the same fields, so either
     * form returns the same int.
     */
    public int isIs_address_visible() {
        return is_address_visible;
    }

    public void setIs_address_visible(int is_address_visible) {
        this.is_address_visible = is_address_visible;
    }

    public int isIs_address_filed_at_bottom() {
        return is_address_filed_at_bottom;
    }

    public void setIs_address_filed_at_bottom(int is_address_filed_at_bottom) {
        this.is_address_filed_at_bottom = is_address_filed_at_bottom;
    }

    public int isIs_send_sms() {
        return is_send_sms;
    }

    public void setIs_send_sms(int is_send_sms) {
        this.is_send_sms = is_send_sms;
    }

    public int isIs_back_end_sms_allowed() {
        return is_back_end_sms_allowed;
    }

    public void setIs_back_end_sms_allowed(int is_back_end_sms_allowed) {
        this.is_back_end_sms_allowed = is_back_end_sms_allowed;
    }

    public Long getSociety_id() {
        return society_id;
    }

    public void setSociety_id(Long society_id) {
        this.society_id = society_id;
    }
    public int getIs_address_visible() {
        return is_address_visible;
    }

    public int getIs_address_filed_at_bottom() {
        return is_address_filed_at_bottom;
    }

    public int getIs_send_sms() {
        return is_send_sms;
    }

    public int getIs_back_end_sms_allowed() {
        return is_back_end_sms_allowed;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    /**
     * This switch and the next have only the get form, with no isIs_ variant.
     */
    public int getIs_visitor_image_required() {
        return is_visitor_image_required;
    }

    public void setIs_visitor_image_required(int is_visitor_image_required) {
        this.is_visitor_image_required = is_visitor_image_required;
    }

    public int getIs_show_owner_entry() {
        return is_show_owner_entry;
    }

    public void setIs_show_owner_entry(int is_show_owner_entry) {
        this.is_show_owner_entry = is_show_owner_entry;
    }
}
