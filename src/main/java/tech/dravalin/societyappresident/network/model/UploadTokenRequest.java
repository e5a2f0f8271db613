/*
 * Body carrying the device's push token for the server to store.
 */
package tech.dravalin.societyappresident.network.model;

public class UploadTokenRequest {
    private String token;

    public UploadTokenRequest(String token) {
        this.token = token;
    }
}
