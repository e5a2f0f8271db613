/*
 * Checks which screen the splash screen opens for each pair of login and flat-added flags in the
 * preferences: the login screen, the accept-flat screen or the dashboard.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.helper.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppHost {

    @Test
    public void freshInstallLandsOnLogin() {
        assertTrue(launch() instanceof InputUserIDActivity);
    }

    @Test
    public void loggedInWithoutFlatGoesToAcceptFlat() {
        new SharedPref(RuntimeEnvironment.getApplication()).setIsLoggedIn(true);
        // Being logged in without the flat-added flag sends the user to AddFlatActivity; both
        // flags are needed for the dashboard.
        assertTrue(launch() instanceof AddFlatActivity);
    }

    @Test
    public void loggedInWithFlatGoesToDashboard() {
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.setIsLoggedIn(true);
        sharedPref.setIsFlatAdded(true);
        assertTrue(launch() instanceof DashboardActivity);
    }
}
