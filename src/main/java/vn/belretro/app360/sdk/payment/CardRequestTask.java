package vn.belretro.app360.sdk.payment;

import java.util.Locale;

import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.utils.Utils;

class CardRequestTask implements Runnable {

    final CardRequest request;

    CardRequestTask(CardRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            ApiResponse response = Utils.submitCardChangeWithState(
                    App360SDK.getContext(),
                    request.cardCode,
                    request.cardSerial,
                    request.vendor.name().toLowerCase(Locale.ROOT),
                    request.payload);
            // Only 200 counts as success; other codes become a ResponseException.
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
