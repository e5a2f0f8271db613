/*
 * Shows the occupant details of the flat picked through two linked spinners, society first and
 * then flat. When the shared flat list in SubApplication is empty, it fetches that list from the
 * server first. getFlats runs on a background thread and sends a bearer-token request; on success
 * it passes the flats to FlatSelection.init, and loadFlatSelectionData then refreshes both
 * adapters and sets the spinner positions. Picking a flat calls displayOccupantData, which either
 * fills the form or switches to the add-occupant panel. displayErrorMessage hides the fab and
 * every panel, then shows the panel for its action code.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.adapter.FlatAdapter;
import tech.dravalin.societyappresident.adapter.SocietyAdapter;
import tech.dravalin.societyappresident.helper.FlatSelection;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.model.Flat;
import tech.dravalin.societyappresident.model.Occupant;
import tech.dravalin.societyappresident.network.ConnectionDetector;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.FlatsRequest;
import tech.dravalin.societyappresident.network.model.FlatsResponse;
import tech.dravalin.societyappresident.util.CustomLog;

public class OccupantActivity extends AppCompatActivity {

    private static final String TAG = "OccupantActivity";
    /**
     * Action codes for displayErrorMessage, choosing what replaces the occupant form: the add-flat
     * panel, the add-occupant panel, or the try-again panel with the error text.
     */
    private static final int ADD_FLAT = 1;
    private static final int ADD_OCCUPANT = 2;
    private static final int REFRESH_FLATS = 3;

    private FloatingActionButton fab;
    private ProgressDialog progressDialog;
    /**
     * Panels that share the screen; makeOccupantLayoutVisible and displayErrorMessage switch
     * between them by setting visibility.
     */
    private View occupantLayout;
    private View addOccupantLayout;
    private View addFlatLayout;
    private View tryAgainLayout;
    private Button buttonAddFlat;
    private Button buttonTryAgain;

    private Spinner flatSpinner;
    private Spinner societySpinner;
    private FlatAdapter flatAdapter;
    private SocietyAdapter societyAdapter;

    private ProgressBar loadingProgressBar;
    /**
     * Created again on each init call; getFlats uses it to skip the request when offline.
     */
    private ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupant);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        init();

        // An empty shared list means no flats have been loaded yet, so they are fetched; otherwise
        // the loaded lists only need binding to the spinners.
        if (SubApplication.flats.size() <= 0) {
            displayProgress();
            // getFlats runs on a background thread here, so it touches views only through helpers
            // that post to the UI thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    getFlats();
                }
            });
        } else {
            loadFlatSelectionData();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With flats loaded, the fab opens the add-occupant screen without a flat id
                // extra; with none, it starts another fetch instead.
                if (SubApplication.flats.size() > 0)
                    startActivity(new Intent(OccupantActivity.this, AddOccupantActivity.class));
                else {
                    displayProgress();
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            getFlats();
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs again on every resume. View lookups, adapters and button listeners happen
        // only once because of the null checks; the spinner listeners are set again each time.
        init();
        // Refreshes the form for the selected flat when the user returns from another screen; if
        // getSelectedFlat gives null, the current view is left as it is.
        if (SubApplication.flats.size() > 0 && SubApplication.selected_flat_id != null) {
            Flat flat = FlatSelection.getSelectedFlat();
            if (flat != null) displayOccupantData(flat);
        }
    }

    /**
     * Looks up views and builds adapters only when their fields are null, so it can run from both
     * onCreate and onResume. buttonAddFlat and buttonTryAgain are found inside their own panels,
     * so addFlatLayout and tryAgainLayout must be assigned before them.
     */
    private void init() {
        if (this.fab == null)
            this.fab = findViewById(R.id.fab);

        if (this.progressDialog == null)
            this.progressDialog = new ProgressDialog(this);

        if (this.occupantLayout == null)
            this.occupantLayout = findViewById(R.id.occupant_layout);

        if (this.addOccupantLayout == null)
            this.addOccupantLayout = findViewById(R.id.add_layout);

        if (this.addFlatLayout == null)
            this.addFlatLayout = findViewById(R.id.add_flat_layout);

        if (this.buttonAddFlat == null) {
            this.buttonAddFlat = this.addFlatLayout.findViewById(R.id.buttonAddFlat);
            this.buttonAddFlat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(OccupantActivity.this, AddFlatActivity.class));
                    // finish drops this screen from the back stack, so reaching it again creates a
                    // new instance that fetches or binds flats in onCreate.
                    finish();
                }
            });
        }

        if (this.tryAgainLayout == null)
            this.tryAgainLayout = findViewById(R.id.try_again_layout);

        if (this.buttonTryAgain == null) {
            this.buttonTryAgain = this.tryAgainLayout.findViewById(R.id.buttonTryAgain);
            this.buttonTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayProgress();
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            getFlats();
                        }
                    });
                }
            });
        }
        if (this.societySpinner == null)
            this.societySpinner = findViewById(R.id.spinner_society);

        if (this.societyAdapter == null) {
            // The adapters get the application context, not this activity.
            this.societyAdapter = new SocietyAdapter(getApplicationContext());
            this.societySpinner.setAdapter(this.societyAdapter);
        }

        if (this.flatSpinner == null)
            this.flatSpinner = findViewById(R.id.spinner_flat);

        if (this.flatAdapter == null) {
            this.flatAdapter = new FlatAdapter(getApplicationContext());
            this.flatSpinner.setAdapter(this.flatAdapter);
        }
        // The society index is passed to FlatSelection before the flat adapter is refreshed and
        // the size of filteredFlats is checked.
        this.societySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                FlatSelection.setSelectedSociety(i);
                flatAdapter.notifyDataSetChanged();
                // Keeps the previously chosen flat index when the filtered list still holds it,
                // else falls back to the first flat. Errors from setSelection are printed
                // and otherwise ignored.
                if (SubApplication.filteredFlats.size() > SubApplication.selectedFlatIndex) {
                    try {
                        flatSpinner.setSelection(SubApplication.selectedFlatIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For example, with selectedFlatIndex 3 and two filtered flats, 2 > 3 is
                    // false, so the first flat is selected.
                    try {
                        flatSpinner.setSelection(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Index i is read from SubApplication.filteredFlats, so the flat adapter and that list
        // must stay in step or get(i) can go out of range.
        this.flatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                FlatSelection.setSelectedFlat(i);
                displayOccupantData(SubApplication.filteredFlats.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        this.connectionDetector = new ConnectionDetector(OccupantActivity.this);

    }

    /**
     * Binds already-loaded flats to the spinners. With a saved flat id, it only moves the flat
     * spinner to the stored index. Without one, it applies the stored society index to both
     * FlatSelection and the society spinner, so the society listener can pick the flat. Nothing is
     * selected when filteredFlats is empty.
     */
    private void loadFlatSelectionData() {

        this.societyAdapter.notifyDataSetChanged();
        this.flatAdapter.notifyDataSetChanged();

        try {
            if (SubApplication.filteredFlats.size() > 0) {
                if (SubApplication.selected_flat_id != null) {
                    this.flatSpinner.setSelection(SubApplication.selectedFlatIndex);
                } else {
                    FlatSelection.setSelectedSociety(SubApplication.selectedSocietyIndex);
                    this.societySpinner.setSelection(SubApplication.selectedSocietyIndex);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because getFlats calls it from a background thread.
     */
    private void makeOccupantLayoutVisible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fab.show();
                occupantLayout.setVisibility(View.VISIBLE);
                addOccupantLayout.setVisibility(View.GONE);
                addFlatLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A flat without an occupant gets the add-occupant panel instead of the form. The two flags
     * arrive as strings, and a box is checked when its string contains "1": a value of "1" checks
     * it, while "0" leaves it unchecked.
     */
    private void displayOccupantData(Flat flat) {

        Occupant occupant = flat.getOccupant();

        if (occupant == null) {
            displayErrorMessage("Please add occupant information ", ADD_OCCUPANT);
            return;
        }

        makeOccupantLayoutVisible();

        EditText nameEditText = findViewById(R.id.editTextName);
        EditText phone1EditText = findViewById(R.id.editTextPhone1);
        EditText phone2EditText = findViewById(R.id.editTextPhone2);
        EditText phone3EditText = findViewById(R.id.editTextPhone3);
        EditText smsEditText = findViewById(R.id.editTextSms);
        CheckBox smsOnlyCheckBox = findViewById(R.id.checkBoxSmsOnly);
        CheckBox tenantCheckBox = findViewById(R.id.checkBoxIsTenant);

        if (flat.getOccupant().getIsOnlySms().contains("1"))
            smsOnlyCheckBox.setChecked(true);
        else
            smsOnlyCheckBox.setChecked(false);

        if (flat.getOccupant().getIsTenant().contains("1"))
            tenantCheckBox.setChecked(true);
        else
            tenantCheckBox.setChecked(false);

        nameEditText.setText(occupant.getName());
        phone1EditText.setText(occupant.getPhone1());
        phone2EditText.setText(occupant.getPhone2());
        phone3EditText.setText(occupant.getPhone3());
        smsEditText.setText(occupant.getSmsPhone());

    }

    /**
     * Posted to the UI thread so that background callers such as getFlats can show the dialog.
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
     * Dismisses the progress dialog first, so every error path ends with no spinner showing. For
     * REFRESH_FLATS, it replaces the try-again button's listener with one that also hides the
     * panel before fetching again, and it shows the message. For ADD_OCCUPANT, the text is fixed,
     * and the button opens AddOccupantActivity with the selected flat id as the "flat_id" extra.
     */
    private void displayErrorMessage(final String message, final int action) {

        cancelProgress();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                fab.hide();
                occupantLayout.setVisibility(View.GONE);
                addOccupantLayout.setVisibility(View.GONE);
                addFlatLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.GONE);

                if (action == ADD_FLAT) {
                    addFlatLayout.setVisibility(View.VISIBLE);
                } else if (action == REFRESH_FLATS) {
                    Button buttonTryAgain = tryAgainLayout.findViewById(R.id.buttonTryAgain);
                    buttonTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tryAgainLayout.setVisibility(View.INVISIBLE);
                            displayProgress();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    getFlats();
                                }
                            });
                        }
                    });

                    TextView errorTextView = tryAgainLayout.findViewById(R.id.textViewTryAgain);
                    errorTextView.setText(message);
                    tryAgainLayout.setVisibility(View.VISIBLE);

                } else if (action == ADD_OCCUPANT) {

                    TextView errorTextView = addOccupantLayout.findViewById(R.id.textViewAdd);
                    errorTextView.setText("Please add occupant information");

                    Button buttonAdd = addOccupantLayout.findViewById(R.id.buttonAdd);
                    buttonAdd.setText("Add Occupant");

                    buttonAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(OccupantActivity.this, AddOccupantActivity.class);
                            intent.putExtra("flat_id", SubApplication.selected_flat_id);
                            startActivity(intent);
                        }
                    });

                    addOccupantLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Called from background threads. It shows the occupant panel first, which clears any earlier
     * error panel. It then either reports that there is no connection, or sends the flats request
     * with the stored token in the Authorization header. A response status of 1 means success, and
     * any other status is shown as wrong credentials.
     */
    private void getFlats() {

        makeOccupantLayoutVisible();

        SharedPref sharedPref = new SharedPref(this);
        String token = sharedPref.getUserToken();

        // Offline case: displayErrorMessage also dismisses the dialog that the caller already
        // showed.
        if (!this.connectionDetector.isConnectingToInternet()) {
            displayErrorMessage("Please connect to the internet and try again", REFRESH_FLATS);
            return;
        }

        displayProgress();

        RestClient restClient = ServiceGenerator.createService(RestClient.class);

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + token);

        FlatsRequest request = new FlatsRequest();

        Call<FlatsResponse> call = restClient.getFlats(headers, request);
        // enqueue sends the request asynchronously; on Android, Retrofit delivers these callbacks
        // on the main thread, so the spinners can be updated directly.
        call.enqueue(new Callback<FlatsResponse>() {

            @Override
            public void onResponse(Call<FlatsResponse> call, Response<FlatsResponse> response) {

                try {
                    final FlatsResponse flatResponse = response.body();
                    // Retrofit gives a null body for unsuccessful HTTP responses, which shows
                    // the try-again panel.
                    if (flatResponse != null) {
                        if (flatResponse.getStatus() == 1) {
                            CustomLog.i(TAG, " ..................... " + response.body());
                            // After FlatSelection.init, an empty SubApplication.flats means the
                            // account has no flats, which leads to the add-flat panel.
                            FlatSelection.init(flatResponse.getData().getFlats());
                            if (SubApplication.flats.size() > 0) {
                                loadFlatSelectionData();
                            } else {
                                displayErrorMessage("Please add flats first", ADD_FLAT);
                            }
                        } else {
                            displayErrorMessage("Wrong credentials", REFRESH_FLATS);
                            CustomLog.i(TAG, " ......Login..Failed............. ");
                        }
                    } else {
                        displayErrorMessage("Failed to fetch data, please try again later", REFRESH_FLATS);
                    }
                    // The success path ends here with the dialog closed; the error branches
                    // already closed it in displayErrorMessage.
                    cancelProgress();
                } catch (Exception ex) {
                    displayErrorMessage("Failed to fetch data, please try again", REFRESH_FLATS);
                    ex.printStackTrace();
                    cancelProgress();
                }

            }

            @Override
            public void onFailure(Call<FlatsResponse> call, Throwable t) {
                try {
                    displayErrorMessage("Failed to fetch data, please try again later", REFRESH_FLATS);
                    cancelProgress();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

}
