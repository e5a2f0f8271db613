/*
 * Shows the pre-approved visitors of one flat that the resident picks with society and flat
 * spinners, and lets each visitor be added, edited, deleted or shared as a QR-code invitation.
 * Flats live in shared state in SubApplication and FlatSelection. When that state is empty,
 * getFlats loads it, and loadFlatSelectionData then drives the spinners, whose flat listener calls
 * displayPreApprovedVisitorData. That method either fetches visitor data once through
 * getPreApprovedVisitor and caches it in preApprovedVisitorResponses, or picks the selected flat's
 * visitors out of the cache into the list behind mAdapter. Network calls are enqueued from
 * background runnables, so the progress, error and layout helpers post their view changes with
 * runOnUiThread.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.adapter.FlatAdapter;
import tech.dravalin.societyappresident.adapter.PreApprovedVisitorAdapter;
import tech.dravalin.societyappresident.adapter.SocietyAdapter;
import tech.dravalin.societyappresident.helper.FlatSelection;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.helper.Utility;
import tech.dravalin.societyappresident.model.Flat;
import tech.dravalin.societyappresident.model.PreApprovedVisitor;
import tech.dravalin.societyappresident.network.ConnectionDetector;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.FlatsRequest;
import tech.dravalin.societyappresident.network.model.FlatsResponse;
import tech.dravalin.societyappresident.network.model.PreApprovedVisitorRequest;
import tech.dravalin.societyappresident.network.model.PreApprovedVisitorResponse;
import tech.dravalin.societyappresident.util.CustomLog;

/**
 * Receives the adapter's delete, share and edit clicks as row positions, and each position is used
 * as an index into preApprovedVisitors.
 */
public class PreApprovedVisitorActivity extends AppCompatActivity implements PreApprovedVisitorAdapter.OnClickListener {

    private static final String TAG = PreApprovedVisitorActivity.class.getSimpleName();
    /**
     * Used for both the add and the edit screen, so onActivityResult refetches the visitors after
     * either one returns RESULT_OK.
     */
    private static final int REQUEST_ADD_PRE_APPROVED_VISITOR = 1001;
    /**
     * These four action codes tell displayErrorMessage which placeholder to show and what its
     * button does.
     */
    private static final int ADD_FLAT = 1;
    private static final int ADD_VISITOR = 2;
    private static final int REFRESH_FLATS = 3;
    private static final int REFRESH_VISITORS = 4;


    private SocietyAdapter societyAdapter;
    private FlatAdapter flatAdapter;
    private Spinner societySpinner, flatSpinner;

    /**
     * Rows shown by mAdapter. The list is filled in place with clear and addAll from the cached
     * response, and trimmed by removeVisitor.
     */
    private List<PreApprovedVisitor> preApprovedVisitors = new ArrayList<>();
    private ConnectionDetector connectionDetector;
    private RecyclerView recyclerViewPreApprovedVisitors;

