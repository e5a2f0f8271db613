/*
 * Reacts to phone call-state changes: when the state returns to idle while the stored called flag
 * is set, it clears the flag and runs fetchNewCallLogs once for that call. The context and
 * SharedPref are static, so every instance uses the ones stored by the latest constructor.
 */
package tech.dravalin.societyappresident.helper;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CustomPhoneStateListener extends PhoneStateListener {
    static Context context;
    static SharedPref sharedPref;

    CustomPhoneStateListener(Context context) {
        CustomPhoneStateListener.context = context;
        sharedPref = new SharedPref(context);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // when Idle i.e no call
        if (state == TelephonyManager.CALL_STATE_IDLE && sharedPref.isCalled()) {
            sharedPref.setIsCalled(false);
            //call logs
            CustomPhoneStateListener.fetchNewCallLogs(context);
        }
    }

    private static void deleteNumber(int id) {
        try {
            // Deletes the call-log row with this _ID; any failure is caught and only printed.
            context.getContentResolver().delete(
                    CallLog.Calls.CONTENT_URI,
                    "_ID = " + String.valueOf(id),
                    null);
        } catch (Exception e) {
            System.out.print("Exception ");
        }
    }

    public static void fetchNewCallLogs(Context context) {
    }
}
