/*
 * Checks the three web tabs (positions 2 to 4) of the main activity. Each loads a page for the
 * stored currency and the installation id. Mail, phone and http links are routed by its
 * WebViewClient, and the Back control steps the WebView back. webViewOfTab selects a tab, lets the
 * pager settle, and then takes that tab's WebView from the fragment at the same index. The URL
 * templates in PAGES are filled with the installation id through String.format.
 */
package com.solnonex.money2mexico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnonex.money2mexico.activity.PesoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * Indexed by tab minus 2: tab 2 is the banks page, 3 trends and 4 the more page. Each %s takes
     * the installation id, and every template has MXN/EUR in it because the test stores currency
     * type 3 first.
     */
    private static final String[] PAGES = {
            "https://www.app-host.example/apps/MXN/EUR/html_pages/static_banks.php?PhoneID=%s&&AppVersion=1.0au",
            "https://www.rates-app.example/apps/MXN/EUR/html_pages/trends.php?PhoneID=%s&&AppVersion=1.0au",
            "https://www.rates-app.example/apps/MXN/EUR/html_pages/morepage.php?PhoneID=%s&&AppVersion=1.0au&&AppMarket=play"};

    private static WebView webViewOfTab(PesoMainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.page_viewer)).setCurrentItem(tab);
        RateFeeds.idle();
        // This assumes the fragment manager lists the pages in tab order, so index 3 holds the
        // Trend page.
        Fragment page = main.getSupportFragmentManager().getFragments().get(tab);
        return (WebView) page.getView().findViewById(R.id.webview);
    }

    @Test
    public void tabsLoadTheirPageForTheStoredCurrencyAndTheInstallationId() throws Exception {
        RateFeeds.serverUp(false);
        PesoApp app = PesoApp.getInstance();
        app.setCurrencyType(3);
        PesoMainActivity main = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        String id = PesoApp.id(app);
        // The installation id must match the UTF-8 contents of the file installation_id in the
        // app's files directory, so the id is stored as a file there.
        assertEquals(id, new String(Files.readAllBytes(new File(app.getFilesDir(), "installation_id").toPath()), "UTF-8"));
        for (int tab = 2; tab <= 4; tab++) {
            WebView web = webViewOfTab(main, tab);
            assertEquals(String.format(PAGES[tab - 2], id), shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void linksOpenMailDialerOrTheSameViewAndBackStepsBack() throws Exception {
        RateFeeds.serverUp(false);
        PesoMainActivity main = Robolectric.buildActivity(PesoMainActivity.class).setup().get();
        for (int tab = 2; tab <= 4; tab++) {
            WebView web = webViewOfTab(main, tab);
            ShadowWebView shadow = shadowOf(web);

            // A mailto link should open a chooser that wraps an ACTION_SEND intent. The address
            // goes into EXTRA_EMAIL, subject=Hi into EXTRA_SUBJECT and body=Hello into EXTRA_TEXT.
            shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:rates@example.com?subject=Hi&body=Hello");
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertArrayEquals(new String[] {"rates@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

            shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:5550100");
            Intent dial = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(Uri.parse("tel:5550100"), dial.getData());

            // An http link is loaded in the same WebView rather than handed to another app.
            shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.rates-app.example/other.php");
            assertEquals("http://www.rates-app.example/other.php", shadow.getLastLoadedUrl());

            // With back history marked present, a tap on Back should call goBack once rather than
            // be ignored.
            shadow.setCanGoBack(true);
            // The touch goes to the parent of web_back, and the first TextView in it is the "Back"
            // label.
            ViewGroup back = (ViewGroup) ((View) web.getParent()).findViewById(R.id.web_back).getParent();
            TextView word = RateFeeds.find(back, TextView.class).get(0);
            assertEquals("Back", word.getText());
            float x = word.getLeft() + word.getWidth() / 2f;
            float y = word.getTop() + word.getHeight() / 2f;
            // A down and then an up at the label's centre make a tap, so the parent's click
            // handling runs as it would for a real touch.
            back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            RateFeeds.idle();
            assertEquals(1, shadow.getGoBackInvocations());
        }
    }
}
