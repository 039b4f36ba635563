/*
 * Runs UpdatePointsService under Robolectric after storing the details of a pending install credit
 * in the app's preferences, then waits for what the service leaves behind. On success the wallet
 * count is set and the tracking keys are emptied. A refused credit stops the service and keeps
 * those keys. With no network the service shows the no-internet toast and leaves the wallet alone.
 * The first test gets a real transaction id from the click URL under BASE_URL, so the recorded
 * conversion can be checked afterwards.
 */
package com.pelvaria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.Utils.HttpDownloader;
import com.normero.AppHost;
import com.normero.R;
import com.ralsavia.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdatePointsServiceTest extends AppHost {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts here. It stores the wallet id, transaction, tracked package, app id,
     * points and app name, then creates the service and delivers one start command with start id
     * 1. It returns the instance so a test can inspect it.
     */
    private UpdatePointsService startAfterInstallOf(String walletId, String transaction) {
        PreferenceConnector.writeString(app, "walletid", walletId);
        PreferenceConnector.writeString(app, "trans_id", transaction);
        PreferenceConnector.writeString(app, "pack_name_to_track_install", "com.example.wordquest");
        PreferenceConnector.writeString(app, "app_id", "101");
        PreferenceConnector.writeString(app, "credit_points", "35.00");
        PreferenceConnector.writeString(app, "app_name", "Word Quest");
        return Robolectric.buildService(UpdatePointsService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void creditsPointsToWalletAndClearsTracking() throws Exception {
        // The click URL redirects to the transaction id that the network recorded for the click.
        String transaction = HttpDownloader.httpGet(System.getProperty("BASE_URL") + "101");
        // The test expects 35 after a 35.00 credit, not 5 + 35, so the backend's total replaces
        // this local count rather than being added to it.
        PreferenceConnector.writeInteger(app, "walletpoin", 5);
        startAfterInstallOf("W3001", transaction);

        assertTrue(waitFor(() -> PreferenceConnector.readInteger(app, "walletpoin", 0) == 35));
        // A removed key would read as the "-" default, so reading "" shows these keys are blanked,
        // not removed.
        assertEquals("", PreferenceConnector.readString(app, "pack_name_to_track_install", "-"));
        assertEquals("", PreferenceConnector.readString(app, "credit_points", "-"));
        assertEquals("", PreferenceConnector.readString(app, "app_id", "-"));
        assertTrue(standIns.converted(transaction));
    }

    @Test
    public void refusedCreditKeepsThePendingCredit() throws Exception {
        // Without a wallet id the backend answers RESULT "NO".
        UpdatePointsService service = startAfterInstallOf("", "");

        // The service stopping itself marks the refused answer as handled, and only then are the
        // kept values checked.
        assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals("com.example.wordquest", PreferenceConnector.readString(app, "pack_name_to_track_install", ""));
        assertEquals("35.00", PreferenceConnector.readString(app, "credit_points", ""));
        assertEquals("101", PreferenceConnector.readString(app, "app_id", ""));
    }

    @Test
    public void offlineShowsNoInternetToast() throws Exception {
        // A null active network makes the device look offline before the service starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startAfterInstallOf("W3002", "");

        String noInternet = app.getString(R.string.error_no_internet);
        assertTrue(waitFor(() -> noInternet.equals(ShadowToast.getTextOfLatestToast())));
        // Nothing writes walletpoin in this test, so it still reads as the default 0.
        assertEquals(0, PreferenceConnector.readInteger(app, "walletpoin", 0));
    }
}
