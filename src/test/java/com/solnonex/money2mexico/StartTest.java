/*
 * Runs the main activity under Robolectric and checks it against the rate feed, switching the feed
 * on or off with RateFeeds.serverUp before each activity is built. After RateFeeds.idle() lets the
 * pending fetch settle, the tests read the rate, the status line, the five tabs with their
 * action-bar texts and menus, and the featured-bank row whose arrow opens a link. Each test builds
 * its activity after it sets up the feed and reloads the bundled data, so the activity starts with
 * that state.
 */
package com.solnonex.money2mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnonex.money2mexico.activity.PesoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the shown text of a TextView by id and fails with a ClassCastException if the view is
     * of another type.
     */
    private static String text(PesoMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTabsAndBundledRatesAndAFailedFetchSaysSoAtOnce() throws Exception {
        RateFeeds.serverUp(false);
        PesoMainActivity activity = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        RateFeeds.idle();

        // With the fetch failing, the bundled rate 18.3200 stays on screen and the status line
        // shows the error as soon as idle() returns.
        assertEquals("USD / MXN", text(activity, R.id.type_exchange));
        assertEquals("18.3200", text(activity, R.id.main_exchange));
        assertEquals("Error in Connection, Please try again later ..", text(activity, R.id.update_date));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_page);
        assertEquals(5, tabs.getTabCount());
        String[] titles = {"Exchange Rate", "Favorites", "Bank", "Trend", "More"};
        // The menu texts of each tab, each followed by "|". For the Bank tab the bar must end with
        // "|Bank|", and for Favorites with "|Favorites|Edit|Refresh|".
        String[] menus = {"Currency|Refresh|", "Edit|Refresh|", "", "", ""};
        for (int tab = 0; tab < 5; tab++) {
            ((ViewPager) activity.findViewById(R.id.page_viewer)).setCurrentItem(tab);
            RateFeeds.idle();
            assertTrue(tabs.getTabAt(tab).getIcon() != null);
            String bar = RateFeeds.texts(activity.getWindow().getDecorView());
            assertTrue(bar.endsWith("|" + titles[tab] + "|" + menus[tab]));
        }
    }

    @Test
    public void fetchReplacesTheRatesAndRefreshFetchesAgain() throws Exception {
        RateFeeds.serverUp(true);
        PesoMainActivity activity = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        RateFeeds.idle();
        // A successful fetch replaces the bundled 18.3200 with 18.5000, both on screen and in the
        // app-wide rate.
        assertEquals("18.5000", text(activity, R.id.main_exchange));
        assertTrue(text(activity, R.id.update_date).startsWith("Last Updated: "));
        assertEquals("18.5000", PesoApp.getInstance().getForexRate());

        RateFeeds.serverUp(false);
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        RateFeeds.idle();
        assertEquals("Error in Connection, Please try again later ..", text(activity, R.id.update_date));
        // A failed refresh changes only the status line and leaves the last fetched rate on
        // screen.
        assertEquals("18.5000", text(activity, R.id.main_exchange));
    }

    @Test
    public void featuredBankNeedsNameLinkAndTagAndItsArrowOpensTheLink() throws Exception {
        RateFeeds.serverUp(false);
        // By the test name a featured row needs a name, a link and a tag. With this data the row
        // shows neither an arrow image nor the tag text.
        PesoApp.getInstance().reloadData(RateFeeds.bundledUsd(" tag=\"Best rate this week\"", ""));
        PesoMainActivity activity = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        View table = activity.findViewById(R.id.table_layout);
        assertEquals(0, RateFeeds.find(table, ImageView.class).size());
        assertFalse(RateFeeds.texts(table).contains("Best rate this week"));

        PesoApp.getInstance().reloadData(RateFeeds.bundledUsd("", ""));
        activity = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        table = activity.findViewById(R.id.table_layout);
        assertTrue(RateFeeds.texts(table).startsWith("BBVA|$0|-|$999|18.015 |MXN$|"));
        // The second ImageView in the table is the featured row's arrow, and clicking it should
        // start an ACTION_VIEW intent for the bank link.
        RateFeeds.find(table, ImageView.class).get(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.rates-app.example/go/bbva", opened.getDataString());
    }
}
