/*
 * Tests the favorites flow. Choices made in FavoritesEditActivity are saved to PesoApp's favorites
 * file and survive a restart, the favorites tab shows each bank's rate for the favorite amount,
 * and the calculator multiplies that rate by the amount. The helpers open the main screen on the
 * second page, find the favorites fragment's view, and follow the edit menu item into the edit
 * screen. Each test starts with the rate server stopped; one test starts it itself to check that
 * returning from the calculator skips one fetch.
 */
package com.solnonex.money2mexico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonex.money2mexico.activity.CalculatorActivity;
import com.solnonex.money2mexico.activity.FavoritesEditActivity;
import com.solnonex.money2mexico.activity.PesoMainActivity;
import com.solnonex.money2mexico.adapter.FavoritesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private PesoApp app;

    /**
     * Runs before each test. Stopping the server makes every fetch fail unless a test starts the
     * server again.
     */
    @Before
    public void serverDown() throws Exception {
        RateFeeds.serverUp(false);
        app = PesoApp.getInstance();
    }

    private static PesoMainActivity startOnFavoritesTab() {
        PesoMainActivity main = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.page_viewer)).setCurrentItem(1);
        RateFeeds.idle();
        return main;
    }

    private static View favoritesTab(PesoMainActivity main) {
        // Finds the fragment by its type rather than by position in the manager's list.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FavoritesFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no favorites tab");
    }

    private static FavoritesEditActivity openEdit(PesoMainActivity main) {
        // The menu click only records the intent. Building the activity from that intent runs the
        // edit screen with the extras the main screen put in.
        shadowOf(main).clickMenuItem(R.id.edit_favorite);
        Intent edit = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FavoritesEditActivity.class, edit).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedFavoritesAreSavedAndThereAfterARestart() {
        PesoMainActivity main = startOnFavoritesTab();
        FavoritesEditActivity edit = openEdit(main);
        Spinner amounts = (Spinner) edit.findViewById(R.id.spinner);
        // The amount spinner has 31 entries, and 5000 is selected because that is the default
        // favorite amount.
        assertEquals(31, amounts.getCount());
        assertEquals("5000", amounts.getSelectedItem());
        ListView banks = (ListView) edit.findViewById(R.id.bank_list);
        // The list has one header row and then the three banks, in the order they appear in the
        // feed data.
        assertEquals("Select Bank(s)||BBVA||Banorte||Santander||", RateFeeds.texts(banks));
        // The bottom of the last row equals the list's height, so the list is exactly as tall as
        // all its rows.
        assertEquals(banks.getHeight(), banks.getChildAt(3).getBottom());
        // A bank row recycled from the header is drawn in black, not in the header's colour
        View header = banks.getAdapter().getView(0, null, banks);
        TextView bankName = (TextView) banks.getAdapter().getView(1, header, banks).findViewById(R.id.back_name);
        assertEquals(Color.BLACK, bankName.getCurrentTextColor());
        // Clicks the Santander row and then BBVA's checkbox, in that order; the saved list below
        // follows this order.
        banks.getChildAt(3).performClick();
        RateFeeds.find(banks.getChildAt(1), CheckBox.class).get(0).performClick();
        // Position 19 is 10000, as the check after the restart confirms.
        amounts.setSelection(19);
        edit.findViewById(R.id.submit).performClick();
        assertTrue(edit.isFinishing());

        // Clearing the in-memory favorites and then running onCreate again means the values
        // checked below can only come from the file that submit wrote.
        app.clearFavBanksList();
        app.setFavAmount(0);
        app.onCreate();
        assertEquals(10000, app.getFavAmount());
        assertArrayEquals(new String[] {"Santander", "BBVA"}, app.getFavBanksList());

        edit = openEdit(main);
        assertEquals("10000", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());
        banks = (ListView) edit.findViewById(R.id.bank_list);
        // Santander and BBVA are checked again, and Banorte stays unchecked.
        boolean[] checked = {true, false, true};
        for (int row = 1; row <= 3; row++) {
            assertEquals(checked[row - 1], RateFeeds.find(banks.getChildAt(row), CheckBox.class).get(0).isChecked());
        }
        // The header row, recycled from a bank row when measured, toggles no bank
        banks.getChildAt(0).performClick();
        // Saving after the header click must leave the list exactly as it was.
        shadowOf(edit).clickMenuItem(R.id.save);
        assertArrayEquals(new String[] {"Santander", "BBVA"}, app.getFavBanksList());
    }

    @Test
    public void favoritesTabShowsTheRateOfTheSlabHoldingTheAmountBestFirst() {
        // The trailing null ends the list, as setFavBanksList stops at the first null.
        app.setFavBanksList(new String[] {"Santander", "BBVA", "Banorte", null});
        app.setFavAmount(2000);
        View tab = favoritesTab(startOnFavoritesTab());
        // At 2000, the rows run from the highest rate down: Banorte 18.167, then BBVA 18.116, then
        // Santander 18.066.
        assertEquals("Featured bank|Banorte||Favorite Amount|$2000||"
                + " Banorte|18.167 |MXN$| BBVA|18.116 |MXN$| Santander|18.066 |MXN$|",
                RateFeeds.texts(tab.findViewById(R.id.table_layout)));

        // Above every slab: the last slab's rate
        app.setFavAmount(25000);
        tab = favoritesTab(startOnFavoritesTab());
        assertTrue(RateFeeds.texts(tab).contains("| Banorte|18.269 |MXN$| BBVA|18.218 |MXN$| Santander|18.167 |MXN$|"));
    }

    @Test
    public void calculatorShowsRateTimesAmountAndReturningSkipsOneFetch() throws Exception {
        // 25000 lies above every slab, so each bank uses its last slab's rate from the fetched
        // feed.
        app.setFavBanksList(new String[] {"BBVA", "Banorte"});
        app.setFavAmount(25000);
        RateFeeds.serverUp(true);
        ActivityController<PesoMainActivity> main = Robolectric.buildActivity(PesoMainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.page_viewer)).setCurrentItem(1);
        RateFeeds.idle();

        favoritesTab(main.get()).findViewById(R.id.submit).performClick();
        Intent calculate = shadowOf(main.get()).getNextStartedActivity();
        CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class, calculate).setup().get();
        String table = RateFeeds.texts(calculator.findViewById(R.id.table_layout));
        assertTrue(table, table.contains("|Remittance Amount|$25000|"));
        // Each total is the rate times 25000; for example, 461,225.00 / 25000 gives a rate of
        // 18.449 for Banorte.
        assertTrue(table, table.contains("| Banorte|461,225.00 |MXN$| BBVA|459,925.00 |MXN$|"));
        shadowOf(calculator).clickMenuItem(android.R.id.home);
        assertTrue(calculator.isFinishing());

        // With the server stopped, the first resume after the calculator leaves the error flag
        // false because no fetch runs. Only the second resume fetches, fails and sets the flag.
        RateFeeds.serverUp(false);
        main.pause().resume();
        RateFeeds.idle();
        assertFalse(app.getError());
        main.pause().resume();
        RateFeeds.idle();
        assertTrue(app.getError());
    }
}
