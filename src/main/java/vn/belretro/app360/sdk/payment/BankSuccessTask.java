package vn.belretro.app360.sdk.payment;

import vn.belretro.app360.sdk.payment.data.BankTransaction;

/**
 * Posted to the request's Handler so onSuccess runs on the thread that built the request.
 */
class BankSuccessTask implements Runnable {

    final BankRequest request;
    final BankTransaction transaction;

    BankSuccessTask(BankRequest request, BankTransaction transaction) {
        this.request = request;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        request.listener.onSuccess(transaction);
    }
}
