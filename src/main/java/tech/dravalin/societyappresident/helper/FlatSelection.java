/*
 * Holds flat and society selection in static lists and indices on SubApplication. init loads the
 * flats and derives the distinct societies. setSelectedSociety then copies that society's flats
 * into filteredFlats, and setSelectedFlat picks an index into filteredFlats and records that
 * flat's id, which getOccupant and updateOccupant use to find it. Calls need that order, because
 * each step reads what the previous one stored.
 */
package tech.dravalin.societyappresident.helper;

import java.util.ArrayList;
import java.util.Objects;

import tech.dravalin.societyappresident.SubApplication;
import tech.dravalin.societyappresident.model.Flat;
import tech.dravalin.societyappresident.model.Occupant;
import tech.dravalin.societyappresident.model.Society;

public class FlatSelection {
    public static Flat getSelectedFlat() {
        // selectedFlatIndex indexes filteredFlats. Returns null while no flats are filtered.
        return SubApplication.filteredFlats.size() > 0 ? SubApplication.filteredFlats.get(SubApplication.selectedFlatIndex) : null;
    }

    public static Society getSelectedSociety() {
        // Returns null while no societies are loaded; otherwise selectedSocietyIndex must be in
        // range, or get throws IndexOutOfBoundsException.
        return SubApplication.societies.size() > 0 ? SubApplication.societies.get(SubApplication.selectedSocietyIndex) : null;
    }

    public static void setSelectedSociety(int societyIndex) {
        if (SubApplication.societies.size() > 0) {
            SubApplication.selectedSocietyIndex = societyIndex;
            ArrayList<Flat> filterListed = new ArrayList<>();
            for (Flat flat : SubApplication.flats) {
                // Matching uses society ids through Objects.equals, so separate Society objects
                // with the same id count as the same society.
                if (Objects.equals(SubApplication.societies.get(societyIndex).getId(), flat.getSociety().getId()))
                    filterListed.add(flat);
            }
            SubApplication.filteredFlats.clear();
            SubApplication.filteredFlats.addAll(filterListed);
        }
    }

    public static void setSelectedFlat(int flatIndex) {
        if (SubApplication.filteredFlats.size() > 0) {
            SubApplication.selectedFlatIndex = flatIndex;
            // Storing the id lets getOccupant and updateOccupant find the flat in the full list,
            // wherever it sits there.
            SubApplication.selected_flat_id = SubApplication.filteredFlats.get(flatIndex).getId();
        }

    }

    public static Occupant getOccupant() {
        for (Flat flat : SubApplication.flats) {
            if (flat.getId() == SubApplication.selected_flat_id) {
                return flat.getOccupant();
            }
        }
        return null;
    }

    public static void updateOccupant(Occupant occupant) {
        // Both lists are searched and updated, each stopping at its first id match, so the new
        // occupant shows whether callers read flats or filteredFlats.
        for (Flat flat : SubApplication.flats) {
            if (flat.getId() == SubApplication.selected_flat_id) {
                flat.setOccupant(occupant);
                break;
            }
        }
        for (Flat flat : SubApplication.filteredFlats) {
            if (flat.getId() == SubApplication.selected_flat_id) {
                flat.setOccupant(occupant);
                break;
            }
        }
    }

    /**
     * filteredFlats and the selected indices are left as they were, so setSelectedSociety is
     * needed afterwards to rebuild the filtered list.
     */
    public static void init(ArrayList<Flat> flatList) {
        boolean isFound = false;
        SubApplication.flats.clear();
        SubApplication.flats.addAll(flatList);
        SubApplication.societies.clear();
        for (Flat flat : SubApplication.flats) {
            Society society = flat.getSociety();
            // Linear scan of the societies collected so far: flats whose society ids are 1, 2, 1
            // give societies [1, 2], and the first Society object seen for each id is the one
            // kept.
            for (Society society1 : SubApplication.societies) {
                if (society.getId().equals(society1.getId())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                SubApplication.societies.add(society);
            }
            isFound = false;
        }
    }
}
