/*
 * Shows the resident dashboard, but first makes sure this device's Firebase messaging token has
 * been registered with the backend. Until an upload succeeds, onCreate calls register, which
 * fetches the instance token and passes it to uploadToken. The three show*View helpers switch
 * between loading, try-again and dashboard layouts as that flow moves along. Once the SharedPref
 * upload flag is set, registration is skipped, and every third launch enqueues a one-off MyWorker
 * job instead. Card click handlers open feature screens only when SharedPref allows access, and
 * onResume shows or hides each card from stored flags.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.helper.LicenceChecker;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.network.ConnectionDetector;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.UploadTokenRequest;
import tech.dravalin.societyappresident.network.model.UploadTokenResponse;
import tech.dravalin.societyappresident.worker.MyWorker;

public class DashboardActivity extends AppCompatActivity {

    private static final String TAG = DashboardActivity.class.getSimpleName();
    /**
     * The four feature cards; onResume resets their visibility from SharedPref flags every time
     * the activity resumes.
     */
    private CardView cardViewVisitor, cardViewManageOccupant, cardViewAcceptFlat, cardViewPreApprovedVisitor;
    /**
     * Shared store for the login token, the upload flag, the launch counter and the feature flags;
     * it is created in onCreate before anything reads it.
     */
    private SharedPref sharedPref;
    /**
     * register and the show*View helpers keep exactly one of these three visible, so the screen
     * shows either the dashboard, a spinner or a retry prompt.
     */
    private View dashboardView, loadingLayout, tryAgainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        sharedPref = new SharedPref(DashboardActivity.this);
        setTitle("Society Security Residents App");
        TextView tvSubtitle = findViewById(R.id.tv_subtitle);
        tvSubtitle.setText(sharedPref.get_SUBTITLE_MAIN_MENU());
        cardViewVisitor = findViewById(R.id.card_view0);
        cardViewManageOccupant = findViewById(R.id.card_view1);
        cardViewAcceptFlat = findViewById(R.id.card_view2);
        cardViewPreApprovedVisitor = findViewById(R.id.card_view3);

        dashboardView = findViewById(R.id.dashboard);
        loadingLayout = findViewById(R.id.loading_layout);
        tryAgainLayout = findViewById(R.id.try_again_layout);

        // The retry button restarts the whole registration flow, including a fresh instance-token
        // request, rather than only repeating the upload.
        Button buttonTryAgain = tryAgainLayout.findViewById(R.id.buttonTryAgain);
        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        TextView tvTryAgain = tryAgainLayout.findViewById(R.id.textViewTryAgain);
        tvTryAgain.setText("Failed to setup your account, please try again");

        // Notification channels exist only from Android O onward, so older devices skip this; the
        // channel is registered with low importance under the id and name from string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Log any data accompanying a notification message.
        if (getIntent().getExtras() != null) {
            // When the activity is opened from a notification, its data payload arrives as intent
            // extras; each key and value is logged for debugging only and does not change the
            // flow.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        // Registration runs until the backend confirms the token; after that, launches only count
        // toward scheduling the background job.
        if (!sharedPref.isTokenUploaded()) {
            register();
        } else {
            // The counter is bumped before the check. Starting from 0, the stored values go 1,
            // then 2, then 3 on the third launch, which exceeds 2, so it resets to 0 and the job
            // is scheduled. Launches that run register are not counted.
            int count = sharedPref.getAppLaunchCount();
            sharedPref.setAppLaunchCount(++count);
            if (sharedPref.getAppLaunchCount() > 2) {
                sharedPref.setAppLaunchCount(0);
                // The enqueue is handed to AsyncTask's shared background executor, so it runs off
                // the main thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        scheduleJob();
                    }
                });
            }
        }

    }

    /**
     * Builds one unconstrained one-time request for MyWorker and gives it to WorkManager, which
     * runs it in the background independently of this activity.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    /**
     * Shows the spinner, then asks Firebase for the instance id asynchronously; the listener
     * either shows the retry prompt or hands the token to uploadToken. Exceptions thrown while
     * starting the request are only printed.
     */
    private void register() {
        try {
            dashboardView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            tryAgainLayout.setVisibility(View.GONE);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // On failure the dashboard stays hidden, and the user can only
                            // continue through the retry button.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                loadingLayout.setVisibility(View.GONE);
                                tryAgainLayout.setVisibility(View.VISIBLE);
                                return;
                            }

                            // Uploading Token
                            final String token = task.getResult().getToken();
                            // Keeps the loading layout up while the backend call is in flight;
                            // uploadToken decides which view comes next.
                            showLoadingView();
                            uploadToken(token);

                            // Log
                            String msg = getString(R.string.msg_token_fmt, token);
                            Log.d(TAG, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each show*View helper posts its change through runOnUiThread, so it works from whichever
     * thread a callback runs on, and it sets exactly one of the three layouts visible.
     */
    private void showDashboardView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryAgainLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                dashboardView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Shown when the token fetch or the upload fails; the retry button then calls register again.
     */
    private void showTryAgainView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryAgainLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                dashboardView.setVisibility(View.GONE);
            }
        });
    }

    private void showLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryAgainLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                dashboardView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the FCM token to the backend, authorised by the user's stored login token in a Bearer
     * header.
     */
    private void uploadToken(final String token) {
        RestClient restClient = ServiceGenerator.createService(RestClient.class);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Authorization", "Bearer " + sharedPref.getUserToken());
        Call<UploadTokenResponse> uploadTokenResponseCall = restClient.updateToken(headerMap, new UploadTokenRequest(token));
        uploadTokenResponseCall.enqueue(new Callback<UploadTokenResponse>() {
            @Override
            public void onResponse(Call<UploadTokenResponse> call, Response<UploadTokenResponse> response) {
                try {
                    UploadTokenResponse uploadTokenResponse = response.body();
                    if (uploadTokenResponse != null) {
                        // Only status 1 counts as success: the upload flag is stored so later
                        // launches skip register, the token is saved, and the dashboard appears.
                        // Any other status, a null body (Retrofit leaves body null on non-2xx
                        // responses) or an exception leads to the retry prompt.
                        if (uploadTokenResponse.getStatus() == 1) {
                            sharedPref.setIsTokenUploaded(true);
                            sharedPref.setFcmToken(token);
                            showDashboardView();
                        } else {
                            showTryAgainView();
                        }
                    } else {
                        showTryAgainView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTryAgainView();
                }
            }

            @Override
            public void onFailure(Call<UploadTokenResponse> call, Throwable t) {
                try {
                    showTryAgainView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens OccupantActivity when SharedPref reports access allowed; otherwise it calls
     * LicenceChecker.checkAccess and opens nothing here. The three handlers below follow the same
     * pattern, each with its own target activity.
     */
    public void staffAttendance(View view) {
        if (sharedPref.isAccessAllowed()) {
            startActivity(new Intent(DashboardActivity.this, OccupantActivity.class));
        } else {
            LicenceChecker.checkAccess(DashboardActivity.this);
        }
    }

    public void visitor(View view) {
        if (sharedPref.isAccessAllowed()) {
            startActivity(new Intent(DashboardActivity.this, VisitorLogActivity.class));
        } else {
            LicenceChecker.checkAccess(DashboardActivity.this);
        }
    }

    public void visitorLog(View view) {
        if (sharedPref.isAccessAllowed()) {
            startActivity(new Intent(DashboardActivity.this, AddFlatActivity.class));
        } else {
            LicenceChecker.checkAccess(DashboardActivity.this);
        }
    }

    public void serviceProviders(View view) {
        if (sharedPref.isAccessAllowed()) {
            startActivity(new Intent(DashboardActivity.this, PreApprovedVisitorActivity.class));
        } else {
            LicenceChecker.checkAccess(DashboardActivity.this);
        }

    }

    /**
     * Card visibility is set here rather than in onCreate, so flag changes made while the user was
     * on other screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            setTitle(sharedPref.get_TITLE_MAIN_MENU());
            setTitle("Society Security Residents App");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (sharedPref.isShowVisitor()) {
            cardViewVisitor.setVisibility(View.VISIBLE);
        } else {
            cardViewVisitor.setVisibility(View.GONE);
        }

        if (sharedPref.isShowManageOccupant()) {
            cardViewManageOccupant.setVisibility(View.VISIBLE);
        } else {
            cardViewManageOccupant.setVisibility(View.GONE);
        }

        if (sharedPref.isShowAcceptFlat()) {
            cardViewAcceptFlat.setVisibility(View.VISIBLE);
        } else {
            cardViewAcceptFlat.setVisibility(View.GONE);
        }

        if (sharedPref.isShowPreApprovedVisitor()) {
            cardViewPreApprovedVisitor.setVisibility(View.VISIBLE);
        } else {
            cardViewPreApprovedVisitor.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the about-us URL from string resources in a Custom Tab coloured with the app's primary
     * colours, but only when ConnectionDetector reports connectivity; otherwise a short toast
     * shows the internet error. Any exception is printed and ignored.
     */
    public void aboutUs(View view) {

        try {
            ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
            //if internet connection is available
            if (connectionDetector.isConnectingToInternet()) {
                Uri uri = Uri.parse(getString(R.string.aboutus_url));
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

                // Build custom tabs intent
                CustomTabsIntent customTabsIntent = builder.build();
                // Launch Tabs opened in app
                customTabsIntent.launchUrl(DashboardActivity.this, uri);
            } else {
                Toast.makeText(this, getString(R.string.internetError), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
