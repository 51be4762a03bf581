/*
 * Holds payment constants; SmsAmount pairs each chargeable SMS amount with the VND integer that
 * getValue hands to request building.
 */
package vn.belretro.app360.sdk.payment.utils;

public class Const {

    /**
     * The amounts an SMS payment can charge, in VND.
     */
    public enum SmsAmount {
        VND_500(500), VND_1000(1000), VND_2000(2000), VND_3000(3000), VND_4000(4000),
        VND_5000(5000), VND_10000(10000), VND_15000(15000);

        private final int value;

        SmsAmount(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
