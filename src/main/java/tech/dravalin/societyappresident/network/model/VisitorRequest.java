/*
 * Lookup body naming the phone whose latest recorded visitor is wanted.
 */
package tech.dravalin.societyappresident.network.model;

public class VisitorRequest {
    private String phone;

    public VisitorRequest(String phone) {
        this.phone = phone;
    }
}
