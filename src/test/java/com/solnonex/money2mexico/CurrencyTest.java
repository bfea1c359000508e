/*
 * Tests the currency setting from both sides. Applying a choice in the settings screen saves it,
 * and the main screen then shows that currency's feed. The settings screen opens with the stored
 * choice, or with USD when the stored text cannot be read.
 */
package com.solnonex.money2mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnonex.money2mexico.activity.CurrencySettingsActivity;
import com.solnonex.money2mexico.activity.PesoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    @Test
    public void pickedCurrencyIsStoredAndFetchedOnTheNextStart() throws Exception {
        // The server is started so that the fetch after the change succeeds.
        RateFeeds.serverUp(true);
        PesoApp app = PesoApp.getInstance();
        ActivityController<PesoMainActivity> main = Robolectric.buildActivity(PesoMainActivity.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.currency_button);
        CurrencySettingsActivity settings = Robolectric
                .buildActivity(CurrencySettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((RadioButton) settings.findViewById(R.id.aud_type)).performClick();
        settings.findViewById(R.id.apply).performClick();
        assertTrue(settings.isFinishing());

        // Pausing and then resuming starts a fresh fetch, which now uses the newly chosen
        // currency; idle lets its result reach the views.
        main.pause().resume();
        RateFeeds.idle();
        assertEquals("AUD / MXN", ((TextView) main.get().findViewById(R.id.type_exchange)).getText().toString());
        // The rate shown is the one the server's AUD feed holds.
        assertEquals("12.0400", ((TextView) main.get().findViewById(R.id.main_exchange)).getText().toString());

        // Setting the type back to USD in memory and then running onCreate again means the AUD
        // address can only come from the mode file that apply wrote.
        app.setCurrencyType(6);
        app.onCreate();
        assertEquals("http://www.rates-app.example/apps/MXN/AUD/rates.xml", app.getCurrentURL());
    }

    @Test
    public void settingsOpenWithTheStoredCurrencyOrUsdWhenUnreadable() throws Exception {
        PesoApp app = PesoApp.getInstance();
        // Stores EUR in the file and then puts USD back in memory, so a checked EUR button shows
        // the screen follows the stored value rather than the in-memory one.
        app.setCurrencyType(3);
        app.writeAppModeFile();
        app.setCurrencyType(6);
        RadioGroup group = (RadioGroup) Robolectric.buildActivity(CurrencySettingsActivity.class).setup().get()
                .findViewById(R.id.select_group);
        assertEquals(R.id.eur_type, group.getCheckedRadioButtonId());

        // Overwrites the mode file with non-numeric text, which the screen must treat as USD.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "app_mode"))) {
            out.write("unreadable".getBytes("UTF-8"));
        }
        group = (RadioGroup) Robolectric.buildActivity(CurrencySettingsActivity.class).setup().get()
                .findViewById(R.id.select_group);
        assertEquals(R.id.usd_type, group.getCheckedRadioButtonId());
    }
}
