/*
 * Checks the form for a new pre-approved visitor pass. It covers the start and end date-time
 * rules, the validation that enables the submit and find buttons, filling the form from an earlier
 * visitor looked up by phone, and the share text of a pass for a flat in the second society. The
 * field, picker and list helpers come from PreApprovedVisitorActivityTest.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.dravalin.societyappresident.Activity.PreApprovedVisitorActivityTest.addPass;
import static tech.dravalin.societyappresident.Activity.PreApprovedVisitorActivityTest.passesScreen;
import static tech.dravalin.societyappresident.Activity.PreApprovedVisitorActivityTest.pick;
import static tech.dravalin.societyappresident.Activity.PreApprovedVisitorActivityTest.type;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;

@RunWith(RobolectricTestRunner.class)
public class AddPreApprovedVisitorActivityTest extends AppHost {

    @Test
    public void endTimeMustFollowTheStartAndNow() {
        AddPreApprovedVisitorActivity form = Robolectric.buildActivity(AddPreApprovedVisitorActivity.class).setup().get();
        TextView end = form.findViewById(R.id.textViewEndDate);
        // With the same first number and hour 9 against a start at hour 10, the end falls before
        // the start. It is refused with a toast, the field is cleared and submit stays disabled.
        pick(form, R.id.textViewStartDate, 1, 10);
        pick(form, R.id.textViewEndDate, 1, 9);
        assertEquals("End time can not be smaller than start time", ShadowToast.getTextOfLatestToast());
        assertEquals("", end.getText().toString());
        assertFalse(form.findViewById(R.id.buttonSubmit).isEnabled());

        // Moving the start to -2 and the end to -1 keeps the end after the start but puts it
        // before now, so the second rule fires and again clears the field.
        pick(form, R.id.textViewStartDate, -2, 10);
        pick(form, R.id.textViewEndDate, -1, 10);
        assertEquals("End time can not be smaller than current time", ShadowToast.getTextOfLatestToast());
        assertEquals("", end.getText().toString());

        // The start is still the -2 one from above, so a past start is accepted; only the end must
        // lie after now.
        pick(form, R.id.textViewEndDate, 1, 18);
        // Characters 11 to 16 hold the HH:mm that follows a ten-character date and a space; hour
        // 18 shows as 18:30.
        assertEquals("18:30", end.getText().toString().substring(11, 16));
        assertNull(end.getError());
    }

    @Test
    public void submitAndFindFollowValidateRules() {
        AddPreApprovedVisitorActivity form = Robolectric.buildActivity(AddPreApprovedVisitorActivity.class).setup().get();
        View submit = form.findViewById(R.id.buttonSubmit);
        View find = form.findViewById(R.id.imageViewFindVisitor);
        // A single blank typed into the name runs validation across the form. Whitespace alone
        // counts as missing, and every empty field, including the start date, is marked Required.
        type(form, R.id.editTextName, " ");
        assertEquals("Required", ((TextView) form.findViewById(R.id.editTextName)).getError());
        assertEquals("Required", ((TextView) form.findViewById(R.id.editTextPhone)).getError());
        assertEquals("Required", ((TextView) form.findViewById(R.id.editTextAddress)).getError());
        assertEquals("Required", ((TextView) form.findViewById(R.id.editTextPurpose)).getError());
        assertEquals("Required", ((TextView) form.findViewById(R.id.textViewStartDate)).getError());

        // Nine digits are refused with the length message and keep find disabled. Ten digits
        // enable find even though the name is still blank, so find depends on the phone alone.
        type(form, R.id.editTextPhone, "900000000");
        assertEquals("Phone number must be 10 digit long", ((TextView) form.findViewById(R.id.editTextPhone)).getError());
        assertFalse(find.isEnabled());
        type(form, R.id.editTextPhone, "9000000001");
        assertTrue(find.isEnabled());

        type(form, R.id.editTextName, "Mohan Das");
        type(form, R.id.editTextAddress, "Baner");
        type(form, R.id.editTextPurpose, "Delivery");
        // Every text field is filled, yet submit waits for both dates: a start alone still leaves
        // it disabled.
        assertFalse(submit.isEnabled());
        pick(form, R.id.textViewStartDate, 1, 10);
        assertFalse(submit.isEnabled());
        pick(form, R.id.textViewEndDate, 1, 18);
        assertTrue(submit.isEnabled());
    }

    @Test
    public void findFillsTheFormFromAnEarlierVisitor() {
        PreApprovedVisitorActivity passes = passesScreen();
        addPass(passes);
        // The fab on the passes list opens this form, which next() returns.
        passes.findViewById(R.id.fab).performClick();
        AddPreApprovedVisitorActivity form = (AddPreApprovedVisitorActivity) next(passes);

        // A phone with no recorded visitor gives the not-found toast; the earlier visitor's phone
        // fills name, address and purpose from the server's record.
        type(form, R.id.editTextPhone, "9000000002");
        form.findViewById(R.id.imageViewFindVisitor).performClick();
        waitFor(() -> "Visitor not found".equals(ShadowToast.getTextOfLatestToast()));

        type(form, R.id.editTextPhone, "9000000001");
        form.findViewById(R.id.imageViewFindVisitor).performClick();
        waitFor(() -> "Mohan Das".equals(text(form.getWindow().getDecorView(), R.id.editTextName)));
        assertEquals("Baner", text(form.getWindow().getDecorView(), R.id.editTextAddress));
        assertEquals("Delivery", text(form.getWindow().getDecorView(), R.id.editTextPurpose));

        // With the network off, the lookup shows the internet toast and dismisses its progress
        // dialog instead of leaving it showing.
        network(false);
        form.findViewById(R.id.imageViewFindVisitor).performClick();
        waitFor(() -> "Please connect to the internet and try again".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        network(true);
    }

    @Test
    public void theSecondSocietysFlatIsTheOneShared() {
        PreApprovedVisitorActivity passes = passesScreen();
        waitFor(() -> passes.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
        ((Spinner) passes.findViewById(R.id.spinner_society)).setSelection(1);
        // After index 1 selects the second society, its flat spinner holds a single flat, which
        // the share text shows as C-201 of River View.
        waitFor(() -> ((Spinner) passes.findViewById(R.id.spinner_flat)).getCount() == 1);
        row(addPass(passes), 0).findViewById(R.id.imageButtonShare).performClick();
        waitFor(() -> shadowOf(passes).peekNextStartedActivity() != null);
        // Sharing starts a chooser, so the real share intent is the one wrapped in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(passes).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Asha Rao has invited you to C-201 River View between "));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Detail Address: 4 Mill Street, Pune"));
    }
}
