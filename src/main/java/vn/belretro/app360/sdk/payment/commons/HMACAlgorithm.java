/*
 * Signs data with HMAC-SHA256 keyed by the key's bytes and returns the MAC as single-line Base64.
 * Key and data are turned into bytes with the platform default charset. If the MAC cannot be
 * created or initialised, the literal string "error" is returned instead of an exception being
 * thrown.
 */
package vn.belretro.app360.sdk.payment.commons;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACAlgorithm extends SigningAlgorithm {

    @Override
    public String sign(String key, String data) {
        String signed = "error";
        Mac mac;
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            signed = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalStateException ignored) {

        }
        return signed;
    }
}
