/*
 * Launches the main activity with no network, a saved balance and a saved country, and checks the
 * first screen. The list exists, the balance and flag show the saved values, and the no-network
 * toast appears.
 */
package com.normero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralsavia.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityMainWalletTest extends AppHost {

    @Test
    public void startShowsOffersWallWithSavedBalanceAndFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes Utils.isOnline return false, which is what leads to
        // the no_network toast asserted last.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PreferenceConnector.writeInteger(app, "walletpoin", 120);
        // Lower case on purpose: initCountryFlagIcon upper-cases the code, so the expected text is
        // the pair built from 0x1F1FA and 0x1F1F8.
        PreferenceConnector.writeString(app, "country_detected", "us");

        ActivityMainWallet activity = Robolectric.buildActivity(ActivityMainWallet.class).setup().get();
        // Runs everything posted to the main looper during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.listearncredit));
        // The integer 120 saved under "walletpoin" must appear as the plain text "120".
        assertEquals("120", ((TextView) activity.findViewById(R.id.credit_wallet)).getText().toString());
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8", ((TextView) activity.findViewById(R.id.country_flag)).getText().toString());
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
