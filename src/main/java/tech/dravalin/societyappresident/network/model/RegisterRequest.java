package tech.dravalin.societyappresident.network.model;

/**
 * Declared for RestClient.register, which nothing calls yet.
 */
public class RegisterRequest {
}
