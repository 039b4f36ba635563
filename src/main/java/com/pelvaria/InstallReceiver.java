/*
 * Handles package broadcasts. For PACKAGE_INSTALL it logs the package URI and shows it in a toast.
 * For PACKAGE_ADDED it starts UpdatePointsService, but only when the added package equals the name
 * saved under "pack_name_to_track_install", compared without case. Any other action does nothing.
 */
package com.pelvaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.Utils.Utils;
import com.ralsavia.PreferenceConnector;
import com.pelvaria.service.UpdatePointsService;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String toastMessage = null;

        // For a package: URI, getSchemeSpecificPart is the bare package name, which is the form
        // the saved name is compared against.
        if (intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")) {
            Utils.logVerbose("application install ");
            toastMessage = "PACKAGE_INSTALL: " + intent.getData().toString();
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
                && isClickedOfferInstalled(context, intent.getData().getSchemeSpecificPart())) {
            Utils.logVerbose("Offer Completed : Start tracking ");
            // The service is started with no extras attached.
            Intent sendIntent = new Intent(context, UpdatePointsService.class);
            context.startService(sendIntent);
        }
        // Only the PACKAGE_INSTALL branch sets a message, so a tracked PACKAGE_ADDED starts the
        // service without showing a toast.
        if (toastMessage != null) {
            Utils.logVerbose(toastMessage);
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        }
    }

    private boolean isClickedOfferInstalled(Context ctx, String packageName) {
        boolean isInstalled = false;

        // The preference is read fresh on each broadcast, so a change to the tracked name applies
        // to the next install.
        String packageNameLike = PreferenceConnector.readString(ctx, "pack_name_to_track_install","");

        if (packageName.equalsIgnoreCase(packageNameLike)) {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * Returns the label of the package in data, or "(unknown)" when the lookup finds no such
     * package. flag is passed straight to getApplicationInfo.
     */
    private String getApplicationName(Context context, String data, int flag) {
        final PackageManager pckManager = context.getPackageManager();
        ApplicationInfo applicationInformation = null;
        try {
            applicationInformation = pckManager.getApplicationInfo(data, flag);
        } catch (final PackageManager.NameNotFoundException e) {
            // No need to handle this because a NULL value is tested for
        }

        return (String) (applicationInformation != null ? pckManager.getApplicationLabel(applicationInformation) : "(unknown)");
    }
}
