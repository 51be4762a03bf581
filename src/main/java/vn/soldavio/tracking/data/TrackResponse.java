/*
 * Immutable pair of HTTP status and UTF-8 body that TrackRequests.send returns.
 */
package vn.soldavio.tracking.data;

/**
 * The status code and body of one tracking response.
 */
public class TrackResponse {
    public final int code;
    public final String body;

    public TrackResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
