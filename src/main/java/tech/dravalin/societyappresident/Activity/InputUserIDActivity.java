/*
 * Collects a key and a password, posts them as a login request, and on success stores the returned
 * user and token in SharedPref before moving on. onCreate prefills the key from the launching
 * intent and raises the keyboard. returnResult checks the fields and calls webCallLogin. Its
 * callback either routes to the dashboard or to flat setup and finishes this screen, or writes an
 * error into tvError.
 */
package tech.dravalin.societyappresident.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.LoginRequest;
import tech.dravalin.societyappresident.network.model.LoginResponse;
import tech.dravalin.societyappresident.util.CustomDialog;
import tech.dravalin.societyappresident.util.CustomLog;

public class InputUserIDActivity extends AppCompatActivity {
    private static final String TAG = InputUserIDActivity.class.getSimpleName();
    private EditText etUserId, etUserPass;
    private Context context;
    private TextView tvError;
    /**
     * Progress dialog that webCallLogin shows before the request; it is dismissed from the
     * callbacks.
     */
    private CustomDialog customDialog;
    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_user_id);
        context = InputUserIDActivity.this;
        customDialog = new CustomDialog();
        sharedPref = new SharedPref(context);
        etUserId = findViewById(R.id.etUserId);
        etUserPass = findViewById(R.id.etUserPass);
        tvError = findViewById(R.id.tvError);
        // The key field is prefilled from the "id" extra that the launching screen may pass.
        etUserId.setText(getIntent().getStringExtra("id"));
        etUserId.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requesting focus and setting the soft-input mode open the keyboard on the key field;
        // ADJUST_PAN keeps the focused field visible above it.
        imm.showSoftInput(etUserId, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void returnResult(View view) {
        // Fields are checked in order, key first, and only for emptiness; a value made of spaces
        // passes and is sent to the server.
        if (etUserId.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter your key", Toast.LENGTH_SHORT).show();
        } else if (etUserPass.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter your password", Toast.LENGTH_SHORT).show();
        } else {
            webCallLogin(etUserId.getText().toString(), etUserPass.getText().toString());
        }
    }

    public void startPreviousActivity(View view) {
        onBackPressed();
    }

    /**
     * Clears any previous error and shows the dialog, then posts the credentials asynchronously.
     */
    private void webCallLogin(String key, String password) {
        tvError.setText("");
        customDialog.showMessageDialog(context, "Initializing", "Please wait..");
        RestClient restClient = ServiceGenerator.createService(RestClient.class);
        LoginRequest loginRequest = new LoginRequest(key, password);
        Call<LoginResponse> loginResponseCall = restClient.login(loginRequest);
        loginResponseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    CustomLog.i(TAG, response.toString());
                    LoginResponse loginResponse = response.body();
                    if (loginResponse != null && loginResponse.getStatus() == 1) {
                        CustomLog.i(TAG, loginResponse.toString());
                        // Logged in: go on as SplashScreen routes a logged-in user.
                        sharedPref.setUserDetails(loginResponse.getData().getUser(), loginResponse.getData().getToken());
                        // The next screen depends on whether a flat is already recorded: the
                        // dashboard if so, AddFlatActivity otherwise. finish removes this screen
                        // so that pressing back does not return to login.
                        startActivity(new Intent(context, sharedPref.isFlatAdded() ? DashboardActivity.class : AddFlatActivity.class));
                        finish();
                    } else {
                        // Uses the server's error text when present, and falls back to a generic
                        // message when the body, data or error is missing.
                        if (loginResponse != null && loginResponse.getData() != null && loginResponse.getData().getError() != null) {
                            tvError.setText(loginResponse.getData().getError());
                        } else {
                            tvError.setText("Failed to get data, please try again later");
                        }
                        sharedPref.setIsSuccess(false);
                    }
                    CustomLog.i(TAG, " ..................... " + response.body());
                    // Reached after either branch, so the dialog closes for both successful and
                    // rejected logins.
                    customDialog.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failures show a toast instead of writing into tvError.
                customDialog.dismissProgressDialog();
                Toast.makeText(context, "Failed to fetch data, please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
