package tech.dravalin.societyappresident.network.model;

/**
 * Answers the user's flats, each with its pre-approved visitors, in the same form as
 * FlatsResponse.
 */
public class PreApprovedVisitorResponse extends FlatsResponse {
}
