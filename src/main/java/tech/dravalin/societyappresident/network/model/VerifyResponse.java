package tech.dravalin.societyappresident.network.model;

/**
 * Declared for RestClient.verifyEmail, which nothing calls yet.
 */
public class VerifyResponse {
}
