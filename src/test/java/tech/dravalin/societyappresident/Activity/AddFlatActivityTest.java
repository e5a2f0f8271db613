/*
 * Runs the add-flat screen under Robolectric against the AppHost backend, where a login with the
 * default data lands on a list holding one offered flat: 202 in building C of River View.
 * Accepting it through the confirm dialog stores the flat-added flag and opens the dashboard,
 * while cancelling changes nothing. The remaining cases cover an account with no flats and fetch
 * failures from no network, a server error and a token the backend no longer knows, each shown in
 * the try-again panel.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.model.Flat;

@RunWith(RobolectricTestRunner.class)
public class AddFlatActivityTest extends AppHost {

    /**
     * The cast shows that logIn lands on AddFlatActivity here. Returning only once the list holds
     * exactly one item lets callers take row 0 as the offered flat.
     */
    private static AddFlatActivity offeredFlats() {
        AddFlatActivity addFlat = (AddFlatActivity) logIn();
        RecyclerView list = addFlat.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return addFlat;
    }

    /**
     * Waits for the try-again panel to become visible before reading its message, since every
     * failure in these tests is reported through that panel.
     */
    private static String tryAgainText(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.try_again_layout).getVisibility() == View.VISIBLE);
        return text(activity.findViewById(R.id.try_again_layout), R.id.textViewTryAgain);
    }

    @Test
    public void acceptingTheOfferedFlatOpensTheDashboard() {
        AddFlatActivity addFlat = offeredFlats();
        View row = row(addFlat.findViewById(R.id.recycler_view), 0);
        assertEquals("202", text(row, R.id.textViewFlatNumber));
        assertEquals("C", text(row, R.id.textViewBuildingName));
        assertEquals("River View", text(row, R.id.textViewSocietyanme));

        row.findViewById(R.id.buttonAddFlat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title joins building and flat number with a dash and then adds the society, so C,
        // 202 and River View give C-202 River View.
        assertEquals("C-202 River View", text(dialog.getWindow().getDecorView(), R.id.textViewTitle));
        dialog.findViewById(R.id.buttonConfirm).performClick();
        waitFor(addFlat::isFinishing);
        assertStarted(addFlat, DashboardActivity.class);
        assertTrue(new SharedPref(addFlat).isFlatAdded());
        // After the accept, SubApplication.flats holds all four of the user's flats, 202 among
        // them. Each id is followed by a space, hence the trailing space in the expected string.
        StringBuilder ids = new StringBuilder();
        for (Flat flat : SubApplication.flats) {
            ids.append(flat.getId()).append(' ');
        }
        assertEquals("201 202 301 302 ", ids.toString());
        assertEquals(2, SubApplication.societies.size());
    }

    @Test
    public void cancelKeepsTheOffer() {
        AddFlatActivity addFlat = offeredFlats();
        row(addFlat.findViewById(R.id.recycler_view), 0).findViewById(R.id.buttonAddFlat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonCancel).performClick();
        // Cancel only dismisses the dialog: the screen stays open, starts nothing and leaves the
        // flag unset, so the offer can still be accepted.
        assertFalse(dialog.isShowing());
        assertFalse(addFlat.isFinishing());
        assertNull(shadowOf(addFlat).getNextStartedActivity());
        assertFalse(new SharedPref(addFlat).isFlatAdded());
    }

    @Test
    public void withFlatsAndNoneOfferedTheFlagDecides() {
        AddFlatActivity addFlat = offeredFlats();
        row(addFlat.findViewById(R.id.recycler_view), 0).findViewById(R.id.buttonAddFlat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirm).performClick();
        waitFor(addFlat::isFinishing);

        // The flag set: the Accept flat card finds nothing new.
        DashboardActivity dashboard = (DashboardActivity) next(addFlat);
        waitFor(() -> dashboard.findViewById(R.id.dashboard).getVisibility() == View.VISIBLE);
        // card_view2 opens AddFlatActivity again, which now asks for new flats; the one offered
        // flat was just accepted, so its panel reports none.
        dashboard.findViewById(R.id.card_view2).performClick();
        assertEquals("New flats not found please contact your society manager", tryAgainText(next(dashboard)));

        // A new install of the same resident goes straight on.
        reinstall();
        Activity reinstalled = logIn();
        waitFor(reinstalled::isFinishing);
        assertStarted(reinstalled, DashboardActivity.class);
    }

    @Test
    public void aResidentWithNoFlatsGetsTheErrorPanel() throws Exception {
        Path data = Files.createTempFile("no-flats", ".json");
        // The data keeps the default key and password under a user whose flats list is empty, so
        // login succeeds but the flat fetch finds nothing.
        Files.write(data, ("{\"users\": [{\"id\": 8, \"key\": \"" + KEY + "\", \"password\": \"" + PASSWORD
                + "\", \"name\": \"N\", \"email\": \"n@example.com\"}], \"societies\": [], \"buildings\": [], \"flats\": []}")
                .getBytes(StandardCharsets.UTF_8));
        BACKEND.load(data);
        assertEquals("Flats not found please contact your society manager", tryAgainText(logIn()));
    }

    @Test
    public void fetchFailuresReportAndTryAgainFetchesAgain() throws Exception {
        logIn();
        // A one-element array holds the activity because a lambda can only capture effectively
        // final locals.
        Activity[] addFlat = new Activity[1];
        offline(() -> assertEquals("Failed to fetch data, please try again later", tryAgainText(addFlat[0] = launch())));
        // Try again runs outside offline, so the repeated fetch succeeds and lists the single
        // offer.
        addFlat[0].findViewById(R.id.buttonTryAgain).performClick();
        RecyclerView list = addFlat[0].findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // An error answer reports too.
        serverError(() -> assertEquals("Failed to fetch data, please try again later", tryAgainText(launch())));

        // A token that the server no longer knows is refused.
        BACKEND.load(DATA);
        assertEquals("Failed to fetch data, please try again later", tryAgainText(launch()));
    }
}
