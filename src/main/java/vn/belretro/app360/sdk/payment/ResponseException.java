package vn.belretro.app360.sdk.payment;

import org.json.JSONException;
import org.json.JSONObject;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;

/**
 * Server error carried from a non-200 response and built from its JSON body.
 */
public class ResponseException extends Exception {

    private String code;
    private String detail;


    /**
     * Throws JSONException if the body is not JSON or has no "code"; the request tasks then report
     * that exception instead of the server error.
     */
    public ResponseException(ApiResponse response) throws JSONException {

        JSONObject json = new JSONObject(response.getBody());

        code = json.getString("code");
        detail = extractMessage(json);
    }

    private static String extractMessage(JSONObject object) throws JSONException {

        String message;
        try {
            message = object.getString("message");
        } catch (JSONException e) {
            // Fallback for when "message" cannot be read as a string; if it is not an object
            // either, the JSONException leaves the constructor.
            message = object.getJSONObject("message").toString();
        }

        return message;
    }

//--Getters----------------------------------------------------------------------

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
