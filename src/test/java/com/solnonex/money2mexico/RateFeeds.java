package com.solnonex.money2mexico;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ratestub.RateServer;

/**
 * Points the app's feed host at the rate server stand-in on this machine and runs fetches to
 * their end.
 */
public final class RateFeeds {

    private static HttpServer server;

    private RateFeeds() {
    }

    /** Starts the stand-in, or stops it when up is false, so that a fetch fails. */
    public static void serverUp(boolean up) throws IOException {
        if (server == null) {
            server = RateServer.start(0, Paths.get("stubs/server/feeds"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        }
        if (!up) {
            server.stop(0);
            server = null;
        }
        // Fetches run to their end on the calling thread; their result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The bundled USD feed with one piece of text replaced, to keep as the app's last feed. */
    public static String bundledUsd(String from, String to) throws IOException {
        String feed = new String(Files.readAllBytes(Paths.get("src/main/res/raw/peso_usd.xml")), StandardCharsets.UTF_8);
        return feed.replace(from, to);
    }

    /** All views of a type below a view, in order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of all TextViews below a view, joined by "|". */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        for (TextView text : find(view, TextView.class)) {
            all.append(text.getText()).append('|');
        }
        return all.toString();
    }

    /** Runs what the fetch posted, such as onPostExecute. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
