/*
 * Base for the SDK tests. A fresh server is started before each test and both the SDK and tracking
 * code are pointed at it through system properties. await runs Robolectric's main looper so that
 * callbacks queued there execute on the test thread.
 */
package vn.belretro.app360.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Points the SDK at the stand-in servers and waits for the SDK's callbacks on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start();
        // These properties are read when requests are made, so they must be set before the SDK
        // makes any call.
        System.setProperty("app360.server", server.baseUrl);
        System.setProperty("tracking.server", server.baseUrl);
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds from now, checked before each 10 ms poll.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only during this idle call.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a late success still passes, and a timeout fails
        // with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
