/*
 * Covers the login screen. A successful login stores the user and token and goes on to the same
 * screen a later start reaches directly, while empty fields raise toasts without sending anything.
 * A refusal shows the server's error text, an unreachable server shows the fetch-failure toast,
 * and no failure stores a login.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.helper.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class InputUserIDActivityTest extends AppHost {

    @Test
    public void loginKeepsUserAndGoesOnAsTheSplashRoutes() {
        // With the default data the user has a flat on offer, so login goes on to the add-flat
        // screen and stores id 7 as text, along with name, email and token.
        assertTrue(logIn() instanceof AddFlatActivity);
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        assertTrue(sharedPref.isLoggedIn());
        assertEquals("7", sharedPref.getUserId());
        assertEquals("Asha Rao", sharedPref.getUserName());
        assertEquals("asha.rao@example.com", sharedPref.getEmail());
        assertNotNull(sharedPref.getUserToken());
        // The next start skips login.
        assertTrue(launch() instanceof AddFlatActivity);
    }

    @Test
    public void emptyFieldsReportAndSendNothing() {
        InputUserIDActivity login = (InputUserIDActivity) launch();
        // returnResult is the login handler. It checks the key before the password and shows one
        // toast for the first missing field.
        login.returnResult(null);
        assertEquals("Please enter your key", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etUserId)).setText(KEY);
        login.returnResult(null);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(new SharedPref(login).isLoggedIn());

        // startPreviousActivity leaves the login screen by finishing it.
        login.startPreviousActivity(null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusalShowsTheServersErrorAndStoresNothing() {
        InputUserIDActivity login = (InputUserIDActivity) launch();
        ((EditText) login.findViewById(R.id.etUserId)).setText(KEY);
        ((EditText) login.findViewById(R.id.etUserPass)).setText("wrong");
        // The server's refusal text appears in tvError once the answer arrives; nothing is stored
        // and the screen stays open.
        login.returnResult(null);
        waitFor(() -> !text(login.getWindow().getDecorView(), R.id.tvError).isEmpty());
        assertEquals("Invalid key or password", text(login.getWindow().getDecorView(), R.id.tvError));
        assertFalse(new SharedPref(login).isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unreachableServerReports() throws Exception {
        InputUserIDActivity login = (InputUserIDActivity) launch();
        ((EditText) login.findViewById(R.id.etUserId)).setText(KEY);
        ((EditText) login.findViewById(R.id.etUserPass)).setText(PASSWORD);
        offline(() -> {
            // With the server unreachable, the failure shows only as the fetch toast.
            login.returnResult(null);
            waitFor(() -> "Failed to fetch data, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(new SharedPref(login).isLoggedIn());
    }
}
