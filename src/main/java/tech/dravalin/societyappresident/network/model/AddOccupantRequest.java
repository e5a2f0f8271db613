/*
 * Body for adding an occupant to a flat; the field name flat_id is also its JSON key.
 */
package tech.dravalin.societyappresident.network.model;

import tech.dravalin.societyappresident.model.Occupant;

public class AddOccupantRequest {
    private Long flat_id;
    private Occupant occupant;

    public AddOccupantRequest(Long flat_id, Occupant occupant) {
        this.flat_id = flat_id;
        this.occupant = occupant;
    }
}
