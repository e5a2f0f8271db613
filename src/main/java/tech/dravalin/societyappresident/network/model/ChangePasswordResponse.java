package tech.dravalin.societyappresident.network.model;

/**
 * Declared for RestClient.changePassword, which nothing calls yet.
 */
public class ChangePasswordResponse {
}
