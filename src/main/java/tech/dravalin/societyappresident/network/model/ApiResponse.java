package tech.dravalin.societyappresident.network.model;

/**
 * The form of every answer: status 1 for success, anything else for failure, and its data.
 */
public class ApiResponse<D> {
    private Long status;
    private D data;

    public Long getStatus() {
        return status;
    }

    public D getData() {
        return data;
    }
}
