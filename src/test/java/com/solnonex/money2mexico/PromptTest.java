/*
 * Tests the rate prompt, which depends on the stored launch counter and on the prompt fields of
 * the last feed, along with the exit dialog on back and the number of interstitials shown. start
 * clears the record of shown dialogs, so prompt() sees only the dialogs from the latest start and
 * skips the fetch's progress dialog.
 */
package com.solnonex.money2mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.solnonex.money2mexico.activity.PesoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    private PesoApp app;

    @Before
    public void serverDown() throws Exception {
        // Runs before each test; with the server stopped, the app works from the feed it already
        // has.
        RateFeeds.serverUp(false);
        app = PesoApp.getInstance();
    }

    private static PesoMainActivity start() {
        // Without this reset, a dialog from an earlier start would still be counted by prompt().
        ShadowDialog.reset();
        return Robolectric.buildActivity(PesoMainActivity.class).setup().get();
    }

    /** The dialog the start showed besides the fetch's progress dialog, or null. */
    private static AlertDialog prompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void promptComesWhenTheCounterReachesTheFrequencyThenCountsAgain() throws Exception {
        // The first three starts raise the counter to 1, 2 and 3 without a prompt. The fourth
        // start finds the counter at the feed's frequency, shows the prompt and resets the counter
        // to 0.
        for (int count = 1; count <= 3; count++) {
            start();
            assertNull(prompt());
            assertEquals(count, app.getCurrUpgradeCount());
        }
        PesoMainActivity main = start();
        AlertDialog prompt = prompt();
        assertTrue(prompt.isShowing());
        assertEquals("Rate Peso", shadowOf(prompt).getTitle());
        assertEquals("If you like this app, please rate it in the store.", shadowOf(prompt).getMessage());
        assertEquals("OK", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, app.getCurrUpgradeCount());
        // Clicking OK opens the store page for the app's own package.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RateFeeds.idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.solnonex.money2mexico", store.getDataString());

        // Saving a feed with paid set to 1 turns the positive button into "Buy". The three
        // increments bring the counter back to the frequency, so the next start shows the prompt.
        app.reloadData(RateFeeds.bundledUsd("paid=\"0\"", "paid=\"1\""));
        for (int count = 0; count < 3; count++) {
            app.incrAndWriteUpgradeCount();
        }
        start();
        assertEquals("Buy", prompt().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button only closes the prompt.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RateFeeds.idle();
        assertFalse(prompt().isShowing());
    }

    @Test
    public void noPromptAndNoCountAtFrequencyMinusOne() throws Exception {
        // With frequency -1, five starts show no prompt and leave the counter at 0, so the counter
        // is not even incremented.
        app.reloadData(RateFeeds.bundledUsd("frequency=\"3\"", "frequency=\"-1\""));
        for (int count = 0; count < 5; count++) {
            start();
            assertNull(prompt());
        }
        assertEquals(0, app.getCurrUpgradeCount());
    }

    @Test
    public void backKeyAsksToExitAndNoStays() {
        PesoMainActivity main = start();
        // Back shows the exit dialog. Choosing No closes the dialog and keeps the activity
        // running.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit App?", shadowOf(exit).getTitle());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RateFeeds.idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    private static int interstitialsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Only log messages starting with "show " count as an interstitial being shown.
            shown += item.msg.startsWith("show ") ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void interstitialIsShownOnTheFirstTwoTabsOnly() {
        ViewPager pager = (ViewPager) start().findViewById(R.id.page_viewer);
        // The start shows one interstitial and moving to tab 1 shows a second; tabs 2 to 4 show
        // none, so the total stays at 2.
        assertEquals(1, interstitialsShown());
        pager.setCurrentItem(1);
        assertEquals(2, interstitialsShown());
        for (int tab = 2; tab <= 4; tab++) {
            pager.setCurrentItem(tab);
        }
        assertEquals(2, interstitialsShown());
    }
}
