/*
 * Tests for the pre-approved visitor screen and its pass form, run against the local backend.
 * Passes are added or edited through the real form. The helpers fill it, pick dates and times in
 * the platform pickers, and then hand the form's result back to the list by hand, because the list
 * and the form are separate activities under Robolectric. After that the list reloads from the
 * server, and the tests check its rows, the share intent with its QR image, the delete dialog and
 * the selection across a pause.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import javax.imageio.ImageIO;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;

@RunWith(RobolectricTestRunner.class)
public class PreApprovedVisitorActivityTest extends AppHost {

    /**
     * Each call logs in afresh and opens the screen from the dashboard's fourth card, card_view3.
     */
    static PreApprovedVisitorActivity passesScreen() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.card_view3).performClick();
        return (PreApprovedVisitorActivity) next(dashboard);
    }

    /**
     * Picks a date and a time, days from today, in the pickers that the field opens.
     */
    static void pick(Activity form, int field, int days, int hour) {
        // The day is counted from the device's current date, so "days" 1 always means tomorrow
        // whenever the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        form.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming the date is what opens the time picker, so the date must be set and accepted
        // before the time.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the time dialog show, so getLatestDialog below returns it and not the date
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 30. An hour of 18 therefore shows as 06:30 PM in the list.
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * Adds a pass for Mohan through the Add panel, and answers the list once it shows the pass.
     */
    static RecyclerView addPass(PreApprovedVisitorActivity passes) {
        // With no pass yet, the screen shows the add panel rather than the list.
        waitFor(() -> passes.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
        assertEquals("Please add pre-approved visitor", text(passes.findViewById(R.id.add_layout), R.id.textViewAdd));
        passes.findViewById(R.id.buttonAdd).performClick();
        // The pass runs from 10:30 to 18:30 tomorrow.
        return submitPass(passes, 10, 18);
    }

    /**
     * Fills the pass form that the list has opened, for tomorrow between the hours given.
     */
    static RecyclerView submitPass(PreApprovedVisitorActivity passes, int from, int to) {
        // The request is only peeked, because next() consumes it. It is kept so the form's result
        // can be handed back to the list below.
        Intent request = shadowOf(passes).peekNextStartedActivity();
        AddPreApprovedVisitorActivity form = (AddPreApprovedVisitorActivity) next(passes);
        type(form, R.id.editTextName, "Mohan Das");
        type(form, R.id.editTextPhone, "9000000001");
        type(form, R.id.editTextAddress, "Baner");
        type(form, R.id.editTextPurpose, "Delivery");
        pick(form, R.id.textViewStartDate, 1, from);
        pick(form, R.id.textViewEndDate, 1, to);
        form.findViewById(R.id.buttonSubmit).performClick();
        waitFor(form::isFinishing);
        // The form reports RESULT_OK only after the server has stored the pass.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Under Robolectric a finished activity's result does not reach the one that started it on
        // its own, so it is delivered here with the original request.
        shadowOf(passes).receiveResult(request, Activity.RESULT_OK, new Intent());
        RecyclerView list = passes.findViewById(R.id.recycler_view);
        // The list reloads from the server after the result, so the test waits for one row and for
        // the list to replace the add panel.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void addedPassIsListedForTheChosenFlat() {
        RecyclerView list = addPass(passesScreen());
        View row = row(list, 0);
        assertEquals("Mohan Das", text(row, R.id.textViewName));
        assertEquals("9000000001", text(row, R.id.textViewPhone));
        // The entry code is checked only for its length of six, since the code itself differs from
        // pass to pass.
        assertEquals(6, text(row, R.id.textViewOtp).length());
        // The row shows the start and the end time with a line break between them. The times 10:30
        // AM and 06:30 PM come from the hours that addPass picked.
        assertTrue(text(row, R.id.textViewDate).matches(".*10:30 AM to\n.*06:30 PM"));
    }

    @Test
    public void editedPassKeepsItsEntryCodeWithNewTimes() {
        PreApprovedVisitorActivity passes = passesScreen();
        RecyclerView list = addPass(passes);
        String otp = text(row(list, 0), R.id.textViewOtp);
        // Editing opens the same form, and submitPass fills it again, this time with 9 and 11.
        row(list, 0).findViewById(R.id.imageButtonEdit).performClick();
        submitPass(passes, 9, 11);
        waitFor(() -> text(row(list, 0), R.id.textViewDate).matches(".*09:30 AM to\n.*11:30 AM"));
        // Still one row with the same entry code: the edit replaced the pass instead of adding a
        // second one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(otp, text(row(list, 0), R.id.textViewOtp));
    }

    @Test
    public void shareSendsTheQrCodeAndTheInvitation() throws Exception {
        PreApprovedVisitorActivity passes = passesScreen();
        View row = row(addPass(passes), 0);
        String otp = text(row, R.id.textViewOtp);
        row.findViewById(R.id.imageButtonShare).performClick();
        // The share intent starts only once the QR image has been written, so the test waits for
        // it.
        waitFor(() -> shadowOf(passes).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(passes).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, which carries the text and the image.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.startsWith("Asha Rao has invited you to A-101 Green Park between "));
        assertTrue(message.contains("Please use " + otp + " as entry code at the gate."));
        assertTrue(message.contains("Detail Address: 12 Lake Road, Pune"));
        assertTrue(message.contains("Google Map Link: https://maps.example/green-park"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI from the app's file provider, pointing at
        // qr_code.jpg in the external cache.
        assertEquals("content://tech.dravalin.societyappresident.provider/external_cache/qr_code.jpg", image.toString());

        BufferedImage jpeg = ImageIO.read(new File(passes.getExternalCacheDir(), "qr_code.jpg"));
        int[] pixels = jpeg.getRGB(0, 0, jpeg.getWidth(), jpeg.getHeight(), null, 0, jpeg.getWidth());
        // The saved JPEG is decoded with ZXing. PURE_BARCODE is used because the image holds only
        // the code, with no surroundings to search.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(jpeg.getWidth(), jpeg.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code holds 201 and the pass's entry code, joined by a comma.
        assertEquals("201," + otp, code);
    }

    @Test
    public void theSecondSocietysPassesStayAcrossAPause() {
        PreApprovedVisitorActivity passes = passesScreen();
        Spinner societies = passes.findViewById(R.id.spinner_society);
        waitFor(() -> societies.getCount() == 2);
        societies.setSelection(1);
        // Switching society must move the shared selection to flat 301 before the pass is added,
        // so the pass belongs to that flat.
        waitFor(() -> Long.valueOf(301).equals(SubApplication.selected_flat_id));
        RecyclerView list = addPass(passes);

        resume(passes);
        // One second of looper time lets any reload from the resume finish. The society, the flat
        // and the pass list must all still be those of the second society.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, societies.getSelectedItemPosition());
        assertEquals(301L, SubApplication.selected_flat_id.longValue());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Mohan Das", text(row(list, 0), R.id.textViewName));
    }

    @Test
    public void deleteAsksThenRemovesThePassOnTheServer() {
        PreApprovedVisitorActivity passes = passesScreen();
        RecyclerView list = addPass(passes);
        row(list, 0).findViewById(R.id.imageButtonDelete).performClick();
        // Delete first opens a confirmation dialog titled with the visitor's name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mohan Das", text(dialog.getWindow().getDecorView(), R.id.textViewTitle));
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling closes the dialog and leaves the pass in place.
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.imageButtonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        // Confirming removes the row once the server has deleted the pass.
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        // The server has it no more: a new visit to the screen offers to add one.
        PreApprovedVisitorActivity again = (PreApprovedVisitorActivity) next(dashboardAgain());
        waitFor(() -> again.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * The preferences from the first login still hold, so launch() lands on the dashboard without
     * logging in again. The card is tapped at once, with no wait for the dashboard view.
     */
    private static DashboardActivity dashboardAgain() {
        DashboardActivity dashboard = (DashboardActivity) launch();
        dashboard.findViewById(R.id.card_view3).performClick();
        return dashboard;
    }
}
