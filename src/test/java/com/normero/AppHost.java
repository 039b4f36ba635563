/*
 * Base class for the Robolectric tests. A class-level hook starts one StandInServer per JVM and
 * records its origin in the app's four URL system properties. Subclasses call signIn before
 * building ActivityMainWallet, then waitFor to let background requests and main-looper work
 * finish.
 */
package com.normero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavia.PreferenceConnector;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part around the app under Robolectric: the stand-ins from stubs/ run, the app's four
 * URL settings point at them before the app's classes load, and a user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /**
     * Static and set lazily, so every test class in the same JVM shares one server and one set of
     * properties; the synchronized hook keeps two classes from starting two servers.
     */
    protected static StandInServer standIns;

    @BeforeClass
    public static synchronized void startStandIns() throws Exception {
        if (standIns == null) {
            // The port comes from -Dstandins.port, or 0 when unset, which lets the system pick any
            // free port.
            standIns = new StandInServer(Integer.getInteger("standins.port", 0));
            String origin = standIns.origin();
            URI api = URI.create(shippedApiUrl());
            // Keeps the shipped query's raw path and query and swaps only scheme, host and port
            // for the server's origin, so the app's own query is sent to the local server.
            System.setProperty("API_URL", origin + api.getRawPath() + "?" + api.getRawQuery());
            System.setProperty("PRE_URL", origin + "/api_new/");
            System.setProperty("BASE_URL", origin + "/aff_c?aff_id=2&offer_id=");
            System.setProperty("POSTBACK_URL", origin + "/aff_lsr?offer_id=");
        }
    }

    /** The app's own offers query, read from its class in a loader of its own, where no setting is made yet. */
    private static String shippedApiUrl() throws Exception {
        // The null parent stops the loader from delegating to the test class path, so HasofferUrl
        // is initialised fresh from target/classes. Its API_URL is the compiled-in value,
        // untouched by these properties. This needs compiled classes in target/classes under the
        // working directory.
        try (URLClassLoader shipped = new URLClassLoader(new URL[] {new File("target/classes").toURI().toURL()}, null)) {
            return (String) shipped.loadClass("com.pelvaria.HasofferUrl").getField("API_URL").get(null);
        }
    }

    /** Saves what sign-in, outside this code, leaves behind: the wallet id and the detected country. */
    public static void signIn(String walletId, String country) {
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "walletid", walletId);
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "country_detected", country);
    }

    /** Idles the main looper in small steps until the condition holds, for about 10 s at the most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each advancing 50 ms of looper time plus a real 10 ms sleep, about
        // 10 s of wall time in all. The real sleep matters because idleFor only moves simulated
        // time, while HTTP runs on real threads.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Re-checks after the last round, so false means the wait timed out; callers must assert
        // the result themselves.
        return condition.getAsBoolean();
    }
}
