/*
 * Wraps one private SharedPreferences file, named by a string resource, with a getter and a setter
 * for each setting, and also reads each key from string resources. Every setter opens a new
 * editor, writes one value and commits it synchronously, so each call is a separate write to disk.
 * When a key is absent, each getter returns a fixed default, which is null, false, true, -1, 0 or
 * a fixed text depending on the setting. setUserDetails groups the login fields, while
 * LicenceChecker and CustomPhoneStateListener read and set single flags.
 */
package tech.dravalin.societyappresident.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.model.User;

public class SharedPref {
    private Context context;
    private SharedPreferences sharedPref;
    /**
     * This editor field is shared by all setters and replaced on each call, so it only ever holds
     * the editor of the most recent write.
     */
    private SharedPreferences.Editor editor;

    /**
     * Every instance opens the same named file, so SharedPref objects built from different
     * contexts of this app see the same values.
     */
    public SharedPref(Context context) {
        this.context = context;
        // The context is kept so that each accessor can resolve its key from string resources at
        // call time.
        this.sharedPref = this.context.getSharedPreferences(this.context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        // Null means no device id has been saved yet.
        return this.sharedPref.getString(this.context.getString(R.string.key_device_id), null);
    }

    public void setDeviceId(String deviceId) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_device_id), deviceId);
        // commit writes before it returns and reports success as a boolean, which is discarded
        // here; every setter below follows the same pattern.
        editor.commit();
    }

    public Long getSocietyId() {
        // Returns -1 when no society id has been saved; the primitive long is boxed into the
        // returned Long.
        return this.sharedPref.getLong(this.context.getString(R.string.key_society_id), -1);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public void setSocietyId(Long societyId) {
        editor = this.sharedPref.edit();
        editor.putLong(this.context.getString(R.string.key_society_id), societyId);
        editor.commit();
    }

    public String getDevicePass() {
        // Null when unset, like the other text getters that have no explicit default.
        return this.sharedPref.getString(this.context.getString(R.string.key_device_pass), null);
    }

    public void setDevicePass(String devicePass) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_device_pass), devicePass);
        editor.commit();
    }

    public String getSenderId() {
        // Falls back to a fixed sender text, so callers get that text rather than null when
        // nothing has been saved.
        return this.sharedPref.getString(this.context.getString(R.string.key_sender_id), "FAIRIT");
    }

    /**
     * Passing null removes the key, so the next getSenderId call returns the default again.
     */
    public void setSenderId(String senderId) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_sender_id), senderId);
        editor.commit();
    }

    public String getCampaign() {
        // Likewise returns a fixed campaign text when none has been stored.
        return this.sharedPref.getString(this.context.getString(R.string.key_campaign), "SocietySecurityApp");
    }

    public void setCampaign(String campaign) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_campaign), campaign);
        editor.commit();
    }

    public String getError() {
        // Null when no error text has been saved.
        return this.sharedPref.getString(this.context.getString(R.string.key_error), null);
    }

    public void setError(String error) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_error), error);
        editor.commit();
    }

    public boolean getIsSuccess() {
        // False until setIsSuccess(true) is called; LicenceChecker.checkAccess sets it to true
        // when it withdraws access.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_is_success), false);
    }

    public void setIsSuccess(boolean isSuccess) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_is_success), isSuccess);
        editor.commit();
    }

    public String get_SUBTITLE_SECOND_LEVEL() {
        return this.sharedPref.getString(this.context.getString(R.string.key_SUBTITLE_SECOND_LEVEL), null);
    }

    /**
     * The title and subtitle setters store whatever text they are given under their own key.
     */
    public void set_SUBTITLE_SECOND_LEVEL(String subtitle) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_SUBTITLE_SECOND_LEVEL), subtitle);
        editor.commit();
    }

    public String get_TITLE_SECOND_LEVEL() {
        return this.sharedPref.getString(this.context.getString(R.string.key_TITLE_SECOND_LEVEL), null);
    }

    public void set_TITLE_SECOND_LEVEL(String title) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_TITLE_SECOND_LEVEL), title);
        editor.commit();
    }

    public String get_SUBTITLE_FIRST_LEVEL() {
        return this.sharedPref.getString(this.context.getString(R.string.key_SUBTITLE_FIRST_LEVEL), null);
    }

    public void set_SUBTITLE_FIRST_LEVEL(String subtitle) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_SUBTITLE_FIRST_LEVEL), subtitle);
        editor.commit();
    }
    public String get_TITLE_FIRST_LEVEL() {
        return this.sharedPref.getString(this.context.getString(R.string.key_TITLE_FIRST_LEVEL), null);
    }

    public void set_TITLE_FIRST_LEVEL(String title) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_TITLE_FIRST_LEVEL), title);
        editor.commit();
    }
    /**
     * Null when unset; the main-menu, first-level and second-level titles and subtitles each use a
     * separate key.
     */
    public String get_SUBTITLE_MAIN_MENU() {
        return this.sharedPref.getString(this.context.getString(R.string.key_SUBTITLE_MAIN_MENU), null);
    }

    public void set_SUBTITLE_MAIN_MENU(String subtitle) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_SUBTITLE_MAIN_MENU), subtitle);
        editor.commit();
    }
    public String get_TITLE_MAIN_MENU() {
        return this.sharedPref.getString(this.context.getString(R.string.key_TITLE_MAIN_MENU), null);
    }

    public void set_TITLE_MAIN_MENU(String title) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_TITLE_MAIN_MENU), title);
        editor.commit();
    }

    public String getPassword() {
        // Returns null until a password has been saved.
        return this.sharedPref.getString(this.context.getString(R.string.key_Password), null);
    }

    public void setPassword(String password) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_Password), password);
        editor.commit();
    } public boolean isCalled() {
        // Defaults to false; CustomPhoneStateListener fetches call logs on the next idle state
        // only while this is true, and then resets it.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_is_called), false);
    }

    public void setIsCalled(Boolean isCalled) {
        Log.e("setContactsGranted", "" + isCalled);
        editor = this.sharedPref.edit();
        // The Boolean is unboxed here, so a null argument throws NullPointerException; the other
        // Boolean setters behave the same way.
        editor.putBoolean(this.context.getString(R.string.key_is_called), isCalled);
        editor.commit();
    }
    public String getNumber() {
        return this.sharedPref.getString(this.context.getString(R.string.key_Number), null);
    }

    public void setNumber(String number) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_Number), number);
        editor.commit();
    }
    public boolean isAccessAllowed() {
        // Defaults to true, so a fresh install counts as allowed until setisAccessAllowed(false)
        // is stored.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_isAccessAllowed), true);
    }

    public void setisAccessAllowed(Boolean isAccessAllowed) {
        Log.e("setContactsGranted", "" + isAccessAllowed);
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_isAccessAllowed), isAccessAllowed);
        editor.commit();
    }public boolean isShowVisitor() {
        // The show flags all default to true, so each feature is shown until it is explicitly
        // turned off.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_isShowVisitor), true);
    }

    public void setIsShowVisitor(Boolean isShowVisitor) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_isShowVisitor), isShowVisitor);
        editor.commit();
    }

    public boolean isShowManageOccupant() {
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_isShowManageOccupant), true);
    }

    public void setIsShowManageOccupant(Boolean isShowManageOccupant) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_isShowManageOccupant), isShowManageOccupant);
        editor.commit();
    }

    public boolean isShowAcceptFlat() {
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_isShowAcceptFlat), true);
    }

    public void setIsShowAcceptFlat(Boolean isShowAcceptFlat) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_isShowAcceptFlat), isShowAcceptFlat);
        editor.commit();
    }

    public boolean isShowPreApprovedVisitor() {
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_isShowPreApprovedVisitor), true);
    }

    public void setIsShowPreApprovedVisitor(Boolean isShowPreApprovedVisitor) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_isShowPreApprovedVisitor), isShowPreApprovedVisitor);
        editor.commit();
    }


    public boolean isLoggedIn() {
        // False until setUserDetails runs; LicenceChecker.checkAccess stores false again when
        // access is withdrawn.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_is_logged_in), false);
    }

    public void setIsLoggedIn(Boolean isLoggedIn) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_is_logged_in), isLoggedIn);
        editor.commit();
    }

    public String getUserId() {
        return this.sharedPref.getString(this.context.getString(R.string.key_user_id), null);
    }

    public void setUserId(String userId) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_user_id), userId);
        editor.commit();
    }

    public String getUserToken() {
        // Null until setUserToken or setUserDetails stores a token.
        return this.sharedPref.getString(this.context.getString(R.string.key_user_token), null);
    }

    public void setUserToken(String userToken) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_user_token), userToken);
        editor.commit();
    }

    public int getAppLaunchCount() {
        // Zero on first read; the count is stored exactly as a caller passes it, and nothing here
        // increments it.
        return this.sharedPref.getInt(this.context.getString(R.string.key_app_launch_count), 0);
    }

    public void setAppLaunchCount(int appLaunchCount) {
        editor = this.sharedPref.edit();
        editor.putInt(this.context.getString(R.string.key_app_launch_count), appLaunchCount);
        editor.commit();
    }

    public String getFcmToken() {
        return this.sharedPref.getString(this.context.getString(R.string.key_fcm_token), null);
    }

    public void setFcmToken(String fcmToken) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_fcm_token), fcmToken);
        editor.commit();
    }

    public String getUserName() {
        return this.sharedPref.getString(this.context.getString(R.string.key_user_name), null);
    }

    public void setUserName(String userName) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_user_name), userName);
        editor.commit();
    }

    public String getEmail() {
        // Null until setEmail or setUserDetails stores an address.
        return this.sharedPref.getString(this.context.getString(R.string.key_email), null);
    }

    public void setEmail(String email) {
        editor = this.sharedPref.edit();
        editor.putString(this.context.getString(R.string.key_email), email);
        editor.commit();
    }

    public void setUserDetails(User user, String userToken) {
        // Each setter commits separately, so these are five writes; the logged-in flag is written
        // last, so once it reads true the id, email, token and name have already been committed.
        setUserId(user.getId());
        setEmail(user.getEmail());
        setUserToken(userToken);
        setUserName(user.getName());
        setIsLoggedIn(true);
    }

    public boolean isFlatAdded() {
        // False until setIsFlatAdded(true) is stored.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_is_flat_added), false);
    }

    public void setIsFlatAdded(Boolean isFlatAdded) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_is_flat_added), isFlatAdded);
        editor.commit();
    }

    public boolean isTokenUploaded() {
        // False until setIsTokenUploaded(true) is stored; it does not depend on whether an FCM
        // token is saved.
        return this.sharedPref.getBoolean(this.context.getString(R.string.key_is_token_uploaded), false);
    }

    public void setIsTokenUploaded(Boolean isTokenUploaded) {
        editor = this.sharedPref.edit();
        editor.putBoolean(this.context.getString(R.string.key_is_token_uploaded), isTokenUploaded);
        editor.commit();
    }

}
