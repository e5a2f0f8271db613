/*
 * Tests for the occupant screen and its add and edit form, driven against the local backend that
 * AppHost loads before each test. Most tests reach the screen as a user would: log in, open the
 * dashboard, tap its first card, then wait for the server's answer to fill the spinners and show
 * one panel. The occupant panel, the add panel, the try-again panel and the add-flat panel replace
 * one another, so each test polls for the panel it expects. The flat chosen on the screen and the
 * occupant saved through the form are read back from FlatSelection.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.helper.FlatSelection;

@RunWith(RobolectricTestRunner.class)
public class OccupantActivityTest extends AppHost {

    /**
     * Each call logs in afresh and relaunches the app, so it gives a new screen on top of the
     * state that AppHost.freshProcess reset.
     */
    static OccupantActivity occupantScreen() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.card_view1).performClick();
        return (OccupantActivity) next(dashboard);
    }

    /**
     * Polls until the panel is visible. The panels change only after the server answers on another
     * thread, so a single check straight after setup could fail.
     */
    static void waitForPanel(Activity activity, int panel) {
        waitFor(() -> activity.findViewById(panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheChosenFlatsOccupantOrTheAddPanel() {
        OccupantActivity occupant = occupantScreen();
        // The name is polled, not read at once, because the form fills in only after the flats
        // arrive. Once it shows, the other fields of the same occupant are already set.
        waitFor(() -> "Ravi Kumar".equals(text(occupant.getWindow().getDecorView(), R.id.editTextName)));
        assertEquals("9876543210", text(occupant.getWindow().getDecorView(), R.id.editTextPhone1));
        assertTrue(((CheckBox) occupant.findViewById(R.id.checkBoxIsTenant)).isChecked());
        assertFalse(((CheckBox) occupant.findViewById(R.id.checkBoxSmsOnly)).isChecked());
        Spinner societies = occupant.findViewById(R.id.spinner_society);
        Spinner flats = occupant.findViewById(R.id.spinner_flat);
        // The test data gives two societies and two flats. A count of 2 in both spinners shows the
        // lists came from the server and not from an empty cache.
        assertEquals(2, societies.getCount());
        assertEquals(2, flats.getCount());

        // The second flat has no occupant, so choosing it must hide the occupant panel and show
        // the add panel.
        flats.setSelection(1);
        waitForPanel(occupant, R.id.add_layout);
        assertEquals(View.GONE, occupant.findViewById(R.id.occupant_layout).getVisibility());
        occupant.findViewById(R.id.buttonAdd).performClick();
        // assertStarted only peeks at the started intent, so the add form is checked here without
        // being created.
        assertStarted(occupant, AddOccupantActivity.class);
    }

    @Test
    public void addedOccupantIsSentKeptAndShown() {
        OccupantActivity occupant = occupantScreen();
        Spinner flats = occupant.findViewById(R.id.spinner_flat);
        // The selection is made only after the spinner holds both flats. Selecting position 1 in
        // an empty adapter would not change the flat.
        waitFor(() -> flats.getCount() == 2);
        flats.setSelection(1);
        waitForPanel(occupant, R.id.add_layout);
        occupant.findViewById(R.id.buttonAdd).performClick();
        AddOccupantActivity add = (AddOccupantActivity) next(occupant);
        // The form starts with submit disabled because the required name and first phone are
        // empty.
        assertFalse(add.findViewById(R.id.buttonSubmit).isEnabled());
        ((EditText) add.findViewById(R.id.editTextName)).setText("Meera Shah");
        ((EditText) add.findViewById(R.id.editTextPhone1)).setText("9123456780");
        ((CheckBox) add.findViewById(R.id.checkBoxSmsOnly)).setChecked(true);
        add.findViewById(R.id.buttonSubmit).performClick();
        // The form finishes only after the server accepts the new occupant, so its finishing marks
        // the end of the round trip.
        waitFor(add::isFinishing);

        assertEquals("Meera Shah", FlatSelection.getOccupant().getName());
        // An id is present only on the occupant that the server sent back, so this shows the
        // stored value is the server's copy and not the typed one.
        assertNotNull("the server's copy", FlatSelection.getOccupant().getId());
        // Pausing and resuming makes the screen read the chosen flat's occupant again. This works
        // because occupantScreen made the activity through next(), which records its controller.
        resume(occupant);
        waitForPanel(occupant, R.id.occupant_layout);
        assertEquals("Meera Shah", text(occupant.getWindow().getDecorView(), R.id.editTextName));
        assertTrue(((CheckBox) occupant.findViewById(R.id.checkBoxSmsOnly)).isChecked());
    }

    @Test
    public void theSecondSocietysFlatStaysChosenAcrossAPause() {
        OccupantActivity occupant = occupantScreen();
        Spinner societies = occupant.findViewById(R.id.spinner_society);
        waitFor(() -> societies.getCount() == 2);
        // Choosing the second society switches the flat list to that society's flat. That flat has
        // no occupant, so the add panel shows.
        societies.setSelection(1);
        waitForPanel(occupant, R.id.add_layout);

        resume(occupant);
        // One second of looper time lets any refresh started by the resume finish before the
        // checks. The selection must survive it and not fall back to index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, societies.getSelectedItemPosition());
        // 301 is the id of the second society's flat in the test data, so the selection held in
        // FlatSelection followed the spinner.
        assertEquals(301L, FlatSelection.getSelectedFlat().getId().longValue());
        assertEquals(View.VISIBLE, occupant.findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.GONE, occupant.findViewById(R.id.occupant_layout).getVisibility());
    }

    @Test
    public void editIsPrefilledAndARefusalKeepsTheForm() throws Exception {
        OccupantActivity occupant = occupantScreen();
        waitForPanel(occupant, R.id.occupant_layout);
        // The floating button opens the same form as the add button, but filled from the shown
        // occupant.
        occupant.findViewById(R.id.fab).performClick();
        AddOccupantActivity edit = (AddOccupantActivity) next(occupant);
        assertEquals("Ravi Kumar", text(edit.getWindow().getDecorView(), R.id.editTextName));
        // The prefilled values already pass validation, so submit is enabled without any typing.
        assertTrue(edit.findViewById(R.id.buttonSubmit).isEnabled());

        // Reloading the backend's data here makes the update below be refused, as the "Wrong
        // credentials" case in the last test also shows. The form must then show the failure toast
        // and stay open.
        BACKEND.load(DATA);
        edit.findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> "Failed to update, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void submitFollowsValidateRules() {
        // The form is built directly, with no occupant to edit, so it opens empty and only its
        // validation is tested.
        AddOccupantActivity add = Robolectric.buildActivity(AddOccupantActivity.class).setup().get();
        EditText name = add.findViewById(R.id.editTextName);
        EditText phone1 = add.findViewById(R.id.editTextPhone1);
        EditText phone2 = add.findViewById(R.id.editTextPhone2);
        EditText phone3 = add.findViewById(R.id.editTextPhone3);
        EditText sms = add.findViewById(R.id.editTextSms);
        View submit = add.findViewById(R.id.buttonSubmit);

        // Validation runs on each text change and covers every field. Typing blanks into the name
        // flags both the name and the untouched first phone as Required.
        name.setText("  ");
        assertEquals("Required", name.getError());
        assertEquals("Required", phone1.getError());
        name.setText("Meera");
        // Nine digits are rejected. The rule wants exactly ten, as the next assignment shows.
        phone1.setText("912345678");
        assertEquals("Invalid Number", phone1.getError());
        assertFalse(submit.isEnabled());
        phone1.setText("9123456780");
        assertTrue(submit.isEnabled());

        // Optional phones: empty passes, anything entered needs ten characters.
        phone2.setText("   ");
        assertEquals("Invalid Number", phone2.getError());
        phone2.setText("9123456781");
        phone3.setText("12345");
        assertEquals("Invalid Number", phone3.getError());
        assertFalse(submit.isEnabled());
        phone3.setText("");
        assertTrue(submit.isEnabled());

        // SMS list: optional, each number 10 to 12 characters.
        sms.setText("912345678901");
        assertTrue(submit.isEnabled());
        sms.setText("9123456789012");
        assertEquals("Invalid Number", sms.getError());
        sms.setText("9123456780, 98765");
        // Entries are split on commas and checked one by one. The bad entry " 98765" keeps the
        // space typed after the comma, which gives the two spaces in the message.
        assertEquals("Invalid Number  98765", sms.getError());
        // A leading comma makes an empty first entry, which fails the length rule.
        sms.setText(",9123456780");
        assertFalse(submit.isEnabled());
        // Here " 9123456781" is eleven characters with its space, so it passes, and the trailing
        // comma adds no failing entry.
        sms.setText("9123456780, 9123456781,");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void noFlatsOfflineAndRefusedShowTheirPanels() throws Exception {
        // Offline: Try Again, which fetches again.
        DashboardActivity dashboard = dashboard();
        // The network is taken away before the tap, so the screen sees no connection when it first
        // loads.
        network(false);
        dashboard.findViewById(R.id.card_view1).performClick();
        OccupantActivity occupant = (OccupantActivity) next(dashboard);
        waitForPanel(occupant, R.id.try_again_layout);
        assertEquals("Please connect to the internet and try again", text(occupant.findViewById(R.id.try_again_layout), R.id.textViewTryAgain));
        network(true);
        // Try Again fetches afresh now that the network is back, and the occupant panel replaces
        // the try-again panel.
        occupant.findViewById(R.id.buttonTryAgain).performClick();
        waitForPanel(occupant, R.id.occupant_layout);

        // Refused.
        SubApplication.flats.clear();
        BACKEND.load(DATA);
        // This screen is built directly, so it has no controller in AppHost and is never resumed.
        OccupantActivity refused = Robolectric.buildActivity(OccupantActivity.class).setup().get();
        waitForPanel(refused, R.id.try_again_layout);
        assertEquals("Wrong credentials", text(refused.findViewById(R.id.try_again_layout), R.id.textViewTryAgain));

        // No flats: the Add Flat panel opens AddFlatActivity.
        SubApplication.flats.clear();
        // A copy of the data in which "owner_id": 7 becomes "owner_id": 9, so no flat in it has
        // owner 7 any more.
        Path data = Files.createTempFile("no-flats", ".json");
        Files.write(data, new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)
                .replace("\"owner_id\": 7", "\"owner_id\": 9").getBytes(StandardCharsets.UTF_8));
        BACKEND.load(data);
        // Clearing the preferences and logging in again makes the app start a new session against
        // the changed data.
        reinstall();
        logIn();
        OccupantActivity none = Robolectric.buildActivity(OccupantActivity.class).setup().get();
        waitForPanel(none, R.id.add_flat_layout);
        none.findViewById(R.id.buttonAddFlat).performClick();
        assertStarted(none, AddFlatActivity.class);
        // Opening AddFlatActivity also finishes the occupant screen.
        assertTrue(none.isFinishing());
    }
}
