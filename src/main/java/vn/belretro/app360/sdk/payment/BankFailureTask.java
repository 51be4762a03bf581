package vn.belretro.app360.sdk.payment;

/**
 * Delivers an error to onFailure on the thread that built the request.
 */
class BankFailureTask implements Runnable {

    final BankRequest request;
    final Throwable error;

    BankFailureTask(BankRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.listener.onFailure(error);
    }
}
