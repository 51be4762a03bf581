/*
 * Holds the callback pair for a status lookup, named onFinish and onError.
 */
package vn.belretro.app360.sdk.payment.interfaces;

import vn.belretro.app360.sdk.payment.data.Transaction;

public interface StatusRequestListener {
    void onFinish(Transaction transaction);
    void onError(Throwable error);
}
