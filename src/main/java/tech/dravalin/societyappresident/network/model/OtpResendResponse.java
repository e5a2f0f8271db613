package tech.dravalin.societyappresident.network.model;

/**
 * Declared for RestClient.resendOtp, which nothing calls yet.
 */
public class OtpResendResponse {
}
