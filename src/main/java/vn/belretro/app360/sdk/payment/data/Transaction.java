/*
 * Base for payment transactions parsed from an ApiResponse body. newInstance reads data.type and
 * builds the card, sms or bank subclass. Each subclass first lets this constructor read
 * transaction_id, status and state from data, then reads its own fields from data.details.
 */
package vn.belretro.app360.sdk.payment.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;

public abstract class Transaction implements Serializable {
    protected String payload;
    protected String transactionId;
    protected TransactionStatus status;

    protected Transaction(JSONObject jsonObject) throws JSONException {
        JSONObject transactionData = jsonObject.getJSONObject("data");
        this.transactionId = transactionData.getString("transaction_id");
        this.status = TransactionStatus.parseString(transactionData.getString("status"));
        // The state field is kept unchanged as the payload string.
        this.payload = transactionData.getString("state");
    }

    public static Transaction newInstance(ApiResponse response) throws JSONException {
        JSONObject responseObj = new JSONObject(response.getBody());
        String type = responseObj.getJSONObject("data").getString("type");
        Transaction transaction;
        // Matching is exact and case-sensitive, so any other value, including "Card", throws
        // IllegalArgumentException. Malformed JSON or a missing data.type throws JSONException
        // before the switch is reached.
        switch (type) {
            case "card":
                transaction = new CardTransaction(responseObj);
                break;
            case "sms":
                transaction = new SmsTransaction(responseObj);
                break;
            case "bank":
                transaction = new BankTransaction(responseObj);
                break;
            default:
                throw new IllegalArgumentException("Unrecognized type " + type);
        }

        return transaction;
    }

    public String getPayload() {
        return payload;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
