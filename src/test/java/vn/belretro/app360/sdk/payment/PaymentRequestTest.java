package vn.belretro.app360.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import vn.belretro.app360.sdk.ServerTest;
import vn.belretro.app360.sdk.payment.commons.ApiResponse;
import vn.belretro.app360.sdk.payment.data.BankTransaction;
import vn.belretro.app360.sdk.payment.data.CardTransaction;
import vn.belretro.app360.sdk.payment.data.SmsTransaction;
import vn.belretro.app360.sdk.payment.data.Transaction;
import vn.belretro.app360.sdk.payment.data.TransactionStatus;
import vn.belretro.app360.sdk.payment.interfaces.BankRequestListener;
import vn.belretro.app360.sdk.payment.interfaces.CardRequestListener;
import vn.belretro.app360.sdk.payment.interfaces.SmsRequestListener;
import vn.belretro.app360.sdk.payment.interfaces.StatusRequestListener;
import vn.belretro.app360.sdk.payment.utils.Const.SmsAmount;

public class PaymentRequestTest extends ServerTest {

    /**
     * Records what one request reports, whichever listener type it takes.
     */
    static class Result extends AtomicReference<Object>
            implements CardRequestListener, SmsRequestListener, BankRequestListener, StatusRequestListener {
        @Override
        public void onSuccess(CardTransaction transaction) {
            set(transaction);
        }

        @Override
        public void onSuccess(SmsTransaction transaction) {
            set(transaction);
        }

        @Override
        public void onSuccess(BankTransaction transaction) {
            set(transaction);
        }

        @Override
        public void onFinish(Transaction transaction) {
            set(transaction);
        }

        @Override
        public void onFailure(Throwable error) {
            set(error);
        }

        @Override
        public void onError(Throwable error) {
            set(error);
        }

        Object await() throws InterruptedException {
            ServerTest.await(() -> get() != null);
            return get();
        }
    }

    private CardTransaction card(Result result) throws InterruptedException {
        new CardRequest.Builder()
                .setCardCode("1234567890")
                .setCardSerial("SERIAL-1")
                .setCardVendor(CardTransaction.CardVendor.MOBIFONE)
                .setPayload("order-7")
                .setListener(result)
                .build()
                .execute();
        return (CardTransaction) result.await();
    }

    private SmsTransaction sms(SmsAmount... amounts) throws InterruptedException {
        Result result = new Result();
        new SmsRequest.Builder().setAmounts(amounts).setPayload("order-8").setListener(result).build().execute();
        return (SmsTransaction) result.await();
    }

    @Test
    public void cardRequestGetsTheTransactionMadeFromIt() throws InterruptedException {
        CardTransaction transaction = card(new Result());

        assertEquals("1234567890", transaction.getCardCode());
        assertEquals("SERIAL-1", transaction.getCardSerial());
        assertEquals(CardTransaction.CardVendor.MOBIFONE, transaction.getCardVendor());
        assertEquals("order-7", transaction.getPayload());
        assertEquals(TransactionStatus.PENDING, transaction.getStatus());
        assertTrue(server.transactions.containsKey(transaction.getTransactionId()));
    }

    @Test
    public void smsRequestGetsOneRecipientOrSeveralServices() throws InterruptedException {
        SmsTransaction one = sms(SmsAmount.VND_10000);
        assertEquals(10000, one.getAmount());
        assertEquals("8685", one.getRecipient());
        assertEquals("APP360 " + one.getTransactionId().substring(0, 8), one.getSyntax());
        assertEquals("order-8", one.getPayload());

        SmsTransaction several = sms(SmsAmount.VND_1000, SmsAmount.VND_5000);
        List<SmsTransaction.SmsService> services = several.getServices();
        assertEquals(2, services.size());
        assertEquals(1000, services.get(0).getAmount());
        assertEquals("8185", services.get(0).getRecipient());
        assertEquals(5000, services.get(1).getAmount());
        assertEquals("8585", services.get(1).getRecipient());
    }

    @Test
    public void bankRequestGetsAmountAndPayUrl() throws InterruptedException {
        Result result = new Result();
        new BankRequest.Builder().setAmount(20000).setPayload("order-9").setListener(result).build().execute();
        BankTransaction transaction = (BankTransaction) result.await();

        assertEquals(20000, transaction.getAmount());
        assertEquals(server.baseUrl + "/pay/" + transaction.getTransactionId(), transaction.getPayUrl());
        assertEquals("order-9", transaction.getPayload());
    }

    @Test
    public void statusRequestFinishesWithTheTransactionOrFailsWithTheServersCode() throws InterruptedException {
        String id = card(new Result()).getTransactionId();
        Result found = new Result();
        new StatusRequest.Builder().setTransactionId(id).setListener(found).build().execute();
        CardTransaction transaction = (CardTransaction) found.await();
        assertEquals(id, transaction.getTransactionId());
        assertEquals("SERIAL-1", transaction.getCardSerial());

        Result unknown = new Result();
        new StatusRequest.Builder().setTransactionId("no-such-id").setListener(unknown).build().execute();
        assertEquals("transaction_not_found", ((ResponseException) unknown.await()).getCode());
    }

    @Test
    public void bankAmountHasAFloorOf10000() {
        new BankRequest.Builder().setAmount(10000);
        assertThrows(IllegalArgumentException.class, () -> new BankRequest.Builder().setAmount(9999));
    }

    @Test
    public void unparsableSuccessBodyFails() throws InterruptedException {
        Result result = new Result();
        new CardRequest.Builder().setListener(result).build()
                .handleResponse(new ApiResponse(200, "{\"data\": {}}"));

        assertEquals("Unable to parse response", ((RuntimeException) result.await()).getMessage());
    }

    @Test
    public void responseExceptionTakesAnObjectMessageAsText() throws Exception {
        ResponseException exception = new ResponseException(
                new ApiResponse(400, "{\"code\": 42, \"message\": {\"amount\": \"too low\"}}"));

        assertEquals("42", exception.getCode());
        assertEquals("{\"amount\":\"too low\"}", exception.getDetail());
    }
}
