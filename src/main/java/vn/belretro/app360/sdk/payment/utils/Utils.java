/*
 * Builds one form POST per payment kind. newRequest points an ApiRequest at the payment server,
 * each submit method adds its named fields, and post sends it tagged with an ApiRequest type
 * constant. Each method returns whatever post returns. The server base is looked up again on every
 * call.
 */
package vn.belretro.app360.sdk.payment.utils;

import android.content.Context;

import vn.belretro.app360.sdk.payment.commons.ApiRequest;
import vn.belretro.app360.sdk.payment.commons.ApiResponse;

/**
 * Sends each payment request to the payment server and returns its response.
 */
public class Utils {

    /**
     * The app360.server property is read on each call, so a change takes effect on the next
     * request; with path "card" the URL becomes the server base followed by /payment/v1/card.
     */
    private static ApiRequest newRequest(Context context, String path) {
        String server = System.getProperty("app360.server", "https://pay.service.example");
        return new ApiRequest(context, server + "/payment/v1/" + path);
    }

    public static ApiResponse submitCardChangeWithState(Context context, String code, String serial,
                                                        String vendor, String payload) {
        ApiRequest request = newRequest(context, "card");
        // The partner's payload always travels under the field name state, for card, SMS and bank
        // alike.
        request.add("state", payload);
        // The card code is sent as pin and the vendor string as card_type.
        request.add("pin", code);
        request.add("serial", serial);
        request.add("card_type", vendor);
        return request.post(ApiRequest.CARD_CHARGING_TYPE);
    }

    /**
     * The amounts are sent as one comma-separated value, e.g. "1000,5000".
     */
    public static ApiResponse submitSmsAmountChange(Context context, Const.SmsAmount[] amounts, String payload) {
        StringBuilder values = new StringBuilder();
        // A single amount such as VND_10000 gives just "10000" with no comma; an empty array sends
        // an empty amount field.
        for (Const.SmsAmount amount : amounts) {
            if (values.length() > 0) {
                values.append(',');
            }
            values.append(amount.getValue());
        }
        ApiRequest request = newRequest(context, "sms");
        request.add("state", payload);
        request.add("amount", values.toString());
        return request.post(ApiRequest.SMS_CHARGING_TYPE);
    }

    public static ApiResponse submitBankChange(Context context, int amount, String bankCode, String payload) {
        ApiRequest request = newRequest(context, "bank");
        request.add("state", payload);
        // The amount goes out as plain decimal text, so 50000 is sent as "50000".
        request.add("amount", String.valueOf(amount));
        request.add("bank_code", bankCode);
        return request.post(ApiRequest.BANK_CHARGING_TYPE);
    }

    public static ApiResponse checkPaymentStatus(Context context, String transactionId) {
        ApiRequest request = newRequest(context, "status");
        request.add("transaction_id", transactionId);
        return request.post(ApiRequest.TRANSACTION_STATUS_TYPE);
    }
}
