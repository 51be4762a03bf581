package vn.belretro.app360.sdk.payment;

import android.os.Handler;

import vn.belretro.app360.sdk.payment.interfaces.StatusRequestListener;

/**
 * Asks for the status of an earlier transaction; the outcome goes to onFinish or onError.
 */
public class StatusRequest {

    StatusRequestListener listener;
    String transactionId;

    /**
     * Package-visible because StatusRequestTask posts its finish task to it directly.
     */
    Handler handler;

    private StatusRequest(Builder builder) {
        transactionId = builder.transactionId;
        listener = builder.listener;
        // Binds to the Looper of the thread calling build(); both callbacks run there.
        handler = new Handler();
    }

    final void notifyError(Throwable error) {
        handler.post(new StatusErrorTask(this, error));
    }

    public void execute() {
        new Thread(new StatusRequestTask(this)).start();
    }

//--Static Classes---------------------------------------------------------------

    public static class Builder {

        private StatusRequestListener listener;
        private String transactionId;

        public StatusRequest build() {
            return new StatusRequest(this);
        }

        public Builder setListener(StatusRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }
    }
}
