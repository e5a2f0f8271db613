/*
 * Lets the user edit the occupant of the selected flat. The form is prefilled from
 * FlatSelection.getOccupant, and every text change reruns validate, which enables the submit
 * button only when all fields pass. Submit shows progress and sends the form, with the flat id
 * from SubApplication.selected_flat_id, as an update request. On success the returned occupant is
 * stored back through FlatSelection and the screen closes; failures show a toast.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.helper.FlatSelection;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.model.Occupant;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.AddOccupantRequest;
import tech.dravalin.societyappresident.network.model.AddOccupantResponse;

public class AddOccupantActivity extends AppCompatActivity {


    private EditText editTextName;
    private EditText editTextPhone1;
    private EditText editTextPhone2;
    private EditText editTextPhone3;
    private EditText editTextSmsPhone;
    private CheckBox checkBoxSmsOnly;
    private CheckBox checkBoxIsTenant;
    private Button buttonSubmit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_occupant);
        editTextName = findViewById(R.id.editTextName);
        editTextPhone1 = findViewById(R.id.editTextPhone1);
        editTextPhone2 = findViewById(R.id.editTextPhone2);
        editTextPhone3 = findViewById(R.id.editTextPhone3);
        editTextSmsPhone = findViewById(R.id.editTextSms);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        checkBoxSmsOnly = findViewById(R.id.checkBoxSmsOnly);
        checkBoxIsTenant = findViewById(R.id.checkBoxIsTenant);
        progressDialog = new ProgressDialog(this);

        // Turns on every input field and both checkboxes; the submit button is left to validate.
        enableViews();

        // All five text watchers do the same thing: they rerun the full validation on each
        // keystroke, so the submit button tracks the whole form, not just one field.
        editTextName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextPhone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextPhone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextPhone3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTextSmsPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The progress dialog is shown on the UI thread before the request is handed to a
        // background thread; updateOccupant's callbacks dismiss it.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add occupant
                displayProgress();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateOccupant();
                    }
                });
            }
        });
        // Runs after the watchers are attached, so each setText also triggers validate. When there
        // is no saved occupant, validate never runs here and the button keeps the enabled state
        // set by the layout.
        populateViews();
    }

    /**
     * Rules, all checked on trimmed text: the name must not be empty, and phone 1 is required with
     * at least 10 characters and no upper limit. Phones 2 and 3 are optional but need at least 10
     * characters when entered. SMS numbers are optional, comma-separated, and each must be 10 to
     * 12 characters. For example, phone 1 "12345" gets "Invalid Number" and disables submit.
     */
    private void validate() {
        boolean isOk = true;
        if (editTextName.getText() == null || editTextName.getText().toString().trim().isEmpty()) {
            // display show error
            editTextName.setError("Required");
            isOk = false;
        } else {
            editTextName.setError(null);
        }

        if (editTextPhone1.getText() == null || editTextPhone1.getText().toString().trim().isEmpty()) {
            // display show error
            editTextPhone1.setError("Required");
            isOk = false;
        } else {
            if (editTextPhone1.getText().toString().trim().length() >= 10) {
                editTextPhone1.setError(null);
            } else {
                // display show error
                editTextPhone1.setError("Invalid Number");
                isOk = false;
            }
        }

        // The presence check uses the untrimmed length, so a field holding only spaces counts as
        // entered and fails with a trimmed length of 0.
        if (editTextPhone2.getText() != null && editTextPhone2.getText().toString().length() > 0) {
            if (editTextPhone2.getText().toString().trim().length() < 10) {
                editTextPhone2.setError("Invalid Number");
                isOk = false;
            } else {
                editTextPhone2.setError(null);
            }
        } else {
            editTextPhone2.setError(null);
        }

        if (editTextPhone3.getText() != null && editTextPhone3.getText().toString().length() > 0) {
            if (editTextPhone3.getText().toString().trim().length() < 10) {
                editTextPhone3.setError("Invalid Number");
                isOk = false;
            } else {
                editTextPhone3.setError(null);
            }
        } else {
            editTextPhone3.setError(null);
        }

        if (editTextSmsPhone.getText() == null || editTextSmsPhone.getText().toString().trim().isEmpty()) {
            // SMS number is optional
        } else {
            if (editTextSmsPhone.getText().toString().trim().contains(",")) {
                String[] numbers = editTextSmsPhone.getText().toString().trim().split(",");
                for (String number : numbers) {
                    // Stops at the first bad entry, so only that one is reported. Given
                    // "9876543210,123", the error reads "Invalid Number 123". A trailing comma
                    // adds no entry, because String.split drops trailing empty strings, but a
                    // leading comma gives an empty first entry that fails.
                    if (number.trim().length() < 10 || number.trim().length() > 12) {
                        editTextSmsPhone.setError("Invalid Number " + number);
                        isOk = false;
                        break;
                    } else {
                        editTextSmsPhone.setError(null);
                    }
                }
            } else {
                // A single SMS number has the same 10 to 12 character range, unlike the phone
                // fields, which have no upper limit.
                if (editTextSmsPhone.getText().toString().trim().length() >= 10
                        && editTextSmsPhone.getText().toString().trim().length() <= 12) {
                    editTextSmsPhone.setError(null);
                } else {
                    editTextSmsPhone.setError("Invalid Number");
                    isOk = false;
                }
            }

        }

        // The enabled state of the button is the only thing that keeps an invalid form from being
        // submitted.
        if(isOk){
            buttonSubmit.setEnabled(true);
        }else{
            buttonSubmit.setEnabled(false);
        }
    }

    /**
     * Null fields are shown as empty text, and each checkbox is ticked only when its value is
     * exactly "1", which matches the "1"/"0" that updateOccupant sends.
     */
    private void populateViews() {
        Occupant occupant = FlatSelection.getOccupant();
        if (occupant != null) {
            editTextName.setText(occupant.getName() != null ? occupant.getName() : "");
            editTextPhone1.setText(occupant.getPhone1() != null ? occupant.getPhone1() : "");
            editTextPhone2.setText(occupant.getPhone2() != null ? occupant.getPhone2() : "");
            editTextPhone3.setText(occupant.getPhone3() != null ? occupant.getPhone3() : "");
            editTextSmsPhone.setText(occupant.getSmsPhone() != null ? occupant.getSmsPhone() : "");
            checkBoxSmsOnly.setChecked(occupant.getIsOnlySms() != null && occupant.getIsOnlySms().equals("1"));
            checkBoxIsTenant.setChecked(occupant.getIsTenant() != null && occupant.getIsTenant().equals("1"));
            validate();
        }
    }

    private void enableViews() {
        editTextName.setEnabled(true);
        editTextPhone1.setEnabled(true);
        editTextPhone2.setEnabled(true);
        editTextPhone3.setEnabled(true);
        editTextSmsPhone.setEnabled(true);
        checkBoxSmsOnly.setEnabled(true);
        checkBoxIsTenant.setEnabled(true);
    }

    /**
     * Builds a new Occupant from the fields as typed, without trimming, so surrounding spaces are
     * sent to the server. The flags are encoded as "1" or "0". The request pairs the occupant with
     * SubApplication.selected_flat_id.
     */
    private void updateOccupant() {
        RestClient apiService = ServiceGenerator.createService(RestClient.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + new SharedPref(this).getUserToken());

        Occupant modelOccupant = new Occupant();

        modelOccupant.setName(editTextName.getText().toString());
        modelOccupant.setPhone1(editTextPhone1.getText().toString());
        modelOccupant.setSmsPhone(editTextSmsPhone.getText().toString());

        modelOccupant.setPhone2(editTextPhone2.getText() != null ? editTextPhone2.getText().toString() : "");
        modelOccupant.setPhone3(editTextPhone3.getText() != null ? editTextPhone3.getText().toString() : "");
        modelOccupant.setIsOnlySms(checkBoxSmsOnly.isChecked() ? "1" : "0");
        modelOccupant.setIsTenant(checkBoxIsTenant.isChecked() ? "1" : "0");

        AddOccupantRequest request = new AddOccupantRequest(SubApplication.selected_flat_id,modelOccupant);
        Call<AddOccupantResponse> call = apiService.updateOccupant(headers, request);
        call.enqueue(new Callback<AddOccupantResponse>() {
            @Override
            public void onResponse(Call<AddOccupantResponse> call, Response<AddOccupantResponse> response) {
                try {
                    AddOccupantResponse responseModel = response.body();
                    if (responseModel != null) {
                        Long status = responseModel.getStatus();
                        if (status == 1) {

                            // Stores the server's copy of the occupant in FlatSelection, not the
                            // locally built one, before closing the screen.
                            FlatSelection.updateOccupant(responseModel.getData().getOccupant());
                            finish();
                        } else {
                            toast("Failed to update, please try again later");
                        }
                    } else {
                        toast("Failed to update, please try again later");
                    }
                    // Runs after both the success and the failure branch, so the dialog is
                    // dismissed even when finish() has already been called.
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgress();
                }
            }

            @Override
            public void onFailure(Call<AddOccupantResponse> call, Throwable t) {
                try {
                    toast("Failed to fetch data, please try again later");
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the submit click handler on the UI thread, so it calls show() directly.
     */
    private void displayProgress() {
        if (progressDialog != null) {
            progressDialog.setTitle("Loading, Please wait...");
            progressDialog.show();
        }
    }


    private void cancelProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the toast to the UI thread so the network callbacks can call it from any thread.
     */
    private void toast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddOccupantActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
