/*
 * Example: how a partner app uses the SDK, run under Robolectric against the stand-in servers in
 * stubs/. It is left out of the default test run; start it with
 *   mvn test -Dtest=PartnerAppExample
 */
package partner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.InitListener;
import vn.belretro.app360.sdk.callback.App360Callback;
import vn.belretro.app360.sdk.payment.BankRequest;
import vn.belretro.app360.sdk.payment.CardRequest;
import vn.belretro.app360.sdk.payment.SmsRequest;
import vn.belretro.app360.sdk.payment.StatusRequest;
import vn.belretro.app360.sdk.payment.data.BankTransaction;
import vn.belretro.app360.sdk.payment.data.CardTransaction;
import vn.belretro.app360.sdk.payment.data.SmsTransaction;
import vn.belretro.app360.sdk.payment.data.Transaction;
import vn.belretro.app360.sdk.payment.interfaces.BankRequestListener;
import vn.belretro.app360.sdk.payment.interfaces.CardRequestListener;
import vn.belretro.app360.sdk.payment.interfaces.SmsRequestListener;
import vn.belretro.app360.sdk.payment.interfaces.StatusRequestListener;
import vn.belretro.app360.sdk.payment.utils.Const;
import vn.belretro.app360.sdk.scopedid.SessionManager;
import vn.belretro.app360.sdk.scopedid.data.UpdateUrl;
import vn.soldavio.tracking.utils.TrackDataRunnable;
import vn.soldavio.tracking.utils.TrackPreferences;
import vn.soldavio.tracking.utils.TrackType;

/**
 * Runs the whole partner flow in order: initialize, session, update URL, three payments, a status
 * lookup, then one tracked event. Each stage waits for its callbacks, because each needs what the
 * one before set up.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppExample {

    /**
     * This counts callbacks still owed. It is raised before each call and lowered in done, and
     * waitForCallbacks loops until it reaches zero.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Set by the card callback and read when the status request is built.
     */
    private volatile String cardTransactionId;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        // Set before any SDK call, because App360Service.Factory caches the endpoint it sees when
        // the service is first built.
        System.setProperty("app360.server", server.baseUrl);
        System.setProperty("tracking.server", server.baseUrl);
        Context context = RuntimeEnvironment.getApplication();

        // The count is raised before the call so waitForCallbacks has something to wait for; the
        // callback cannot run until the looper is idled.
        pending.incrementAndGet();
        App360SDK.initialize("partner-app", "partner-secret", context, new InitListener() {
            public void onSuccess() { done("initialize: success"); }
            public void onFailure(Exception e) { done("initialize failed: " + e); }
        });
        waitForCallbacks();

        pending.incrementAndGet();
        SessionManager.createSession("player-42", new SessionManager.SessionCallback() {
            public void onSuccess() { done("session: " + SessionManager.getCurrentSession()); }
            public void onFailure(Exception e) { done("session failed: " + e); }
        });
        // The update URL call needs a current session; without one the SDK reports
        // IllegalStateException.
        waitForCallbacks();

        pending.incrementAndGet();
        App360SDK.getUpdateUrl(new App360Callback<UpdateUrl>() {
            public void onSuccess(UpdateUrl result) { done("update url: " + result.getUrl()); }
            public void onFailure(Throwable error) { done("update url failed: " + error); }
        });
        waitForCallbacks();

        pending.incrementAndGet();
        // The three payment requests run concurrently, so pending reaches three and one wait below
        // covers them all.
        new CardRequest.Builder()
                .setCardVendor(CardTransaction.CardVendor.VIETTEL)
                .setCardCode("123456789012")
                .setCardSerial("10000123456")
                .setPayload("order-1")
                .setListener(new CardRequestListener() {
                    public void onSuccess(CardTransaction t) {
                        // The card's transaction id is saved so the status lookup below can ask
                        // about it.
                        cardTransactionId = t.getTransactionId();
                        done("card: " + t.getTransactionId() + " " + t.getStatus() + " " + t.getCardVendor()
                                + " pin " + t.getCardCode() + " serial " + t.getCardSerial() + " state " + t.getPayload());
                    }
                    public void onFailure(Throwable error) { done("card failed: " + error); }
                })
                .build().execute();

        pending.incrementAndGet();
        new SmsRequest.Builder()
                .setAmounts(Const.SmsAmount.VND_10000)
                .setPayload("order-2")
                .setListener(new SmsRequestListener() {
                    public void onSuccess(SmsTransaction t) {
                        done("sms: send \"" + t.getSyntax() + "\" to " + t.getRecipient() + " for " + t.getAmount() + " VND");
                    }
                    public void onFailure(Throwable error) { done("sms failed: " + error); }
                })
                .build().execute();

        pending.incrementAndGet();
        new BankRequest.Builder()
                .setAmount(50000)
                .setPayload("order-3")
                .setListener(new BankRequestListener() {
                    public void onSuccess(BankTransaction t) { done("bank: pay " + t.getAmount() + " VND at " + t.getPayUrl()); }
                    public void onFailure(Throwable error) { done("bank failed: " + error); }
                })
                .build().execute();
        // This wait must come before the status request, since cardTransactionId is set only
        // inside the card callback and stays null if the card fails.
        waitForCallbacks();

        pending.incrementAndGet();
        new StatusRequest.Builder()
                .setTransactionId(cardTransactionId)
                .setListener(new StatusRequestListener() {
                    public void onFinish(Transaction t) { done("status: " + t.getTransactionId() + " " + t.getStatus()); }
                    public void onError(Throwable error) { done("status failed: " + error); }
                })
                .build().execute();
        waitForCallbacks();

        // The runnable shuts down the executor it is given once its request is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TrackDataRunnable(context, TrackType.TRACK_EVENT, "level_up", "7", executor));
        // This returns once the runnable has shut the executor down and finished, or after ten
        // seconds.
        executor.awaitTermination(10, TimeUnit.SECONDS);
        // get(0) is the first tracked request the server recorded. The server uid is null if
        // nothing stored one.
        System.out.println("tracked: " + server.tracked.get(0) + ", server uid " + new TrackPreferences(context).getServerUid());
    }

    /**
     * Both success and failure paths end here, so a failure still releases the wait.
     */
    private void done(String line) {
        System.out.println(line);
        pending.decrementAndGet();
    }

    /**
     * The SDK delivers results on the main looper, which Robolectric runs only when asked.
     */
    private void waitForCallbacks() throws InterruptedException {
        // The loop runs at most 1000 rounds of 10 ms, about ten seconds, and returns quietly even
        // if callbacks are still pending.
        for (int i = 0; i < 1000 && pending.get() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
