package vn.belretro.app360.sdk.payment;

import vn.belretro.app360.sdk.payment.data.CardTransaction;

/**
 * Posted to the request's Handler so onSuccess runs on the thread that built the request.
 */
class CardSuccessTask implements Runnable {

    final CardRequest request;
    final CardTransaction transaction;

    CardSuccessTask(CardRequest request, CardTransaction transaction) {
        this.request = request;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        request.listener.onSuccess(transaction);
    }
}
