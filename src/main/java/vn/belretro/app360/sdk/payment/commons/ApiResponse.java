/*
 * Holds an HTTP status code and the response body text. ApiRequest reports transport failures here
 * as code 502 with the exception message as the body.
 */
package vn.belretro.app360.sdk.payment.commons;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    private int code;
    private String body;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }


}
