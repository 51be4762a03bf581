package vn.belretro.app360.sdk.payment;

/**
 * Delivers errors to onError on the Handler of the request, which is the thread that built it.
 */
class StatusErrorTask implements Runnable {

// --Fields--------------------------------------------------------------------

    final StatusRequest request;
    final Throwable error;

// --Constructors--------------------------------------------------------------

    StatusErrorTask(StatusRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }

// --Methods-------------------------------------------------------------------

    @Override
    public void run() {
        request.listener.onError(error);
    }
}
