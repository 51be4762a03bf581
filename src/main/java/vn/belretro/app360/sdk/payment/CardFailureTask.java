package vn.belretro.app360.sdk.payment;

/**
 * Delivers an error to onFailure on the thread that built the request.
 */
class CardFailureTask implements Runnable {

    final CardRequest request;
    final Throwable error;

    CardFailureTask(CardRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.listener.onFailure(error);
    }
}
