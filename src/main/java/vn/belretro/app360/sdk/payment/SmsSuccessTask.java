package vn.belretro.app360.sdk.payment;

import vn.belretro.app360.sdk.payment.data.SmsTransaction;

/**
 * Posted to the request's Handler so onSuccess runs on the thread that built the request.
 */
class SmsSuccessTask implements Runnable {

    final SmsRequest request;
    final SmsTransaction transaction;

    SmsSuccessTask(SmsRequest request, SmsTransaction transaction) {
        this.request = request;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        request.listener.onSuccess(transaction);
    }
}
