/*
 * Builds a bank-payment transaction by reading amount and pay_url from data.details, after
 * Transaction has read the shared fields. A missing or wrongly typed field throws JSONException.
 */
package vn.belretro.app360.sdk.payment.data;

import org.json.JSONException;
import org.json.JSONObject;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;

public class BankTransaction extends Transaction {
    private int amount;
    private String payUrl;

    BankTransaction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONObject info = jsonObject.getJSONObject("data").getJSONObject("details");
        this.amount = info.getInt("amount");
        this.payUrl = info.getString("pay_url");
    }

    public BankTransaction(ApiResponse response) throws JSONException {
        this(new JSONObject(response.getBody()));
    }

    public int getAmount() {
        return amount;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
