/*
 * Names a building as parsed from the server's flat data.
 */
package tech.dravalin.societyappresident.model;

public class Building {
    private String name;

    public String getName() {
        return name;
    }
}
