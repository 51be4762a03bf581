/*
 * Adds an HTTP Basic Authorization header, built from the username and password given at
 * construction, to each request the Retrofit adapter sends.
 */
package vn.belretro.app360.sdk.scopedid;

import android.util.Base64;

import retrofit.RequestInterceptor;

final class AuthInterceptor implements RequestInterceptor {
    final String username;
    final String password;

    AuthInterceptor(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public void intercept(RequestFacade request) {
        String raw = String.format("%s:%s", username, password);
        // NO_WRAP keeps line breaks out of the Base64 text, which would otherwise corrupt the
        // header value; getBytes uses the platform default charset.
        String base64 = "Basic " + Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
        request.addHeader("Authorization", base64);
    }
}
