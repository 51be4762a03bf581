/*
 * Base for signers. verify recomputes sign(key, data) and requires an exact string match with the
 * given signature.
 */
package vn.belretro.app360.sdk.payment.commons;

public abstract class SigningAlgorithm {
    public abstract String sign(String key, String data);

    public boolean verify(String key, String data, String signature) {
        return signature.equals(sign(key, data));
    }
}
