/*
 * WorkManager worker that sends the stored FCM token to the token endpoint, authorised with the
 * stored user token as a bearer header. doWork only queues the request and returns at once. The
 * job therefore reports success whether or not the upload worked. When the response body has
 * status 1, the worker sets the token-uploaded flag and saves the token it sent back to
 * SharedPref. Any other outcome is only logged.
 */
package tech.dravalin.societyappresident.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.network.RestClient;
import tech.dravalin.societyappresident.network.ServiceGenerator;
import tech.dravalin.societyappresident.network.model.UploadTokenRequest;
import tech.dravalin.societyappresident.network.model.UploadTokenResponse;

public class MyWorker  extends Worker {
    private static final String TAG = "MyWorker";
    private SharedPref sharedPref;
    public MyWorker( @NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        sharedPref = new SharedPref(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        String token = sharedPref.getFcmToken();
        uploadToken(token);
        // Runs before the queued callback, so this result says nothing about the upload.
        return Result.success();
    }

    private void uploadToken(String token) {
        // Each run builds the service from the shared Retrofit instance in ServiceGenerator.
        RestClient client = ServiceGenerator.createService(RestClient.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + sharedPref.getUserToken());
        client.updateToken(headers, new UploadTokenRequest(token)).enqueue(new Callback<UploadTokenResponse>() {
            @Override
            public void onResponse(Call<UploadTokenResponse> call, Response<UploadTokenResponse> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses, and in that case nothing
                    // is stored or logged.
                    UploadTokenResponse responseModel = response.body();
                    if (responseModel != null) {
                        if (responseModel.getStatus() == 1) {
                            sharedPref.setIsTokenUploaded(true);
                            // Saves the token captured when the upload started, which is the value
                            // the server received.
                            sharedPref.setFcmToken(token);
                            Log.d(TAG, "Token updated successfully");
                        } else {
                            Log.d(TAG, "Failed to update token");
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UploadTokenResponse> call, Throwable t) {
                try {
                    // The server never got the token, so the stored flags stay as they were.
                    Log.d(TAG, "Failed to update token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
