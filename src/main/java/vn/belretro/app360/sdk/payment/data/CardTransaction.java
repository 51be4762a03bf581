/*
 * Builds a card-payment transaction from data.details, reading pin, serial and card_type and
 * mapping card_type to a CardVendor. Missing fields throw JSONException, and an unrecognised
 * vendor name makes the constructor throw IllegalArgumentException.
 */
package vn.belretro.app360.sdk.payment.data;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;

public class CardTransaction extends Transaction {
    private String cardSerial;
    private String cardCode;
    private CardVendor cardVendor;

    CardTransaction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONObject info = jsonObject.getJSONObject("data").getJSONObject("details");
        this.cardCode = info.getString("pin");
        this.cardSerial = info.getString("serial");
        this.cardVendor = CardVendor.parseString(info.getString("card_type"));
    }

    public CardTransaction(ApiResponse response) throws JSONException {
        this(new JSONObject(response.getBody()));
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getCardSerial() {
        return cardSerial;
    }

    public CardVendor getCardVendor() {
        return cardVendor;
    }

    public enum CardVendor {
        VINAPHONE, MOBIFONE, VIETTEL;

        /**
         * Matching ignores case and lowercases with Locale.ROOT, so the result does not depend on
         * the device locale. Both "Viettel" and "VIETTEL" give VIETTEL, and a null string throws
         * NullPointerException.
         */
        public static CardVendor parseString(String string) {
            CardVendor vendor;
            switch (string.toLowerCase(Locale.ROOT)) {
                case "vinaphone":
                    vendor = VINAPHONE;
                    break;
                case "mobifone":
                    vendor = MOBIFONE;
                    break;
                case "viettel":
                    vendor = VIETTEL;
                    break;
                default:
                    throw new IllegalArgumentException("Unidentified card vendor: " + string);
            }
            return vendor;
        }
    }
}
