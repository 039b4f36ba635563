/*
 * Delivers package broadcasts to the app's receiver as the system would, and checks the two
 * outcomes. Adding the package saved under "pack_name_to_track_install" starts
 * UpdatePointsService. Any other package starts nothing, and the PACKAGE_INSTALL action only shows
 * a toast naming the intent's data.
 */
package com.pelvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.normero.AppHost;
import com.pelvaria.service.UpdatePointsService;
import com.ralsavia.PreferenceConnector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class InstallReceiverTest extends AppHost {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the broadcast as the system does: to the receiver that the manifest declares for it. */
    private void broadcast(String action, String packageName) throws Exception {
        // The receiver gets the package as the intent's data in "package:<name>" form, which the
        // PACKAGE_INSTALL toast echoes back.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Resolving through the package manager also tests the manifest's intent filter. Exactly
        // one receiver must match, so a missing or duplicated declaration fails here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Runs whatever onReceive posted to the main thread before the assertions read toasts or
        // started services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackedPackageAddedStartsPointsUpdate() throws Exception {
        PreferenceConnector.writeString(app, "pack_name_to_track_install", "com.example.wordquest");

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.wordquest");

        // getNextStartedService removes the intent from a queue, so each started service is seen
        // only once.
        assertEquals(UpdatePointsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void otherPackageStartsNothingAndPackageInstallShowsToast() throws Exception {
        PreferenceConnector.writeString(app, "pack_name_to_track_install", "com.example.wordquest");

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
        // An untracked package must start no service and show no toast.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowToast.getTextOfLatestToast());

        broadcast("android.intent.action.PACKAGE_INSTALL", "com.example.wordquest");
        // For PACKAGE_INSTALL the toast text is "PACKAGE_INSTALL: " followed by the intent's data
        // string.
        assertEquals("PACKAGE_INSTALL: package:com.example.wordquest", ShadowToast.getTextOfLatestToast());
        // The queue stays empty: PACKAGE_INSTALL starts no update, even for the tracked package.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
