/*
 * Collects a pre-approved visitor's details for the selected flat and posts them to the server in
 * one request. Typing in the name, phone, address or purpose field, and finishing a date-then-time
 * pick, reruns validate. It enables submit only when those four fields and both time fields are
 * filled and the phone is exactly ten characters, and it enables the lookup button from the phone
 * check alone. The lookup sends the typed phone number and fills the form from any matching
 * visitor record. Submit builds a PreApprovedVisitor with epoch-millisecond start and end times
 * and an invitation text, posts it, and finishes with RESULT_OK when the reply has status 1.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.helper.FlatSelection;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.helper.Utility;
import tech.dravalin.societyappresident.model.Flat;
import tech.dravalin.societyappresident.model.PreApprovedVisitor;
import tech.dravalin.societyappresident.model.Visitor;
import tech.dravalin.societyappresident.network.ConnectionDetector;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.PreApprovedVisitorRequest;
import tech.dravalin.societyappresident.network.model.PreApprovedVisitorResponse;
import tech.dravalin.societyappresident.network.model.VisitorRequest;
import tech.dravalin.societyappresident.network.model.VisitorResponse;

public class AddPreApprovedVisitorActivity extends AppCompatActivity {
    private EditText editTextName;
    private EditText editTextPhone;
    private EditText editTextVehicle;
    private EditText editTextAddress;
    private EditText editTextPurpose;
    private ImageButton imageButtonFindVisitor;
    private TextView textViewStartTime;
    private TextView textViewEndTime;
    private RadioGroup radioGroup;
    private Button buttonSubmit;
    private ConnectionDetector connectionDetector;
    private ProgressDialog progressDialog;
    /**
     * One calendar is shared by the start and end picks, and each pick overwrites its date, hour
     * and minute, so the end date dialog opens on whatever date was chosen last.
     */
    private Calendar calendarTimeStamp;
    /**
     * Sent unchanged as the visitor id in the request; it stays -1 when the launching intent has
     * no "visitor_id" extra.
     */
    private long preApprovedVisitorId = -1L;
    private String pickedTime = "";
    /**
     * Zero means not picked yet; pickTime's range checks rely on an end value of 0 meaning unset,
     * and submit sends both values as decimal strings.
     */
    private long startTimeMilliseconds;
    private long endTimeMilliseconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pre_approved_visitor);

        editTextName = findViewById(R.id.editTextName);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextVehicle = findViewById(R.id.editTextVehicle);
        editTextAddress = findViewById(R.id.editTextAddress);
        editTextPurpose = findViewById(R.id.editTextPurpose);
        imageButtonFindVisitor = findViewById(R.id.imageViewFindVisitor);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        textViewStartTime = findViewById(R.id.textViewStartDate);
        textViewEndTime = findViewById(R.id.textViewEndDate);
        radioGroup = findViewById(R.id.radioGroup);
        progressDialog = new ProgressDialog(this);

        // Created once here; later picks set only date, hour and minute, so the seconds and
        // milliseconds of this moment carry into every picked time.
        calendarTimeStamp = Calendar.getInstance();
        Date date = new Date();
        date.setTime(calendarTimeStamp.getTimeInMillis());
        // Gives pickedTime a default value; the start field itself stays empty until a time is
        // picked.
        pickedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });


        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the work moves to AsyncTask's executor; the request
                // callbacks in updatePreApprovedVisitor dismiss it.
                displayProgress();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        updatePreApprovedVisitor();
                    }
                });
            }
        });

        imageButtonFindVisitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayProgress();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        getVisitor();
                    }
                });
            }
        });


        // Start and end fields open the same date-then-time flow, and the flag tells pickTime
        // which field and millisecond value to fill.
        textViewStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        textViewEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });


        connectionDetector = new ConnectionDetector(this);

        preApprovedVisitorId = getIntent().getLongExtra("visitor_id", -1);

        // Each of the four watchers reruns validate on every change; the vehicle field has no
        // watcher and validate never checks it, so it is optional.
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
        editTextPhone.addTextChangedListener(new TextWatcher() {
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
        editTextAddress.addTextChangedListener(new TextWatcher() {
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
        editTextPurpose.addTextChangedListener(new TextWatcher() {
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

    }

    /**
     * Checks every required field and marks each one with an error or clears its error, so all
     * problems show at once rather than stopping at the first. Submit is enabled only if all
     * checks pass. Until the first edit or pick calls this, both buttons keep the enabled state
     * the layout gives them.
     */
    private void validate() {
        boolean status = true;
        if (editTextName.getText() == null || editTextName.getText().toString().trim().isEmpty()) {
            editTextName.setError("Required");
            status = false;
        } else {
            editTextName.setError(null);
        }
        if (editTextAddress.getText() == null || editTextAddress.getText().toString().trim().isEmpty()) {
            editTextAddress.setError("Required");
            status = false;
        } else {
            editTextAddress.setError(null);
        }
        if (editTextPurpose.getText() == null || editTextPurpose.getText().toString().trim().isEmpty()) {
            editTextPurpose.setError("Required");
            status = false;
        } else {
            editTextPurpose.setError(null);
        }
        if (editTextPhone.getText() == null || editTextPhone.getText().toString().trim().isEmpty()) {
            editTextPhone.setError("Required");
            imageButtonFindVisitor.setEnabled(false);
            status = false;
        } else if (editTextPhone.getText().toString().trim().length() < 10 || editTextPhone.getText().toString().trim().length() > 10) {
            editTextPhone.setError("Phone number must be 10 digit long");
            imageButtonFindVisitor.setEnabled(false);
            status = false;
        } else {
            editTextPhone.setError(null);
            imageButtonFindVisitor.setEnabled(true);
        }

        // These fields are filled only by pickTime and emptied by its range checks, so an empty
        // value means no valid pick yet.
        if (textViewStartTime.getText() == null || textViewStartTime.getText().toString().trim().isEmpty()) {
            textViewStartTime.setError("Required");
            status = false;
        } else {
            textViewStartTime.setError(null);
        }

        if (textViewEndTime.getText() == null || textViewEndTime.getText().toString().trim().isEmpty()) {
            textViewEndTime.setError("Required");
            status = false;
        } else {
            textViewEndTime.setError(null);
        }

        if (status) {
            buttonSubmit.setEnabled(true);
        } else {
            buttonSubmit.setEnabled(false);
        }
    }


    /**
     * Opens the date dialog on calendarTimeStamp's current date, which is today on the first pick.
     * Choosing a date chains into pickTime, and backing out of the time dialog leaves the new date
     * in the calendar without updating any field.
     */
    public void pickDate(final boolean isStartTime) {
        int year = calendarTimeStamp.get(Calendar.YEAR);
        int month = calendarTimeStamp.get(Calendar.MONTH);
        int dayOfMonth = calendarTimeStamp.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(AddPreApprovedVisitorActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Hour and minute keep the values from the previous pick until the time
                        // dialog sets them.
                        calendarTimeStamp.set(year, monthOfYear, dayOfMonth);
                        pickTime(isStartTime);
                    }
                }, year, month, dayOfMonth);
        dialog.show();
    }

    /**
     * The time dialog opens at the current wall-clock hour and minute rather than the previously
     * picked time, and it runs in 12-hour mode because of the false argument.
     */
    public void pickTime(final boolean isStartTime) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(AddPreApprovedVisitorActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                // Only hour and minute change, so picking 14:30 when the calendar was created at
                // 09:12:27 gives a time of 14:30:27.
                calendarTimeStamp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarTimeStamp.set(Calendar.MINUTE, minute);

                Date date = new Date();
                date.setTime(calendarTimeStamp.getTimeInMillis());
                // The pickedTime field holds the formatted text of whichever value was just picked,
                // start or end, in the device's default locale and time zone, e.g. "yyyy-MM-dd
                // HH:mm:ss" gives "2024-03-05 14:30:00".
                pickedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                if (isStartTime) {
                    startTimeMilliseconds = calendarTimeStamp.getTimeInMillis();
                    textViewStartTime.setText(pickedTime);
                } else {
                    endTimeMilliseconds = calendarTimeStamp.getTimeInMillis();
                    textViewEndTime.setText(pickedTime);
                }
                // Once an end time has been picked, both checks run after every pick, whichever
                // field was picked; either failure clears only the end field and marks it "Invalid".
                if (endTimeMilliseconds != 0 && endTimeMilliseconds < startTimeMilliseconds) {
                    textViewEndTime.setText(null);
                    textViewEndTime.setError("Invalid");
                    toast("End time can not be smaller than start time");
                }
                // Compared against the device clock at the moment of the pick. An end time of
                // 10:00 today picked at 11:00 fails here even if the start is 09:00, and when both
                // checks fail, both toasts are shown.
                if (endTimeMilliseconds != 0 && endTimeMilliseconds < System.currentTimeMillis()) {
                    textViewEndTime.setText(null);
                    textViewEndTime.setError("Invalid");
                    toast("End time can not be smaller than current time");
                }
                // Runs after the range checks so that a cleared end field disables submit.
                validate();
            }
        }, hour, minute, false);
        dialog.show();
    }


    /**
     * Builds the invitation text from the stored user name, the selected flat's building, flat
     * number and society name, and both times formatted by Utility.
     */
    private String getSms(Long startTime, Long endTime) {
        Flat flat = FlatSelection.getSelectedFlat();
        // The tokens {N} and {0} are kept literally in the string; this method does not replace
        // them.
        String sms = new SharedPref(this).getUserName() + " has invited you to " + flat.getBuildingName() + "-" + flat.getFlatNumber() + " " + flat.getSociety().getName() + " between " + Utility.getDateWithoutRunningYear(startTime) + " - " + Utility.getDateWithoutRunningYear(endTime) + " using gatepass.example.{N}Please use {0} as entry code at the gate.";
        // The address and map lines are appended only when the selected society and that value are
        // non-null, so either or both can be missing from the text.
        if (FlatSelection.getSelectedSociety() != null && FlatSelection.getSelectedSociety().getAddress() != null) {
            sms = sms + "{N}Detail Address: " + FlatSelection.getSelectedSociety().getAddress();
        }
        if (FlatSelection.getSelectedSociety() != null && FlatSelection.getSelectedSociety().getGoogleMap() != null) {
            sms = sms + "{N}Google Map Link: " + FlatSelection.getSelectedSociety().getGoogleMap();
        }
        return sms;
    }

    /**
     * Runs on the AsyncTask thread and reads the form directly, so it depends on validate having
     * enabled submit with filled fields and valid times.
     */
    private void updatePreApprovedVisitor() {
        final RestClient restClient = ServiceGenerator.createService(RestClient.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The same bearer-token header format is used by getVisitor.
        headers.put("Authorization", "Bearer " + new SharedPref(this).getUserToken());
        PreApprovedVisitor visitor = new PreApprovedVisitor();
        visitor.setId(preApprovedVisitorId);
        visitor.setName(editTextName.getText().toString());
        visitor.setPhone(editTextPhone.getText().toString());
        visitor.setAddress(editTextAddress.getText().toString());
        visitor.setPurpose(editTextPurpose.getText().toString());
        // Any checked state other than the multiple-visit button, including no selection, sends
        // "0".
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButtonMultipleVisit) {
            visitor.setIsUseMultipleTimes("1");
        } else {
            visitor.setIsUseMultipleTimes("0");
        }

        // Epoch milliseconds as text, for example 1709629200000 becomes "1709629200000"; an
        // unpicked time is sent as "0".
        visitor.setStartTime(startTimeMilliseconds + "");
        visitor.setEndTime(endTimeMilliseconds + "");
        // The flat id is read from the application-wide selection, both inside the visitor and as
        // the request's first argument.
        visitor.setFlatId(SubApplication.selected_flat_id + "");
        visitor.setIsExpired("0");
        visitor.setSms(getSms(startTimeMilliseconds, endTimeMilliseconds));
        // The vehicle number is set only when the field's text is non-null; an empty field still
        // sends an empty string.
        if (editTextVehicle.getText() != null) {
            visitor.setVehicleNumber(editTextVehicle.getText().toString());
        }
        final PreApprovedVisitorRequest preApprovedVisitorRequest = new PreApprovedVisitorRequest(SubApplication.selected_flat_id, visitor);
        Call<PreApprovedVisitorResponse> call = restClient.addPreApprovedVisitor(headers, preApprovedVisitorRequest);
        Callback<PreApprovedVisitorResponse> requestCallBack = new Callback<PreApprovedVisitorResponse>() {
            @Override
            public void onResponse(Call<PreApprovedVisitorResponse> call, Response<PreApprovedVisitorResponse> response) {
                try {
                    PreApprovedVisitorResponse responseData = response.body();
                    // A null body gets the failure message too.
                    if (responseData != null) {
                        // Only status 1 counts as success; any other status gets the same failure
                        // toast as a null body.
                        if (responseData.getStatus() == 1) {
                            Intent data = new Intent();

                            // The result intent carries no extras, so the caller learns only that
                            // the save succeeded.
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            toast("Failed to update, please try again later");
                        }
                    } else {
                        toast("Failed to update, please try again later");
                    }
                    // Runs after finish as well, because finish does not dismiss the dialog, and
                    // cancelProgress posts the dismissal to the UI thread.
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("Failed to update, please try again later");
                    cancelProgress();
                }
            }

            @Override
            public void onFailure(Call<PreApprovedVisitorResponse> call, Throwable t) {
                try {
                    toast("Failed to fetch data, please try again later");
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };
        call.enqueue(requestCallBack);
    }

    /**
     * Posts through runOnUiThread so both the background task and the callbacks can call it.
     */
    private void toast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddPreApprovedVisitorActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from getVisitor on the AsyncTask thread.
     */
    private void displayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setTitle("Loading, Please wait...");
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Posted to the UI thread like displayProgress. Every path out of both network methods calls
     * it once.
     */
    private void cancelProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Looks up an existing visitor record by the phone number as typed, without trimming, and
     * copies its fields into the form.
     */
    private void getVisitor() {
        String userToken = new SharedPref(AddPreApprovedVisitorActivity.this).getUserToken();
        // The connection check comes first, so when offline no request is built.
        if (connectionDetector.isConnectingToInternet()) {
            displayProgress();
            RestClient restClient = ServiceGenerator.createService(RestClient.class);
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Authorization", "Bearer " + userToken);

            Call<VisitorResponse> call = restClient.getVisitor(headers, new VisitorRequest(editTextPhone.getText().toString()));
            Callback<VisitorResponse> requestCallBack = new Callback<VisitorResponse>() {
                @Override
                public void onResponse(Call<VisitorResponse> call, Response<VisitorResponse> response) {
                    try {
                        VisitorResponse responseData = response.body();
                        if (responseData != null) {
                            if (responseData.getStatus() == 1) {
                                // A status of 1 with no visitor record gets the same "not found"
                                // toast as a non-1 status.
                                if (responseData.getData().getVisitor() != null) {
                                    Visitor visitor = responseData.getData().getVisitor();
                                    editTextName.setText(visitor.getName());
                                    // Setting text fires the TextWatchers, so validate reruns with
                                    // the fetched values; the vehicle field has no watcher and
                                    // does not trigger it.
                                    editTextPhone.setText(visitor.getPhone());
                                    editTextAddress.setText(visitor.getAddress());
                                    editTextPurpose.setText(visitor.getPurpose());
                                    editTextVehicle.setText(visitor.getVehicleNumber());
                                } else {
                                    toast("Visitor not found");
                                }
                            } else {
                                toast("Visitor not found");
                            }
                        } else {
                            toast("Failed to fetch data, please try again");
                        }
                        cancelProgress();
                    } catch (Exception e) {
                        toast("Failed to fetch data, please try again");
                        e.printStackTrace();
                        cancelProgress();
                    }
                }

                @Override
                public void onFailure(Call<VisitorResponse> call, Throwable t) {
                    try {
                        toast("Failed to fetch data, please try again later");
                        cancelProgress();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            };
            call.enqueue(requestCallBack);
        } else {
            // No request is made when offline; the dialog that the click opened is closed.
            toast("Please connect to the internet and try again");
            cancelProgress();
        }
    }


    /**
     * Shows only a toast with the text "Start Date"; the start field's own click listener is what
     * opens the pickers.
     */
    public void chooseStartDate(View view) {
        toast("Start Date");
    }
}
