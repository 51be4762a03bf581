package vn.belretro.app360.sdk.payment;

import org.json.JSONException;

import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.data.Transaction;
import vn.belretro.app360.sdk.payment.utils.Utils;

/**
 * Runs on the thread from execute() and reports through the request's Handler.
 */
class StatusRequestTask implements Runnable {

// --Fields--------------------------------------------------------------------

    final StatusRequest request;

// --Constructors--------------------------------------------------------------

    StatusRequestTask(StatusRequest request) {
        this.request = request;
    }

// --Methods-------------------------------------------------------------------

    @Override
    public void run() {

        try {

            ApiResponse response = Utils
                    .checkPaymentStatus(App360SDK.getContext(), request.transactionId);

            // Non-200 goes to onError; a 200 is turned into a Transaction and goes to onFinish.
            if (response.getCode() != 200) {
                request.notifyError(new ResponseException(response));
            } else {
                final Transaction transaction = Transaction.newInstance(response);
                request.handler.post(new StatusFinishTask(this, transaction));
            }

        } catch (JSONException e) {
            request.notifyError(new RuntimeException("Unable to parse response", e));
        } catch (Exception e) {
            request.notifyError(e);
        }
    }
}
