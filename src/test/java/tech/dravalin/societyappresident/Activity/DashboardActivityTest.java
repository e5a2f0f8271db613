/*
 * Drives the dashboard after login. On first run it uploads the Firebase token, a failed upload
 * shows a try-again panel that repeats it, and a launch counter queues MyWorker every third launch
 * to upload the stored token. It also checks that the four cards follow their stored flags and
 * open their screens, that revoked access logs the user out, and that About us opens a Custom Tab
 * only when a network is present.
 */
package tech.dravalin.societyappresident.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import tech.dravalin.societyappresident.AppHost;
import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.helper.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends AppHost {

    /**
     * Reads the token straight from the instance-id task. getResult() throws on an unfinished
     * task, so the token must already be ready when a test calls this.
     */
    private static String deviceToken() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    @Test
    public void firstRunUploadsTheDeviceToken() {
        DashboardActivity dashboard = dashboard();
        SharedPref sharedPref = new SharedPref(dashboard);
        // The first dashboard launch sends the Firebase token to the backend, marks it as uploaded
        // and keeps it as the stored FCM token.
        assertEquals(deviceToken(), BACKEND.deviceToken(KEY));
        assertTrue(sharedPref.isTokenUploaded());
        assertEquals(deviceToken(), sharedPref.getFcmToken());
    }

    @Test
    public void failedRegistrationShowsTryAgainWhichRepeatsIt() throws Exception {
        logIn();
        // Setting the flat-added flag makes the next launch open the dashboard rather than the
        // add-flat screen.
        new SharedPref(RuntimeEnvironment.getApplication()).setIsFlatAdded(true);
        DashboardActivity[] dashboard = new DashboardActivity[1];
        offline(() -> {
            dashboard[0] = (DashboardActivity) launch();
            waitFor(() -> dashboard[0].findViewById(R.id.try_again_layout).getVisibility() == View.VISIBLE);
        });
        // A failed registration hides the dashboard behind the try-again panel and leaves the
        // uploaded flag false.
        assertEquals(View.GONE, dashboard[0].findViewById(R.id.dashboard).getVisibility());
        assertFalse(new SharedPref(dashboard[0]).isTokenUploaded());

        // Try again, now online, repeats the upload and reveals the dashboard.
        dashboard[0].findViewById(R.id.buttonTryAgain).performClick();
        waitFor(() -> dashboard[0].findViewById(R.id.dashboard).getVisibility() == View.VISIBLE);
        assertEquals(deviceToken(), BACKEND.deviceToken(KEY));
    }

    @Test
    public void everyThirdLaunchQueuesMyWorkerWhichUploadsTheStoredToken() {
        SharedPref sharedPref = new SharedPref(dashboard());
        // A stored token that differs from the device one shows which upload the worker performs.
        sharedPref.setFcmToken("token-kept-on-the-phone");
        launch();
        launch();
        // Two more launches raise the count to 2 and leave the backend's token unchanged. The
        // third launch resets the count to 0 and queues MyWorker, whose upload of the stored token
        // arrives later, hence the wait.
        assertEquals(2, sharedPref.getAppLaunchCount());
        assertEquals(deviceToken(), BACKEND.deviceToken(KEY));
        launch();
        assertEquals(0, sharedPref.getAppLaunchCount());
        waitFor(() -> "token-kept-on-the-phone".equals(BACKEND.deviceToken(KEY)));
    }

    @Test
    public void cardsShowByTheirFlagsAndOpenTheirScreens() {
        DashboardActivity dashboard = dashboard();
        int[] cards = {R.id.card_view0, R.id.card_view1, R.id.card_view2, R.id.card_view3};
        Class<?>[] screens = {VisitorLogActivity.class, OccupantActivity.class, AddFlatActivity.class, PreApprovedVisitorActivity.class};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(View.VISIBLE, dashboard.findViewById(cards[i]).getVisibility());
            dashboard.findViewById(cards[i]).performClick();
            assertStarted(dashboard, screens[i]);
            // Consuming each started intent keeps the next check on the screen that was just
            // started.
            shadowOf(dashboard).getNextStartedActivity();
        }

        SharedPref sharedPref = new SharedPref(dashboard);
        sharedPref.setIsShowVisitor(false);
        sharedPref.setIsShowManageOccupant(false);
        sharedPref.setIsShowAcceptFlat(false);
        sharedPref.setIsShowPreApprovedVisitor(false);
        // With all four flags cleared, the dashboard from the second launch hides every card.
        launch();
        DashboardActivity resumed = (DashboardActivity) launch();
        for (int card : cards) {
            assertEquals(View.GONE, resumed.findViewById(card).getVisibility());
        }
    }

    @Test
    public void revokedAccessLogsOutToTheLoginScreen() {
        DashboardActivity dashboard = dashboard();
        // Once access is revoked in the stored flags, the next card click logs out and opens the
        // login screen instead of the card's screen.
        new SharedPref(dashboard).setisAccessAllowed(false);
        dashboard.findViewById(R.id.card_view3).performClick();
        assertStarted(dashboard, InputUserIDActivity.class);
        assertFalse(new SharedPref(dashboard).isLoggedIn());
    }

    @Test
    public void aboutUsOpensACustomTabOnlyWithANetwork() {
        DashboardActivity dashboard = dashboard();
        // The handler is called directly with a null View. With a network it opens aboutus_url as
        // a Custom Tab whose intent carries the session extra.
        dashboard.aboutUs(null);
        Intent tab = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(dashboard.getString(R.string.aboutus_url), tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // Only a network that went away after the listing, with no info left.
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(ShadowNetwork.newInstance(99), null);
        // A network whose info is null counts as no connection, so only the internet-error toast
        // appears.
        dashboard.aboutUs(null);
        assertEquals(dashboard.getString(R.string.internetError), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }
}
