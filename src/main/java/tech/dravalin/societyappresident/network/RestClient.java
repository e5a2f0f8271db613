/*
 * Retrofit interface declaring the app's POST endpoints, each resolved against the base URL set in
 * ServiceGenerator. Request bodies are turned into JSON and responses parsed back by the Gson
 * converter registered there. Registration, login, password change and email calls send only a
 * body. The flat, occupant, visitor and token calls also take a header map, which callers fill
 * themselves; MyWorker, for example, passes Accept and a bearer Authorization header.
 */
package tech.dravalin.societyappresident.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import tech.dravalin.societyappresident.network.model.AddFlatRequest;
import tech.dravalin.societyappresident.network.model.AddFlatResponse;
import tech.dravalin.societyappresident.network.model.AddOccupantRequest;
import tech.dravalin.societyappresident.network.model.AddOccupantResponse;
import tech.dravalin.societyappresident.network.model.ChangePasswordRequest;
import tech.dravalin.societyappresident.network.model.ChangePasswordResponse;
import tech.dravalin.societyappresident.network.model.FlatsRequest;
import tech.dravalin.societyappresident.network.model.FlatsResponse;
import tech.dravalin.societyappresident.network.model.LoginRequest;
import tech.dravalin.societyappresident.network.model.LoginResponse;
import tech.dravalin.societyappresident.network.model.OtpResendRequest;
import tech.dravalin.societyappresident.network.model.OtpResendResponse;
import tech.dravalin.societyappresident.network.model.PreApprovedVisitorRequest;
import tech.dravalin.societyappresident.network.model.PreApprovedVisitorResponse;
import tech.dravalin.societyappresident.network.model.RegisterRequest;
import tech.dravalin.societyappresident.network.model.RegisterResponse;
import tech.dravalin.societyappresident.network.model.UploadTokenRequest;
import tech.dravalin.societyappresident.network.model.UploadTokenResponse;
import tech.dravalin.societyappresident.network.model.VerifyRequest;
import tech.dravalin.societyappresident.network.model.VerifyResponse;
import tech.dravalin.societyappresident.network.model.VisitorRequest;
import tech.dravalin.societyappresident.network.model.VisitorResponse;

public interface RestClient {

    /**
     * Sends no header map, only the registration body.
     */
    @POST("register")
    Call<RegisterResponse> register(@Body RegisterRequest model);

    /**
     * login and userLogin both post to the same "login" path with the same request and response
     * classes.
     */
    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest model);

    /**
     * Sends no header map; only the request body goes with this call.
     */
    @POST("change-password")
    Call<ChangePasswordResponse> changePassword(@Body ChangePasswordRequest request);

    /**
     * Posts the verification body and returns the server's verify result.
     */
    @POST("email/verify")
    Call<VerifyResponse> verifyEmail(@Body VerifyRequest model);

    /**
     * Asks for the one-time code to be sent again; it takes no headers.
     */
    @POST("email/resend")
    Call<OtpResendResponse> resendOtp(@Body OtpResendRequest model);

    /**
     * Headers are sent exactly as the caller builds them. MyWorker reads a status of 1 in the
     * response as a successful upload.
     */
    @POST("token")
    Call<UploadTokenResponse> updateToken(@HeaderMap Map<String, String> headers, @Body UploadTokenRequest request);

    /**
     * Shares its request and response types with getNewFlats; only the path differs.
     */
    @POST("flats")
    Call<FlatsResponse> getFlats(@HeaderMap Map<String, String> headers, @Body FlatsRequest flatsRequest);

    /**
     * Same request shape as getFlats, posted to the new-flats path.
     */
    @POST("new-flats")
    Call<FlatsResponse> getNewFlats(@HeaderMap Map<String, String> headers, @Body FlatsRequest flatsRequest);

    /**
     * Despite the method name, this posts to the add-occupant path.
     */
    @POST("add-occupant")
    Call<AddOccupantResponse> updateOccupant(@HeaderMap Map<String, String> headers, @Body AddOccupantRequest request);

    /**
     * The body carries only the flat id held in AddFlatRequest.
     */
    @POST("add-flat")
    Call<AddFlatResponse> addFlat(@HeaderMap Map<String, String> headers, @Body AddFlatRequest request);

    /**
     * The add, list and delete calls for pre-approved visitors all use PreApprovedVisitorRequest
     * and PreApprovedVisitorResponse.
     */
    @POST("add-pre-approved-visitor")
    Call<PreApprovedVisitorResponse> addPreApprovedVisitor(@HeaderMap Map<String, String> headers, @Body PreApprovedVisitorRequest request);

    /**
     * Uses the same request type as the add call, which carries a flat id and a visitor object.
     */
    @POST("get-pre-approved-visitors")
    Call<PreApprovedVisitorResponse> getPreApprovedVisitor(@HeaderMap Map<String, String> headers, @Body PreApprovedVisitorRequest request);

    /**
     * Delete also returns PreApprovedVisitorResponse, the same type as add and list.
     */
    @POST("delete-pre-approved-visitor")
    Call<PreApprovedVisitorResponse> deletePreApprovedVisitor(@HeaderMap Map<String, String> headers, @Body PreApprovedVisitorRequest request);

    /**
     * Visitor lookup sends the caller's header map along with a VisitorRequest body.
     */
    @POST("get-visitor")
    Call<VisitorResponse> getVisitor(@HeaderMap Map<String, String> headers, @Body VisitorRequest request);

    @POST("login")
    Call<LoginResponse> userLogin(@Body LoginRequest model);

}
