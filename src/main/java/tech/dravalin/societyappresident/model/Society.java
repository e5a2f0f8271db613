package tech.dravalin.societyappresident.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Society {
    private Long id;
    private String name;
    private String address;
    /**
     * A map link shared with invited visitors; null when the society has none.
     */
    @Expose
    @SerializedName("google_map")
    private String googleMap;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getGoogleMap() {
        return googleMap;
    }
}
