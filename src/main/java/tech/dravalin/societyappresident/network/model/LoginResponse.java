package tech.dravalin.societyappresident.network.model;

import tech.dravalin.societyappresident.model.User;

/**
 * Status 1 carries the user and the bearer token; any other status carries the reason in
 * data.error.
 */
public class LoginResponse extends ApiResponse<LoginResponse.Data> {
    public static class Data {
        private User user;
        private String token;
        private String error;

        public User getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }

        public String getError() {
            return error;
        }
    }
}
