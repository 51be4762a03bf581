package vn.belretro.app360.sdk.payment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.belretro.app360.sdk.payment.commons.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    private static ApiResponse response(String type, String details) {
        return new ApiResponse(200, "{\"data\": {\"transaction_id\": \"t1\", \"status\": \"completed\","
                + " \"state\": \"s\", \"type\": \"" + type + "\", \"details\": " + details + "}}");
    }

    @Test
    public void vendorAndStatusIgnoreCaseAndRejectUnknownValues() {
        assertEquals(CardTransaction.CardVendor.VIETTEL, CardTransaction.CardVendor.parseString("ViettEL"));
        assertEquals(TransactionStatus.FAILED, TransactionStatus.parseString("FAILED"));
        assertThrows(IllegalArgumentException.class, () -> CardTransaction.CardVendor.parseString("other"));
        assertThrows(IllegalArgumentException.class, () -> TransactionStatus.parseString("paid"));
    }

    @Test
    public void newInstanceChoosesTheSubclassByExactType() throws Exception {
        Transaction bank = Transaction.newInstance(response("bank", "{\"amount\": 50000, \"pay_url\": \"u\"}"));
        assertTrue(bank instanceof BankTransaction);
        assertEquals(TransactionStatus.COMPLETED, bank.getStatus());

        Transaction sms = Transaction.newInstance(response("sms", "{\"command\": \"C\", \"ott\": \"1\", \"short_code\": \"2\"}"));
        assertEquals("C 1", ((SmsTransaction) sms).getSyntax());
        assertEquals(-1, ((SmsTransaction) sms).getAmount());

        assertThrows(IllegalArgumentException.class, () -> Transaction.newInstance(response("Bank", "{}")));
    }
}
