/*
 * Launcher activity that hosts TopOffersFragment in R.id.container. On request it renders the
 * saved country code as a flag made of two regional-indicator characters.
 */
package com.normero;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvaria.TopOffersFragment;
import com.ralsavia.PreferenceConnector;

/**
 * The launcher activity: shows the offers wall.
 */
public class ActivityMainWallet extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wallet);
        // A non-null bundle means the activity is being re-created and the fragment manager
        // restores the fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, TopOffersFragment.newInstance("", ""))
                    .commit();
        }
    }

    /**
     * Shows the flag of the saved "country_detected" code, as its two regional-indicator letters,
     * in the fragment's flag view; nothing when no two-letter code is saved.
     */
    public void initCountryFlagIcon(View view) {
        TextView flag = (TextView) view.findViewById(R.id.country_flag);
        // Upper-casing lets "us" and "US" give the same flag. A missing key reads as "", fails the
        // length check and leaves the view's text unchanged.
        String code = PreferenceConnector.readString(this, "country_detected", "").toUpperCase();
        if (code.length() == 2) {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 2; i++) {
                // For "US": 0x1F1E6 + ('U' - 'A') = 0x1F1E6 + 20 = 0x1F1FA, and 'S' gives 0x1F1F8;
                // both lie above U+FFFF, so appendCodePoint writes each as a surrogate pair.
                letters.appendCodePoint(0x1F1E6 + code.charAt(i) - 'A');
            }
            flag.setText(letters);
        }
    }
}
