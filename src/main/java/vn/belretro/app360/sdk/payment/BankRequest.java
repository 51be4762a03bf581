package vn.belretro.app360.sdk.payment;

import android.os.Handler;

import org.json.JSONException;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.data.BankTransaction;
import vn.belretro.app360.sdk.payment.interfaces.BankRequestListener;

/**
 * One bank payment request; results reach the listener on the thread that called build().
 */
public class BankRequest {

    int amount;
    BankRequestListener listener;
    String payload = "";

    private Handler handler;

    private BankRequest(Builder builder) {
        payload = builder.payload;
        amount = builder.amount;
        listener = builder.listener;
        // new Handler() binds to the Looper of the thread calling build(), so build must run on a
        // thread with a Looper.
        handler = new Handler();
    }

    void notifyFailure(Throwable error) {
        handler.post(new BankFailureTask(this, error));
    }

    /**
     * Parse failures are wrapped with a message; other exceptions are passed on as they are.
     */
    void handleResponse(ApiResponse response) {
        try {
            final BankTransaction transaction = new BankTransaction(response);
            handler.post(new BankSuccessTask(this, transaction));
        } catch (JSONException e) {
            this.notifyFailure(new RuntimeException("Unable to parse response", e));
        } catch (Exception e) {
            this.notifyFailure(e);
        }
    }

    public void execute() {
        // Each call starts a fresh thread and sends the request again.
        new Thread(new BankRequestTask(this)).start();
    }

//--Static Classes---------------------------------------------------------------

    public static class Builder {

        private BankRequestListener listener;
        private int amount;
        private String payload = "";

        public BankRequest build() {
            return new BankRequest(this);
        }

        public Builder setAmount(int amount) {

            // 10000 is accepted and 9999 throws. If setAmount is never called, amount stays 0 and
            // build does not check it.
            if (amount < 10000) {
                throw new IllegalArgumentException("Amount must be larger than 10000");
            }

            this.amount = amount;
            return this;
        }

        public Builder setListener(BankRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }
    }
}
