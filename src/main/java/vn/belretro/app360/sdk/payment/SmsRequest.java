package vn.belretro.app360.sdk.payment;

import android.os.Handler;

import org.json.JSONException;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.data.SmsTransaction;
import vn.belretro.app360.sdk.payment.interfaces.SmsRequestListener;
import vn.belretro.app360.sdk.payment.utils.Const;

/**
 * One SMS payment request; results reach the listener on the thread that called build().
 */
public class SmsRequest {

    Const.SmsAmount[] amounts;
    SmsRequestListener listener;
    /**
     * Always copied from the builder, where it defaults to an empty string.
     */
    String payload;

    private Handler handler;

    private SmsRequest(Builder builder) {
        payload = builder.payload;
        listener = builder.listener;
        amounts = builder.amounts;
        // Binds to the Looper of the thread calling build(), which must have one.
        handler = new Handler();
    }

    void notifyFailure(Throwable error) {
        handler.post(new SmsFailureTask(this, error));
    }

    /**
     * Parse failures are wrapped with a message; other exceptions are passed on unchanged.
     */
    void handleResponse(ApiResponse response) {

        try {
            final SmsTransaction transaction = new SmsTransaction(response);
            handler.post(new SmsSuccessTask(this, transaction));
        } catch (JSONException e) {
            this.notifyFailure(new RuntimeException("Unable to parse response", e));
        } catch (Exception e) {
            this.notifyFailure(e);
        }
    }

    public void execute() {
        // Each call starts a fresh thread and sends the request again.
        new Thread(new SmsRequestTask(this)).start();
    }

//--Static Classes---------------------------------------------------------------

    public static class Builder {

        private SmsRequestListener listener;
        private Const.SmsAmount[] amounts;
        private String payload = "";

        public SmsRequest build() {
            return new SmsRequest(this);
        }

        /**
         * Stores the array as passed; if this is never called, amounts stays null.
         */
        public Builder setAmounts(Const.SmsAmount... amounts) {
            this.amounts = amounts;
            return this;
        }

        public Builder setListener(SmsRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }
    }
}
