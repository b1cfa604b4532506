package cc.appmaker.A2503;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import stubs.StubServer;
import java.util.function.BooleanSupplier;

/** Test help: the stand-in server (stubs/) behind the JVM's proxy setting, and waiting for the app's threads. */
public final class Stubs {
    private static StubServer server;

    /** Starts the stand-in once and points the app's server addresses at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
