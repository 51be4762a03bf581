package vn.belretro.app360.sdk.payment;

import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.utils.Utils;

class SmsRequestTask implements Runnable {

    final SmsRequest request;

    SmsRequestTask(SmsRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {

            ApiResponse response = Utils.submitSmsAmountChange(
                    App360SDK.getContext(),
                    request.amounts,
                    request.payload
            );

            // Only 200 succeeds. Other codes become a ResponseException, and an error body that
            // cannot be parsed fails with the JSONException itself.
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
