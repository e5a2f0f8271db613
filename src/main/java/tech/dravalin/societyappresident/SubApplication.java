/*
 * Holds static selection state shared by the whole app process: society and flat indices, flat and
 * society lists, and the selected flat id that AddOccupantActivity sends.
 */
package tech.dravalin.societyappresident;

import android.app.Application;

import java.util.ArrayList;

import tech.dravalin.societyappresident.model.Flat;
import tech.dravalin.societyappresident.model.Society;

/**
 * Application class
 */
public class SubApplication extends Application {

    public static int selectedSocietyIndex = 0;
    public static int selectedFlatIndex = 0;
    public static ArrayList<Flat> flats = new ArrayList<>();
    public static ArrayList<Flat> filteredFlats = new ArrayList<>();
    public static ArrayList<Society> societies = new ArrayList<>();
    public static Long selected_flat_id = null;
}
