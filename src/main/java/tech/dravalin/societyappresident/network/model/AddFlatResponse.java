package tech.dravalin.societyappresident.network.model;

/**
 * Answers the user's flats after the add, in the same form as FlatsResponse.
 */
public class AddFlatResponse extends FlatsResponse {
}
