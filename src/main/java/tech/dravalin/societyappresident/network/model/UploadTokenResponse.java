/*
 * Answer to a token upload, whose data stays an untyped Object.
 */
package tech.dravalin.societyappresident.network.model;

public class UploadTokenResponse extends ApiResponse<Object> {
}
