/*
 * Base class for the Robolectric tests. It runs a local backend on a free port, points the app at
 * it and resets the app's static state before each test. It also builds the activities the app
 * starts and drives them the way a device would. The backend is started once, in the static
 * initialiser, before any app code reads its base URL. freshProcess then reloads the data and
 * rebuilds the manifest's providers for every test. next() creates each started activity and
 * records its controller, which resume() needs later. waitFor and row stand in for the frames and
 * the waiting that a real device provides.
 */
package tech.dravalin.societyappresident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import tech.dravalin.societyappresident.Activity.DashboardActivity;
import tech.dravalin.societyappresident.Activity.InputUserIDActivity;
import tech.dravalin.societyappresident.Activity.SplashScreen;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.network.ServiceGenerator;

/**
 * The host's part under Robolectric: the backend's replacement on a free localhost port that the
 * app is pointed at, a fresh process state before each test, and starting the activities that
 * the app asks for.
 */
public abstract class AppHost {
    /**
     * The JSON file that BACKEND.load reads. It is loaded again before every test, so changes made
     * on the server do not leak from one test to the next.
     */
    public static final Path DATA = Paths.get("stubs/backend/data.json");
    public static final String KEY = "resident1";
    public static final String PASSWORD = "secret1";
    /**
     * One server is shared by every test class in the JVM.
     */
    public static final BackendServer BACKEND = new BackendServer();
    /**
     * Set once by the static initialiser. offline() and serverError() bind to it again, so the
     * app's base URL stays valid.
     */
    private static final int PORT;
    /**
     * Arrays of one element hold the network that network(false) removed, so network(true) can add
     * the same one back.
     */
    private static final Network[] NETWORK = new Network[1];
    private static final NetworkInfo[] NETWORK_INFO = new NetworkInfo[1];
    /**
     * Only activities created by next() are recorded here, so resume() works only on those. The
     * map is cleared before each test.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    static {
        try {
            BACKEND.load(DATA);
            // Port 0 lets the server pick a free port, and start reports the port it bound.
            PORT = BACKEND.start(0);
            // The app reads this property for its server address, so it must be set before any app
            // code builds its client.
            System.setProperty("societyapp.base_url", "http://127.0.0.1:" + PORT + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void freshProcess() throws Exception {
        BACKEND.load(DATA);
        // Drops the activities of the previous test, since resume() looks them up by activity.
        CONTROLLERS.clear();
        SubApplication.flats.clear();
        SubApplication.filteredFlats.clear();
        SubApplication.societies.clear();
        SubApplication.selectedSocietyIndex = 0;
        SubApplication.selectedFlatIndex = 0;
        // These static lists and indexes outlive one test in the shared JVM, so they are put back
        // to their start values.
        SubApplication.selected_flat_id = null;
        // As Android starts a process: no WorkManager yet, then the manifest's providers, which
        // initialise it.
        clear("androidx.startup.AppInitializer", "sInstance");
        clear("androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        clear("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        clear("androidx.core.content.FileProvider", "sCache");
        Application application = RuntimeEnvironment.getApplication();
        // Creates each provider named in the manifest, with its metadata, as Android does before
        // the first activity.
        for (ProviderInfo provider : application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            @SuppressWarnings("unchecked")
            Class<ContentProvider> type = (Class<ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }

    /**
     * Maps are emptied in place and any other static field is set to null. For example,
     * FileProvider's sCache loses its entries while sInstance becomes null.
     */
    private static void clear(String className, String staticField) throws Exception {
        Field field = Class.forName(className).getDeclaredField(staticField);
        field.setAccessible(true);
        if (field.get(null) instanceof Map) {
            ((Map<?, ?>) field.get(null)).clear();
        } else {
            field.set(null, null);
        }
    }

    /**
     * Runs the step while the server can't be reached.
     */
    public static void offline(Runnable step) throws Exception {
        // The server is stopped before the step and started again on the same port afterwards. The
        // finally block restarts it even when the step fails.
        BACKEND.stop();
        try {
            step.run();
        } finally {
            BACKEND.start(PORT);
            // Pooled connections were opened to the stopped server, so they are evicted to make
            // the next request connect afresh.
            dropConnections();
        }
    }

