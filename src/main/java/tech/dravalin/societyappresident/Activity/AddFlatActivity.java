/*
 * Lists flats the user can accept and adds the one they confirm. onCreate calls init, which shows
 * a progress dialog and starts getFlats in the background. The response decides whether to list
 * new flats, show an error panel with a retry button, or go straight to the dashboard. The adapter
 * and this activity share the flats list, which displayData refills in place. Confirming a flat in
 * the dialog calls addFlat, and a successful add goes through saveDataAndStartDashboardActivity,
 * which stores the flats in FlatSelection, sets the flat-added flag, opens DashboardActivity and
 * closes this screen.
 */
package tech.dravalin.societyappresident.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.adapter.AddFlatAdapter;
import tech.dravalin.societyappresident.helper.FlatSelection;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.helper.Utility;
import tech.dravalin.societyappresident.model.Flat;
import tech.dravalin.societyappresident.network.ConnectionDetector;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.AddFlatRequest;
import tech.dravalin.societyappresident.network.model.AddFlatResponse;
import tech.dravalin.societyappresident.network.model.FlatsRequest;
import tech.dravalin.societyappresident.network.model.FlatsResponse;
import tech.dravalin.societyappresident.util.CustomLog;

public class AddFlatActivity extends AppCompatActivity implements AddFlatAdapter.AddFlatListener {

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll),
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<Flat> flats = new ArrayList<>();
    private AddFlatAdapter mAdapter;
    private ProgressDialog progressDialog;
    private Context context;
    private String TAG = AddFlatActivity.class.getSimpleName();
    /**
     * Error panel, shown by displayErrorMessage and hidden again when its retry button is pressed.
     */
    private View tryAgainLayout;
    private ConnectionDetector connectionDetector;
    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_flat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must be set before init(), because init starts getFlats, which reads the bearer token
        // from this field.
        sharedPref = new SharedPref(this);
        setTitle("Accept Flat");
        init();
        connectionDetector = new ConnectionDetector(context);
    }

    private void init() {
        // The context is set here and read later by the ConnectionDetector in onCreate and
        // by the SharedPref built in callbacks, so init() must run first.
        context = this;
        tryAgainLayout = findViewById(R.id.try_again_layout);
        progressDialog = new ProgressDialog(context);
        recyclerView = findViewById(R.id.recycler_view);
        // Passing this as the listener routes row events to onAddFlatClicked and the other
        // listener methods below.
        mAdapter = new AddFlatAdapter(this, flats, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Utility.calculateNoOfColumns(getApplicationContext());
        recyclerView.setAdapter(mAdapter);

        // Shown here on the main thread before the request starts; the network callbacks dismiss
        // it through cancelProgress.
        displayProgress();
        //call api on background thread
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                getFlats();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Calls show() directly without posting, so it must be called on the UI thread; in this class
     * only init calls it.
     */
    private void displayProgress() {
        if (progressDialog != null) {
            progressDialog.setTitle("Loading, Please wait...");
            progressDialog.show();
        }
    }


    /**
     * Posts the dismissal with runOnUiThread so it can be called from any thread, including the
     * network callbacks.
     */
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
     * Dismisses progress, then on the UI thread sets the message and shows the panel. Its retry
     * button hides the panel and calls getFlats again without showing progress.
     */
    private void displayErrorMessage(String message) {
        cancelProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Button tryAgain = tryAgainLayout.findViewById(R.id.buttonTryAgain);
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryAgainLayout.setVisibility(View.INVISIBLE);
                        getFlats();
                    }
                });
                TextView errorMessage = tryAgainLayout.findViewById(R.id.textViewTryAgain);
                errorMessage.setText(message);
                tryAgainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends an empty FlatsRequest with the stored token. On status 1 the choice depends on the
     * flat-added flag. If the flag is set, new flats are listed, or an error is shown if there are
     * none. If it is not set, new flats are listed when present. Otherwise, existing flats send
     * the user to the dashboard and no flats at all give an error. For example, flag unset,
     * flats=[A] and newFlats=[] leads to saveDataAndStartDashboardActivity([A]).
     */
    private void getFlats() {
        RestClient apiService = ServiceGenerator.createService(RestClient.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + sharedPref.getUserToken());

        FlatsRequest request = new FlatsRequest();
        Call<FlatsResponse> call = apiService.getNewFlats(headers, request);
        call.enqueue(new Callback<FlatsResponse>() {
            @Override
            public void onResponse(Call<FlatsResponse> call, Response<FlatsResponse> response) {
                try {
                    FlatsResponse responseModel = response.body();
                    if (responseModel != null) {
                        Long status = responseModel.getStatus();
                        // Any status other than 1 is a failure, and so is a null body.
                        if (status == 1) {
                            // A new local SharedPref shadows the field here. The flag it reads is
                            // the one saveDataAndStartDashboardActivity sets.
                            SharedPref sharedPref = new SharedPref(context);
                            boolean isFlatAdded = sharedPref.isFlatAdded();
                            if (isFlatAdded) {
                                // user has already added a flat
                                if (responseModel.getData().getNewFlats() != null && responseModel.getData().getNewFlats().size() > 0) {
                                    // display new flats
                                    displayData(responseModel.getData().getNewFlats());
                                } else {
                                    displayErrorMessage("New flats not found please contact your society manager");
                                }
                            } else {
                                // user has not added any flat yet
                                // check if user has flats
                                if (responseModel.getData().getFlats() != null && responseModel.getData().getFlats().size() > 0) {
                                    // user has flats
                                    if (responseModel.getData().getNewFlats() != null && responseModel.getData().getNewFlats().size() > 0) {
                                        // display new flats
                                        displayData(responseModel.getData().getNewFlats());
                                    } else {
                                        // The user already belongs to flats and has none waiting,
                                        // so the list is skipped and the dashboard opens with the
                                        // existing flats.
                                        saveDataAndStartDashboardActivity(responseModel.getData().getFlats());
                                    }
                                } else {
                                    if (responseModel.getData().getNewFlats() != null && responseModel.getData().getNewFlats().size() > 0) {
                                        // display new flats
                                        displayData(responseModel.getData().getNewFlats());
                                    } else {
                                        // no flats found
                                        displayErrorMessage("Flats not found please contact your society manager");
                                    }
                                }
                            }
                        } else {
                            displayErrorMessage("Failed to fetch data, please try again later");
                            CustomLog.i(TAG, " ......Login..Failed............. ");
                        }
                    } else {
                        displayErrorMessage("Failed to fetch data, please try again later");
                    }
                    // Reached after every branch, including the success paths, so the progress
                    // dialog is dismissed once the list is filled too.
                    cancelProgress();
                } catch (Exception e) {
                    // An exception while reading the response only dismisses progress; no error
                    // panel is shown in that case.
                    e.printStackTrace();
                    cancelProgress();
                }
            }

            @Override
            public void onFailure(Call<FlatsResponse> call, Throwable t) {
                try {
                    displayErrorMessage("Failed to fetch data, please try again later");
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the shared list's contents on the calling thread, then posts notifyDataSetChanged
     * so the RecyclerView redraws on the UI thread.
     */
    private void displayData(ArrayList<Flat> flatArrayList) {
        flats.clear();
        flats.addAll(flatArrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the title from building name, flat number and society name; for building "A", flat
     * "101" and society "S" it reads "A-101 S". Confirm starts addFlat in the background and
     * closes the dialog at once, without waiting for the result.
     */
    public void showConfirmationDialog(Flat flat, String message) {
        final Dialog dialog = new Dialog(AddFlatActivity.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.confirmation_dialog);
        dialog.setCancelable(true);
        TextView textTitle = dialog.findViewById(R.id.textViewTitle);
        Button no = dialog.findViewById(R.id.buttonCancel);
        Button yes = dialog.findViewById(R.id.buttonConfirm);
        TextView textMessage = dialog.findViewById(R.id.textViewMessage);
        textMessage.setText(message);
        textTitle.setText(flat.getBuilding().getName() + "-" + flat.getFlatNumber() + " " + flat.getSociety().getName());

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call api on background thread
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        addFlat(flat);
                    }
                });
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Row clicks, long clicks and icon clicks do nothing; only the add button in a row acts.
     */
    @Override
    public void onMessageRowClicked(int position) {

    }

    @Override
    public void onRowLongClicked(int position) {

    }

    @Override
    public void onAddFlatClicked(int position) {
        // The position indexes the shared flats list, the same list the adapter displays, so it
        // matches the tapped row.
        showConfirmationDialog(flats.get(position), "Press 'Confirm' to add this flat");
    }

    @Override
    public void onIconClicked(int position) {

    }

    /**
     * Posts the chosen flat's id. On status 1 with a non-null flat list it opens the dashboard; an
     * empty but non-null list still goes there. Any other outcome shows the error panel, whose
     * retry reloads the flat list rather than repeating the add.
     */
    private void addFlat(Flat flat) {
        RestClient apiService = ServiceGenerator.createService(RestClient.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + sharedPref.getUserToken());

        AddFlatRequest request = new AddFlatRequest(flat.getId());
        Call<AddFlatResponse> call = apiService.addFlat(headers, request);
        call.enqueue(new Callback<AddFlatResponse>() {
            @Override
            public void onResponse(Call<AddFlatResponse> call, Response<AddFlatResponse> response) {
                try {
                    AddFlatResponse responseModel = response.body();
                    if (responseModel != null) {
                        Long status = responseModel.getStatus();
                        if (status == 1) {
                            if (responseModel.getData().getFlats() != null) {
                                // user has flats, open dashboard
                                saveDataAndStartDashboardActivity(responseModel.getData().getFlats());

                            } else {
                                // no flats found
                                displayErrorMessage("Flats not found please contact your society manager");

                            }
                        } else {
                            displayErrorMessage("Failed to add flat, please try again later");
                            CustomLog.i(TAG, " ......Login..Failed............. ");
                        }
                    } else {
                        displayErrorMessage("Failed to add flat, please try again later");
                    }
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    cancelProgress();
                }
            }

            @Override
            public void onFailure(Call<AddFlatResponse> call, Throwable t) {
                try {
                    displayErrorMessage("Failed to fetch data, please try again later");
                    cancelProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the flat-added flag so later runs of getFlats take the first branch, and hands the
     * flats to FlatSelection before DashboardActivity starts. finish() removes this screen, so
     * Back from the dashboard does not return here.
     */
    private void saveDataAndStartDashboardActivity(ArrayList<Flat> flats) {
        SharedPref sharedPref = new SharedPref(context);
        sharedPref.setIsFlatAdded(true);
        FlatSelection.init(flats);
        Intent dashboard = new Intent(context, DashboardActivity.class);
        startActivity(dashboard);
        finish();
    }
}
