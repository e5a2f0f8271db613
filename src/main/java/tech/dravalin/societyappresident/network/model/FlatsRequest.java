package tech.dravalin.societyappresident.network.model;

/**
 * Empty body: the bearer token names the user whose flats are asked for.
 */
public class FlatsRequest {
}
