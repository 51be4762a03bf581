package vn.belretro.app360.sdk.payment;

/**
 * Delivers an error to onFailure on the thread that built the request.
 */
class SmsFailureTask implements Runnable {

    final SmsRequest request;
    final Throwable error;

    SmsFailureTask(SmsRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.listener.onFailure(error);
    }
}
