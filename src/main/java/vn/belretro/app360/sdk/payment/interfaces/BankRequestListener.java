/*
 * Holds the callback pair for a bank payment request: transaction or error.
 */
package vn.belretro.app360.sdk.payment.interfaces;

import vn.belretro.app360.sdk.payment.data.BankTransaction;

public interface BankRequestListener {
    void onSuccess(BankTransaction transaction);
    void onFailure(Throwable error);
}