    /**
     * The connections that the app's client keeps died with the server.
     */
    private static void dropConnections() throws Exception {
        // The client is read from ServiceGenerator's static retrofit field, so that field must be
        // set, which happens once the app has made a request.
        Field retrofit = ServiceGenerator.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).connectionPool().evictAll();
    }

    /**
     * Runs the step while the server answers every request with HTTP 500 and no body.
     */
    public static void serverError(Runnable step) throws Exception {
        // Runs inside offline(), so once the failing server stops, the real backend is started
        // again on PORT.
        offline(() -> {
            try {
                HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                failing.createContext("/", exchange -> {
                    // A length of -1 sends the 500 with no body.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                });
                failing.start();
                // Connections to the stopped backend are dropped, so requests reach the failing
                // server.
                dropConnections();
                try {
                    step.run();
                } finally {
                    failing.stop(0);
                }
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so any failure is rethrown unchecked
                // and still passes through offline's finally.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Takes the phone's networks away, or gives them back.
     */
    public static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (up) {
            // Puts back the network saved by the last call with up set to false.
            shadowOf(manager).addNetwork(NETWORK[0], NETWORK_INFO[0]);
        } else {
            // The active network and its info are saved before all networks are cleared, for the
            // restore above.
            NETWORK[0] = manager.getActiveNetwork();
            NETWORK_INFO[0] = manager.getNetworkInfo(NETWORK[0]);
            shadowOf(manager).clearAllNetworks();
        }
    }

    /**
     * Starts the app as the launcher does and lets the splash delay pass.
     */
    public static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tech.dravalin.societyappresident");
        // The launcher's intent gives the same start as tapping the app icon.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // 1600 ms of looper time lets the splash delay pass, after which the splash screen has
        // started its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(splash);
    }

    /**
     * The app installed afresh: its preferences gone.
     */
    public static void reinstall() {
        Application application = RuntimeEnvironment.getApplication();
        // commit writes at once, so the cleared preferences are in place before the next launch.
        application.getSharedPreferences(application.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Logs in through the login screen and follows the app to where it goes next.
     */
    public static Activity logIn() {
        // The cast assumes the preferences say logged out, so the launch lands on the login
        // screen.
        InputUserIDActivity login = (InputUserIDActivity) launch();
        ((EditText) login.findViewById(R.id.etUserId)).setText(KEY);
        ((EditText) login.findViewById(R.id.etUserPass)).setText(PASSWORD);
        // Calls the activity's login step directly with the typed id and password; the login
        // screen finishes once the server has answered.
        login.returnResult(null);
        waitFor(login::isFinishing);
        return next(login);
    }

    /**
     * Logs in as a resident who has accepted a flat, and starts the app again: the dashboard.
     */
    public static DashboardActivity dashboard() {
        logIn();
        // With both flags set, launching again goes to the dashboard, as SplashScreenTest checks.
        new SharedPref(RuntimeEnvironment.getApplication()).setIsFlatAdded(true);
        DashboardActivity dashboard = (DashboardActivity) launch();
        // The dashboard shows its content only after loading, so the test waits until it is
        // visible.
        waitFor(() -> dashboard.findViewById(R.id.dashboard).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /**
     * Creates, starts and resumes the activity that the given one started last.
     */
    public static Activity next(Activity from) {
        // Idling first lets any posted work start the activity before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent removes it, so a second call on the same activity sees the activity
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and the controller is
            // kept so resume() can pause it later.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user comes back to the activity.
     */
    public static void resume(Activity activity) {
        // Pause then resume runs the activity's onResume again, where the screens reload their
        // data.
        CONTROLLERS.get(activity).pause().resume();
    }

    public static void assertStarted(Activity from, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only peeks, so a later next() on the same activity can still create the one that was
        // started.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /**
     * Runs the main looper until the condition holds, as the phone would while the server answers.
     */
    public static void waitFor(BooleanSupplier condition) {
        // A deadline of ten seconds of wall-clock time, since the server answers on real threads
        // and not on the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper 10 ms forward and then checks, so callbacks posted by a
            // server answer run before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The real sleep gives the network threads time to deliver their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lays the list out as a frame would, and answers the row at that position.
     */
    public static View row(RecyclerView list, int position) {
        // A 1080 by 1920 layout makes the list bind the rows that fit. Only a laid-out row has a
        // view holder, so a position beyond the visible rows gives none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The text of every shown TextView below the view, in layout order.
     */
    public static String visibleText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A TextView with text adds that text plus a line break, and an empty one adds
            // nothing. A visible layout with texts "A" and "" gives "A\n".
            return text.length() > 0 ? text + "\n" : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are walked in index order, and a hidden child contributes nothing along
            // with everything below it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
