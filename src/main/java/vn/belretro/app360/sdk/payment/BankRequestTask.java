package vn.belretro.app360.sdk.payment;

import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.utils.Utils;

class BankRequestTask implements Runnable {

    final BankRequest request;

    BankRequestTask(BankRequest request) {
        this.request = request;
    }

    /**
     * Runs on the thread from execute(). Only code 200 counts as success. Any other code becomes a
     * ResponseException, and every thrown exception goes to onFailure.
     */
    @Override
    public void run() {
        try {

            ApiResponse response = Utils.submitBankChange(
                    App360SDK.getContext(), request.amount, "", request.payload);

            if (response.getCode() == 200) {
                request.handleResponse(response);
            } else {
                request.notifyFailure(new ResponseException(response));
            }

        } catch (Exception e) {
            request.notifyFailure(e);
        }
    }
}
