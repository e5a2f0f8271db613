/*
 * Sends the user back to InputUserIDActivity when the stored access flag is false, and first marks
 * the login as ended. checkAccess is static and creates its own SharedPref, so it does not use the
 * instance fields.
 */
package tech.dravalin.societyappresident.helper;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

import tech.dravalin.societyappresident.Activity.InputUserIDActivity;

public class LicenceChecker {

    String emailID;
    Date date;
    SimpleDateFormat format;
    SharedPref sharedPref;
    public LicenceChecker(Context context){
        sharedPref=new SharedPref(context);
    }

    public static void checkAccess(Context context) {
        SharedPref sharedPref = new SharedPref(context);


        // An unset flag reads as true, so the redirect happens only after access has been stored
        // as false.
        if (!sharedPref.isAccessAllowed()) {
            sharedPref.setIsSuccess(true);
            Intent intent = new Intent(context, InputUserIDActivity.class);
            sharedPref.setIsLoggedIn(false);
            // If InputUserIDActivity is already in the task, the activities above it are finished
            // and the existing instance is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

    }

}
