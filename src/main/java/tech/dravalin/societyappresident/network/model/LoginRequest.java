/*
 * Login body holding the key and password the user typed.
 */
package tech.dravalin.societyappresident.network.model;

public class LoginRequest {
    private String key;
    private String password;

    public LoginRequest(String key, String password) {
        this.key = key;
        this.password = password;
    }
}
