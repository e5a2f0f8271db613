package tech.dravalin.societyappresident.network.model;

import tech.dravalin.societyappresident.model.Occupant;

/**
 * data.occupant is the occupant as the server stored it.
 */
public class AddOccupantResponse extends ApiResponse<AddOccupantResponse.Data> {
    public static class Data {
        private Occupant occupant;

        public Occupant getOccupant() {
            return occupant;
        }
    }
}
