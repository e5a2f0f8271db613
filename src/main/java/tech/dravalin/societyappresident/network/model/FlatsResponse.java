package tech.dravalin.societyappresident.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tech.dravalin.societyappresident.model.Flat;

/**
 * data.flats are the user's flats; data.new_flats, only from new-flats, are those offered to the
 * user and not yet accepted.
 */
public class FlatsResponse extends ApiResponse<FlatsResponse.Data> {
    public static class Data {
        private ArrayList<Flat> flats;
        @Expose
        @SerializedName("new_flats")
        private ArrayList<Flat> newFlats;

        public ArrayList<Flat> getFlats() {
            return flats;
        }

        public ArrayList<Flat> getNewFlats() {
            return newFlats;
        }
    }
}
