package tech.dravalin.societyappresident.network.model;

public class UploadTokenResponse {
    private Long status;

    public Long getStatus() {
        return status;
    }
}