    private PreApprovedVisitorAdapter mAdapter;
    private ProgressDialog progressDialog;
    private View addFlatLayout, addPreApprovedVisitorLayout, tryAgainLayout;
    private Button buttonTryAgain, buttonAddFlat;
    private FloatingActionButton fab;
    private SharedPref sharedPref;
    private ProgressBar loadingProgressBar;
    /**
     * Last successful visitor response, holding a list of flats that each carry their visitors.
     * While it is null, displayPreApprovedVisitorData fetches instead of filtering, and later flat
     * changes are served from it without a new request.
     */
    private PreApprovedVisitorResponse preApprovedVisitorResponses;
    /**
     * Set to this activity the first time init runs.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_approved_visitor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before the checks below, which use the spinners, adapters and fab that it looks
        // up.
        init();

        // The flat list in SubApplication outlives this screen, so when it is already filled, no
        // request is made and only the spinners are set up.
        if (SubApplication.flats.size() > 0) {
            loadFlatSelectionData();
        } else {
            displayProgress();
            // getFlats reads shared preferences and builds the request, so it is started from a
            // background runnable rather than from onCreate itself.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    getFlats();
                }
            });
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until flats are loaded, a tap retries the flat load instead of opening the add
                // screen. A later tap, once flats exist, calls addVisitor.
                if (SubApplication.flats.size() > 0) {
                    addVisitor();
                } else {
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
        // init runs again on every resume. The null checks keep view lookups and the spinner
        // adapters from being repeated, but the spinner listeners and the list adapter are bound
        // again each time.
        init();
    }

    /**
     * Creates each view reference, SharedPref, the progress dialog and the spinner adapters only
     * when its field is still null, so repeated calls from onResume reuse them. The society and
     * flat listeners, connectionDetector, mAdapter and the RecyclerView's layout manager are
     * replaced on every call.
     */
    private void init() {
        if (context == null) {
            context = PreApprovedVisitorActivity.this;
        }

        if (sharedPref == null) {
            sharedPref = new SharedPref(context);
        }
        if (fab == null) {
            fab = findViewById(R.id.fab);
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        if (addPreApprovedVisitorLayout == null) {
            addPreApprovedVisitorLayout = findViewById(R.id.add_layout);
        }

        if (addFlatLayout == null) {
            addFlatLayout = findViewById(R.id.add_flat_layout);
        }

        // The listener is attached only the first time the button is found. It opens
        // AddFlatActivity and closes this screen, so a new flat is picked up when the user comes
        // back through another route.
        if (buttonAddFlat == null) {
            buttonAddFlat = addFlatLayout.findViewById(R.id.buttonAddFlat);
            buttonAddFlat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PreApprovedVisitorActivity.this, AddFlatActivity.class));
                    finish();
                }
            });
        }

        if (tryAgainLayout == null) {
            tryAgainLayout = findViewById(R.id.try_again_layout);
        }
        if (buttonTryAgain == null) {
            buttonTryAgain = tryAgainLayout.findViewById(R.id.buttonTryAgain);
        }

        if (societySpinner == null) {
            societySpinner = findViewById(R.id.spinner_society);
        }

        if (societyAdapter == null) {
            societyAdapter = new SocietyAdapter(getApplicationContext());
            societySpinner.setAdapter(societyAdapter);
        }

        if (flatSpinner == null) {
            flatSpinner = findViewById(R.id.spinner_flat);
        }

        if (flatAdapter == null) {
            flatAdapter = new FlatAdapter(getApplicationContext());
            flatSpinner.setAdapter(flatAdapter);
        }

        societySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the new society in FlatSelection, then redraws the flat spinner so its
                // rows follow that society.
                FlatSelection.setSelectedSociety(i);
                flatAdapter.notifyDataSetChanged();
                // Restores the stored flat index when it still fits the new society's flats,
                // otherwise falls back to the first flat. Errors from setSelection are printed
                // and otherwise ignored.
                if (SubApplication.filteredFlats.size() > SubApplication.selectedFlatIndex) {
                    try {
                        flatSpinner.setSelection(SubApplication.selectedFlatIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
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
        flatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is used directly as an index into
                // SubApplication.filteredFlats, so that list and the flat adapter's rows have to
                // line up. Any flat change leads to a redraw from the cache or to a first fetch.
                FlatSelection.setSelectedFlat(i);
                displayPreApprovedVisitorData(SubApplication.filteredFlats.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Rebuilt on each init and read by getFlats before each flat request.
        connectionDetector = new ConnectionDetector(this);

        if (recyclerViewPreApprovedVisitors == null) {
            recyclerViewPreApprovedVisitors = findViewById(R.id.recycler_view);
        }
        // A new adapter over the same preApprovedVisitors list is set on every init.
        mAdapter = new PreApprovedVisitorAdapter(this, preApprovedVisitors, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewPreApprovedVisitors.setLayoutManager(mLayoutManager);
        recyclerViewPreApprovedVisitors.setItemAnimator(new DefaultItemAnimator());

        Utility.calculateNoOfColumns(getApplicationContext());

        recyclerViewPreApprovedVisitors.setAdapter(mAdapter);
    }

    /**
     * Redraws both spinners from the shared flat data and then selects one entry, so that the
     * spinner listeners set in init carry on to displayPreApprovedVisitorData. Nothing is selected
     * when filteredFlats is empty, and selection errors are printed and ignored.
     */
    private void loadFlatSelectionData() {
        societyAdapter.notifyDataSetChanged();
        flatAdapter.notifyDataSetChanged();
        try {
            if (SubApplication.filteredFlats.size() > 0) {
                // When a flat id is already stored, only the flat spinner is moved to its stored
                // index. Otherwise the stored society index is applied to FlatSelection and to the
                // society spinner, and the society listener then picks the flat.
                if (SubApplication.selected_flat_id != null) {
                    flatSpinner.setSelection(SubApplication.selectedFlatIndex);
                } else {
                    FlatSelection.setSelectedSociety(SubApplication.selectedSocietyIndex);
                    societySpinner.setSelection(SubApplication.selectedSocietyIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from getFlats on a background thread, so the visibility changes are posted. It shows
     * the list and the fab and hides all three placeholders.
     */
    private void makePreApprovedVisitorLayoutVisible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fab.show();
                recyclerViewPreApprovedVisitors.setVisibility(View.VISIBLE);
                addPreApprovedVisitorLayout.setVisibility(View.GONE);
                addFlatLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Takes one of three paths. A null flat shows the flat retry placeholder, and a missing cache
     * starts a fetch. Otherwise the cache is searched by flat id. For example, with cached flats 7
     * and 9 and flat 9 selected with two visitors, the list is replaced by those two rows and the
     * loop stops. If flat 9 has no visitors, the add-visitor placeholder is shown. If no cached
     * flat matches, the list is left as it was.
     */
    private void displayPreApprovedVisitorData(Flat selectedFlat) {
        // The list layout is shown first, and either error branch below hides it again.
        makePreApprovedVisitorLayoutVisible();
        if (selectedFlat == null) {
            displayErrorMessage("Failed to load flat data, please try again", REFRESH_FLATS);
        } else if (preApprovedVisitorResponses == null) {
            // The dialog is posted to the UI thread, while the request itself is built on a
            // background thread.
            displayProgress();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    getPreApprovedVisitor();
                }
            });
        } else {
            ArrayList<Flat> flats = preApprovedVisitorResponses.getData().getFlats();
            if (flats != null) {
                for (Flat flat : flats) {
                    // The ids are compared as long values, since comparing two boxed ids with ==
                    // would compare object identity.
                    if (flat.getId().longValue() == selectedFlat.getId().longValue()) {
                        ArrayList<PreApprovedVisitor> preApprovedVisitors = flat.getPreApprovedVisitors();
                        if (preApprovedVisitors != null) {
                            if (preApprovedVisitors.size() <= 0) {
                                displayErrorMessage("Please add pre-approved visitor", ADD_VISITOR);
                            } else {
                                this.preApprovedVisitors.clear();
                                this.preApprovedVisitors.addAll(preApprovedVisitors);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Also reached from background threads through getFlats, so it is posted to the UI thread. It
     * resets the dialog title each time.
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
     * Called after every network outcome, including the error paths where displayErrorMessage has
     * already dismissed the dialog. Dismissing twice goes through the same posted call.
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
     * Dismisses progress and then, on the UI thread, hides the list, the fab and every placeholder
     * before showing the one picked by action. An unknown action leaves everything hidden. The
     * message text is used only by the two retry actions.
     */
    private void displayErrorMessage(String message, int action) {
        cancelProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fab.hide();
                recyclerViewPreApprovedVisitors.setVisibility(View.GONE);
                addPreApprovedVisitorLayout.setVisibility(View.GONE);
                addFlatLayout.setVisibility(View.GONE);
                tryAgainLayout.setVisibility(View.GONE);
                if (action == ADD_FLAT) {
                    addFlatLayout.setVisibility(View.VISIBLE);
                } else if (action == REFRESH_FLATS) {
                    // The retry listener is set again on each error, so the button always repeats
                    // the request type of the latest failure, flats here and visitors in the
                    // branch below.
                    Button buttonTryAgain = tryAgainLayout.findViewById(R.id.buttonTryAgain);
                    buttonTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // INVISIBLE keeps the placeholder's space in the layout while the
                            // retry runs, unlike GONE.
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
                    TextView textViewTryAgain = tryAgainLayout.findViewById(R.id.textViewTryAgain);
                    textViewTryAgain.setText(message);
                    tryAgainLayout.setVisibility(View.VISIBLE);
                } else if (action == REFRESH_VISITORS) {
                    Button buttonTryAgain = tryAgainLayout.findViewById(R.id.buttonTryAgain);
                    buttonTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tryAgainLayout.setVisibility(View.INVISIBLE);
                            displayProgress();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    getPreApprovedVisitor();
                                }
                            });
                        }
                    });
                    TextView textViewTryAgain = tryAgainLayout.findViewById(R.id.textViewTryAgain);
                    textViewTryAgain.setText(message);
                    tryAgainLayout.setVisibility(View.VISIBLE);
                } else if (action == ADD_VISITOR) {
                    // This placeholder always shows its own fixed texts, whatever message was
                    // passed in.
                    TextView textViewAdd = addPreApprovedVisitorLayout.findViewById(R.id.textViewAdd);
                    textViewAdd.setText("Please add pre-approved visitor");
                    Button buttonAdd = addPreApprovedVisitorLayout.findViewById(R.id.buttonAdd);
                    buttonAdd.setText("Add Pre-Approved Visitor");
                    buttonAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addVisitor();
                        }
                    });
                    addPreApprovedVisitorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Runs on a background thread. It shows the list layout and checks connectivity, then enqueues
     * the flat request. On status 1 the response is passed to FlatSelection.init. After that, a
     * non-empty shared flat list goes on to loadFlatSelectionData, and an empty one shows the
     * add-flat placeholder. A different status, a null body or an exception shows the flat retry
     * placeholder.
     */
    private void getFlats() {
        makePreApprovedVisitorLayoutVisible();
        // A local SharedPref is built here instead of using the field, but it reads the same
        // stored user token.
        SharedPref sharedPref = new SharedPref(this);
        String userToken = sharedPref.getUserToken();

        if (!connectionDetector.isConnectingToInternet()) {
            displayErrorMessage("Please connect to the internet and try again", REFRESH_FLATS);
        } else {

            displayProgress();
            RestClient restClient = ServiceGenerator.createService(RestClient.class);

            Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("Accept", "application/json");
            // The token is joined as a string, so a missing token is sent as "Bearer null" rather
            // than failing here.
            headerMap.put("Authorization", "Bearer " + userToken);

            Call<FlatsResponse> call = restClient.getFlats(headerMap, new FlatsRequest());

            call.enqueue(new Callback<FlatsResponse>() {
                @Override
                public void onResponse(Call<FlatsResponse> call, Response<FlatsResponse> response) {
                    try {
                        FlatsResponse responseModel = response.body();
                        if (responseModel != null) {
                            // Only status 1 counts as success. Any other value is reported to the
                            // user as a credentials error.
                            if (responseModel.getStatus() == 1) {
                                CustomLog.i(TAG, " ..................... " + response.body());
                                FlatSelection.init(responseModel.getData().getFlats());

                                if (SubApplication.flats.size() > 0) {
                                    loadFlatSelectionData();
                                } else {
                                    displayErrorMessage("Please add preApprovedVisitors first", ADD_FLAT);
                                }
                            } else {
                                displayErrorMessage("Wrong credentials", REFRESH_FLATS);
                                CustomLog.i(TAG, " ......Login..Failed............. ");
                            }
                        } else {
                            displayErrorMessage("Failed to fetch data, please try again later", REFRESH_FLATS);
                        }
                        // Dismisses the dialog on the success path as well, where no error message
                        // has done so.
                        cancelProgress();
                    } catch (Exception e) {
                        displayErrorMessage("Failed to fetch data, please try again", REFRESH_FLATS);
                        e.printStackTrace();
                        cancelProgress();
                    }
                }

                @Override
                public void onFailure(Call<FlatsResponse> call, Throwable t) {
                    try {
                        displayErrorMessage("Failed to fetch data, please try again later", REFRESH_FLATS);
                        cancelProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void setPreApprovedVisitors(PreApprovedVisitorResponse responseModel) {
        preApprovedVisitorResponses = responseModel;
    }

    /**
     * Asks for the visitors of SubApplication.selected_flat_id with no connectivity check. On
     * status 1 the whole response becomes the cache, and the flat returned by
     * FlatSelection.getSelectedFlat is redrawn from it. Any other outcome shows the visitor retry
     * placeholder.
     */
    private void getPreApprovedVisitor() {
        RestClient restClient = ServiceGenerator.createService(RestClient.class);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Authorization", "Bearer " + sharedPref.getUserToken());

        // A null visitor makes this a listing request. The delete request below sends the same
        // type with a visitor that carries only its id.
        final PreApprovedVisitorRequest request = new PreApprovedVisitorRequest(SubApplication.selected_flat_id, null);
        Call<PreApprovedVisitorResponse> call = restClient.getPreApprovedVisitor(headerMap, request);

        call.enqueue(new Callback<PreApprovedVisitorResponse>() {
            @Override
            public void onResponse(Call<PreApprovedVisitorResponse> call, Response<PreApprovedVisitorResponse> response) {
                try {
                    PreApprovedVisitorResponse responseModel = response.body();
                    if (responseModel != null) {
                        if (responseModel.getStatus() == 1) {
                            // The cache is stored before the redraw, so
                            // displayPreApprovedVisitorData takes its filter path and does not
                            // start another fetch.
                            setPreApprovedVisitors(responseModel);
                            displayPreApprovedVisitorData(FlatSelection.getSelectedFlat());
                        } else {
                            displayErrorMessage("Failed to fetch data, please try again later", REFRESH_VISITORS);
                            CustomLog.i(TAG, " ......Login..Failed............. ");
                        }
                    } else {
                        displayErrorMessage("Failed to fetch data, please try again later", REFRESH_VISITORS);
                    }
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    displayErrorMessage("Failed to fetch data, please try again later", REFRESH_VISITORS);
                    cancelProgress();
                }
            }

            @Override
            public void onFailure(Call<PreApprovedVisitorResponse> call, Throwable t) {
                try {
                    displayErrorMessage("Failed to fetch data, please try again later", REFRESH_VISITORS);
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletion always goes through a confirmation dialog first.
     */
    @Override
    public void onDeleteClicked(int position) {
        showConfirmationDialog(position, "Are you sure you want to delete this visitor pass permanently");
    }

    @Override
    public void onShareClicked(int position) {
        progressDialog.setTitle("Please wait...");
        displayProgress();
        // The QR bitmap, the JPEG file write and the share intent are all done off the UI thread,
        // and the dialog is dismissed just before the chooser opens.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                shareQRCode(position);
            }
        });

    }

    /**
     * Encodes the selected flat's id and the visitor's code as a QR bitmap, writes it to a JPEG in
     * the external cache and shares it with an invitation text through a chooser. For example,
     * flat id 12 and code 4821 give the QR text "12,4821". If encoding fails, only the text is
     * shared. Only a missing resource is caught at this level.
     */
    private void shareQRCode(int position) {
        try {
            Flat selectedFlat = FlatSelection.getSelectedFlat();
            // QR payload: flat id and the visitor's entry code
            String qrContent = selectedFlat.getId() + "," + preApprovedVisitors.get(position).getOtp();

            Bitmap bitmap = null;
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                // Produces a 200 by 200 QR code. On WriterException, bitmap stays null and the
                // text-only branch below is taken.
                BitMatrix bitMatrix = multiFormatWriter.encode(qrContent, BarcodeFormat.QR_CODE, 200, 200);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                bitmap = barcodeEncoder.createBitmap(bitMatrix);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // The invitation names the user, the flat and the society, plus the visit window
            // formatted by Utility.getDateWithoutRunningYear and the entry code.
            String message = sharedPref.getUserName() + " has invited you to " + selectedFlat.getBuildingName() + "-" + selectedFlat.getFlatNumber() + " " + selectedFlat.getSociety().getName()
                    + " between " + Utility.getDateWithoutRunningYear(preApprovedVisitors.get(position).getStartTime()) + " - " + Utility.getDateWithoutRunningYear(preApprovedVisitors.get(position).getEndTime())
                    + " using visitorpass.example.\n\nPlease use " + preApprovedVisitors.get(position).getOtp() + " as entry code at the gate.";

            // The address and the map link are appended only when the selected society exists and
            // has a value for them.
            if(FlatSelection.getSelectedSociety() != null  && FlatSelection.getSelectedSociety().getAddress() != null) {
                message = message + "\n\nDetail Address: " + FlatSelection.getSelectedSociety().getAddress();
            }
            if(FlatSelection.getSelectedSociety() != null && FlatSelection.getSelectedSociety().getGoogleMap() != null) {
                message = message + "\n\nGoogle Map Link: " + FlatSelection.getSelectedSociety().getGoogleMap();
            }

            if (bitmap == null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitation");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                cancelProgress();
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
            } else {
                // The name is fixed, so each share overwrites the image from the previous one.
                String path = getExternalCacheDir() + "/qr_code.jpg";
                File file = new File(path);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Exception e) {
                    // A missing or partial image is not shared.
                    e.printStackTrace();
                    cancelProgress();
                    toast("Failed to share");
                    return;
                }
                // FileProvider only returns a URI when this authority matches a provider declared
                // for the app, and that URI lets the receiving app read a file from this app's
                // cache.
                Uri bmpUri = FileProvider.getUriForFile(
                        this,
                        getPackageName()+".provider",
                        file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitation");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                // With the image type set, EXTRA_STREAM carries the QR picture and EXTRA_TEXT
                // carries the invitation alongside it.
                shareIntent.setType("image/*");
                cancelProgress();
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the same screen as addVisitor, with the visitor's id added. Because it uses the same
     * request code, a successful edit also refetches the list.
     */
    @Override
    public void onEditClicked(int position) {
        Intent intent = new Intent(this, AddPreApprovedVisitorActivity.class);
        intent.putExtra("flat_id", SubApplication.selected_flat_id);
        intent.putExtra("visitor_id", preApprovedVisitors.get(position).getId());
        startActivityForResult(intent, REQUEST_ADD_PRE_APPROVED_VISITOR);
    }

    private void toast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PreApprovedVisitorActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Titles the dialog with the visitor's name. Confirm starts the delete on a background thread
     * and closes the dialog, while cancel only closes it. The position is captured now and used
     * when the request is built.
     */
    public void showConfirmationDialog(int position, String message) {
        final Dialog dialog = new Dialog(PreApprovedVisitorActivity.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.confirmation_dialog);
        dialog.setCancelable(true);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        Button buttonCancel = dialog.findViewById(R.id.buttonCancel);
        Button buttonConfirm = dialog.findViewById(R.id.buttonConfirm);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        textViewMessage.setText(message);
        textViewTitle.setText(preApprovedVisitors.get(position).getName());
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        deletePreApprovedVisitor(position);
                    }
                });
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Sends a delete for the visitor at position, under the selected flat id. On status 1 the row
     * is removed locally without refetching, and any other outcome shows a toast. The list is not
     * changed on failure.
     */
    private void deletePreApprovedVisitor(int position) {
        RestClient restClient = ServiceGenerator.createService(RestClient.class);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "application/json");
        headerMap.put("Authorization", "Bearer " + new SharedPref(PreApprovedVisitorActivity.this).getUserToken());

        PreApprovedVisitor preApprovedVisitor = new PreApprovedVisitor();
        // Only the id is copied into a new visitor object, so the request carries just what
        // identifies the pass.
        preApprovedVisitor.setId(preApprovedVisitors.get(position).getId());

        final PreApprovedVisitorRequest request = new PreApprovedVisitorRequest(SubApplication.selected_flat_id, preApprovedVisitor);
        Call<PreApprovedVisitorResponse> call = restClient.deletePreApprovedVisitor(headerMap, request);

        call.enqueue(new Callback<PreApprovedVisitorResponse>() {
            @Override
            public void onResponse(Call<PreApprovedVisitorResponse> call, Response<PreApprovedVisitorResponse> response) {
                try {
                    PreApprovedVisitorResponse responseModel = response.body();
                    if (responseModel != null) {
                        if (responseModel.getStatus() == 1) {
                            removeVisitor(position);
                        } else {
                            toast("Failed to update, please try again later");
                        }
                    } else {
                        toast("Failed to update, please try again later");
                    }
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
        });
    }

    /**
     * Removes the row from both the displayed list and the cached flat's visitor list, so a later
     * redraw from the cache does not bring it back. Both use the same index, which holds because
     * the displayed list was filled from that cached list in order. For example, with visitors A,
     * B and C, deleting position 1 leaves A and C in both lists, and the adapter is told that row
     * 1 went away.
     */
    private void removeVisitor(int position) {
        try {
            preApprovedVisitors.remove(position);
            if (preApprovedVisitorResponses != null) {
                ArrayList<Flat> flats = preApprovedVisitorResponses.getData().getFlats();
                if (flats != null) {
                    for (Flat flat : flats) {
                        if (SubApplication.selected_flat_id != null
                                && flat.getId().longValue() == SubApplication.selected_flat_id.longValue()) {
                            flat.getPreApprovedVisitors().remove(position);
                        }
                    }
                }
            }
            mAdapter.notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only the flat id, so the opened screen creates a new visitor rather than editing one.
     */
    public void addVisitor() {
        Intent intent = new Intent(this, AddPreApprovedVisitorActivity.class);
        intent.putExtra("flat_id", SubApplication.selected_flat_id);
        startActivityForResult(intent, REQUEST_ADD_PRE_APPROVED_VISITOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PRE_APPROVED_VISITOR) {

            // Only a successful result triggers a refetch. It replaces the cache and then redraws
            // the selected flat.
            if (resultCode == RESULT_OK) {
                displayProgress();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        getPreApprovedVisitor();
                    }
                });
            }
        }
    }
}
