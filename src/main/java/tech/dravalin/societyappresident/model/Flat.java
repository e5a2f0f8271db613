/*
 * Holds one flat as the server describes it and is read-only apart from its occupant. The flat
 * lists in FlatsResponse and SubApplication.flats are made of these.
 */
package tech.dravalin.societyappresident.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A flat with its building, society and occupant. Only the get-pre-approved-visitors call fills
 * preApprovedVisitors.
 */
public class Flat {
    private Long id;
    @Expose
    @SerializedName("flat_number")
    private String flatNumber;
    @Expose
    @SerializedName("building_name")
    private String buildingName;
    private Building building;
    private Society society;
    private Occupant occupant;
    @Expose
    @SerializedName("pre_approved_visitors")
    private ArrayList<PreApprovedVisitor> preApprovedVisitors;

    public Long getId() {
        return id;
    }

    public String getFlatNumber() {
        return flatNumber;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public Building getBuilding() {
        return building;
    }

    public Society getSociety() {
        return society;
    }

    public Occupant getOccupant() {
        return occupant;
    }

    /**
     * This is the only setter, so occupant is the one field code can replace after parsing.
     */
    public void setOccupant(Occupant occupant) {
        this.occupant = occupant;
    }

    public ArrayList<PreApprovedVisitor> getPreApprovedVisitors() {
        return preApprovedVisitors;
    }
}
