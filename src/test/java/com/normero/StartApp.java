/*
 * Signs in with -Dwalletid and -Dcountry_detected, or their defaults, and starts
 * ActivityMainWallet against StandInServer. It waits for the offers list to fill, prints the
 * balance, the flag and each laid-out row, then draws the decor view into a PNG. NATIVE graphics
 * mode makes draw() produce real pixels. Only the list-loaded assertion can fail the run.
 */
package com.normero;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would, under Robolectric, against the stand-ins: prints what the screen
 * shows and writes it to target/start-screen.png. Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        signIn(System.getProperty("walletid", "W1001"), System.getProperty("country_detected", "US"));
        ActivityMainWallet activity = Robolectric.buildActivity(ActivityMainWallet.class).setup().get();
        ListView list = activity.findViewById(R.id.listearncredit);
        // getChildCount counts only rows that are laid out, so a visible list with zero children
        // has nothing to print yet.
        assertTrue("the offers list did not load", waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0));
        // Lets Picasso bring the thumbnails: about 40 more steps.
        int[] steps = {0};
        // The one-element array lets the lambda change its counter. The condition first holds on
        // its 41st call, so waitFor runs exactly 40 idle steps of 50 ms looper time and 10 ms
        // sleep each; the returned value is ignored.
        waitFor(() -> ++steps[0] > 40);

        System.out.println("Balance: " + text(activity.findViewById(R.id.credit_wallet)));
        System.out.println("Flag: " + text(activity.findViewById(R.id.country_flag)));
        // Only laid-out rows are children of the ListView, so offers scrolled off screen are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Offer: " + text(row.findViewById(R.id.txtname)) + " | "
                    + text(row.findViewById(R.id.txtcredits)) + " | " + text(row.findViewById(R.id.txtdesc)));
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap throws if either dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Casts without a check, so every id passed must belong to a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
