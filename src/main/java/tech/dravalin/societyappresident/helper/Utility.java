/*
 * Helpers for sizing grid columns and for formatting timestamps as date-time text, optionally
 * without the current year.
 */
package tech.dravalin.societyappresident.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width in dp with 180 dp per column: a 1080-pixel width at density 3 gives 360 dp and 2
        // columns, and a width under 180 dp gives 0.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalingFactor = 180;
        return (int) (dpWidth / scalingFactor);
    }

    public static String getDate(long milliSeconds) {
        String dateFormat = "yyyy-MMM-dd hh:mm aa";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static String getDateWithoutRunningYear(long milliSeconds) {
        String runningYear = Calendar.getInstance().get(Calendar.YEAR) + "-";
        // Removes every occurrence of the current year followed by a dash, which in this format is
        // the leading year.
        return getDate(milliSeconds).replace(runningYear, "");
    }

    public static String getDateWithoutRunningYear(String dateTime) {
        try {
            // The input is parsed in the default time zone; text that cannot be parsed is printed
            // and yields an empty string.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = dateFormat.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return getDateWithoutRunningYear(calendar.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
