package vn.belretro.app360.sdk.payment;

import android.os.Handler;

import org.json.JSONException;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.data.CardTransaction;
import vn.belretro.app360.sdk.payment.interfaces.CardRequestListener;

/**
 * One card top-up request; results reach the listener on the thread that called build().
 */
public class CardRequest {

    String cardCode;
    String cardSerial;
    CardTransaction.CardVendor vendor;
    String payload = "";
    CardRequestListener listener;

    private Handler handler;

    private CardRequest(Builder builder) {
        vendor = builder.vendor;
        cardCode = builder.cardCode;
        cardSerial = builder.cardSerial;
        payload = builder.payload;
        listener = builder.listener;
        // Binds to the Looper of the thread calling build(), which must have one; listener
        // callbacks run there.
        handler = new Handler();
    }

    void notifyFailure(Throwable error) {
        handler.post(new CardFailureTask(this, error));
    }

    /**
     * Parse failures are wrapped with a message; other exceptions are passed on unchanged.
     */
    void handleResponse(ApiResponse response) {

        try {
            final CardTransaction transaction = new CardTransaction(response);
            handler.post(new CardSuccessTask(this, transaction));
        } catch (JSONException e) {
            this.notifyFailure(new RuntimeException("Unable to parse response", e));
        } catch (Exception e) {
            this.notifyFailure(e);
        }
    }

    public void execute() {
        // Each call starts a fresh thread and submits the card again.
        new Thread(new CardRequestTask(this)).start();
    }

//--Static Classes---------------------------------------------------------------

    public static class Builder {

        private CardRequestListener listener;
        private String cardCode;
        private String cardSerial;
        private CardTransaction.CardVendor vendor;
        private String payload = "";

        public CardRequest build() {
            return new CardRequest(this);
        }

        public Builder setCardCode(String cardCode) {
            this.cardCode = cardCode;
            return this;
        }

        public Builder setCardSerial(String cardSerial) {
            this.cardSerial = cardSerial;
            return this;
        }

        /**
         * Must be set: CardRequestTask calls name() on it, and a null vendor ends in onFailure
         * instead of a request.
         */
        public Builder setCardVendor(CardTransaction.CardVendor vendor) {
            this.vendor = vendor;
            return this;
        }

        /**
         * Must be set before execute; the posted tasks call it without a null check.
         */
        public Builder setListener(CardRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }
    }
}
