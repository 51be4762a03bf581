/*
 * Builds an SMS-payment transaction from data.details, which comes in one of two shapes told apart
 * by whether a services array is present. In the services shape, the message text is shared and
 * each SmsService supplies its own recipient and amount, while the transaction's own recipient and
 * amount stay null and 0. In the other shape, the syntax is command and ott joined by one space,
 * sent to short_code, and services stays null.
 */
package vn.belretro.app360.sdk.payment.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;

public class SmsTransaction extends Transaction {
    private String syntax;
    private List<SmsService> services;
    private String recipient;
    private int amount;

    SmsTransaction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONObject info = jsonObject.getJSONObject("data").getJSONObject("details");

        if (info.has("services")) {
            this.syntax = info.getString("text");
            this.services = SmsService.parse(info.getJSONArray("services"));
        } else {
            this.syntax = String.format("%s %s", info.getString("command"), info.getString("ott"));
            this.recipient = info.getString("short_code");
            // amount is optional in this shape, and -1 marks it as absent, as distinct from the 0
            // left in the services shape.
            this.amount = info.optInt("amount", -1);
        }
    }

    public SmsTransaction(ApiResponse response) throws JSONException {
        this(new JSONObject(response.getBody()));
    }

    public int getAmount() {
        return amount;
    }

    public String getRecipient() {
        return recipient;
    }

    public List<SmsService> getServices() {
        return services;
    }

    public String getSyntax() {
        return syntax;
    }

    public static class SmsService implements Serializable {
        private String recipient;
        private int amount;

        public SmsService(JSONObject object) throws JSONException {
            this.recipient = object.getString("to");
            this.amount = object.getInt("amount");
        }

        /**
         * Keeps the array order. Any malformed element aborts the whole parse with JSONException.
         */
        public static List<SmsService> parse(JSONArray array) throws JSONException {
            List<SmsService> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                result.add(new SmsService(array.getJSONObject(i)));
            return result;
        }

        public int getAmount() {
            return amount;
        }

        public String getRecipient() {
            return recipient;
        }
    }
}
