/*
 * The signed-in user from the login answer; the id is kept as text.
 */
package tech.dravalin.societyappresident.model;

public class User {
    private String id;
    private String name;
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
