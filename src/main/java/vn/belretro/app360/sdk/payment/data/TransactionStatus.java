/*
 * Maps the status text a payment server reports onto one of three states, ignoring case and
 * rejecting anything else.
 */
package vn.belretro.app360.sdk.payment.data;

import java.util.Locale;

public enum TransactionStatus {
    PENDING, COMPLETED, FAILED;

    /**
     * Matching ignores case, so "PENDING" and "pending" both map to PENDING.
     */
    public static TransactionStatus parseString(String string) {
        // Locale.ROOT keeps the lowering the same on every device locale, so "FAILED" matches
        // "failed" even under a Turkish locale.
        switch (string.toLowerCase(Locale.ROOT)) {
            case "pending":
                return PENDING;
            case "completed":
                return COMPLETED;
            case "failed":
                return FAILED;
            default:
                // Any unknown text fails loudly instead of mapping to a default state; a null
                // string throws NullPointerException at toLowerCase first.
                throw new IllegalArgumentException("Unidentified transaction status: " + string);
        }
    }
}
