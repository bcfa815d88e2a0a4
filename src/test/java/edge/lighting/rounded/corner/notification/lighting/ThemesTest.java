/*
 * Runs the themes grid, the theme preview and the main screen against a local HTTP server that is
 * started fresh for each test on a free port. The app finds the server through the themes.url
 * system property, and gifs holds the URL prefix that the server puts in its gif_path values. The
 * list fetch and Glide decoding run off the main thread, so tests wait with idleUntil. tearDown
 * stops the server, clears the property and tears Glide down so the next test starts clean.
 */
package edge.lighting.rounded.corner.notification.lighting;

import static edge.lighting.rounded.corner.notification.lighting.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sun.net.httpserver.HttpServer;

import edge.lighting.rounded.corner.notification.lighting.Model.GIF_Modal;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import themes.ThemesServer;

import java.io.File;

/**
 * The themes job against the themes server's stand-in on 127.0.0.1, which holds blue_glow,
 * green_glow and red_glow.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    HttpServer server;
    String gifs;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port. The folder path is relative to the working directory.
        server = ThemesServer.start(0, new File("stubs/themes-server/gifs"));
        // Set before any activity is built, since the fetch starts when the themes screen opens.
        System.setProperty("themes.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        // Matches the gif_path the server builds from the request's Host header, which is this
        // host and port.
        gifs = "http://127.0.0.1:" + server.getAddress().getPort() + "/gifs/";
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("themes.url");
        Glide.tearDown();
    }

    static GridView openGrid(EdgeThemes_Activity activity) throws Exception {
        final GridView grid = activity.findViewById(R.id.grid_themes);
        // The adapter is set only once the list arrives, so its presence marks the end of the
        // fetch. idleUntil fails after 10 seconds.
        idleUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void gridShowsTheDeviceThumbAndEachServerGif() throws Exception {
        GridView grid = openGrid(Robolectric.buildActivity(EdgeThemes_Activity.class).setup().get());
        // Three server GIFs plus the device entry at position 0 give 4. The server sorts names, so
        // blue_glow, green_glow and red_glow sit at 1, 2 and 3.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("green_glow", ((GIF_Modal) grid.getAdapter().getItem(2)).getGif_name());
    }

    @Test
    public void offlineShowsToastAndFetchesNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EdgeThemes_Activity activity = Robolectric.buildActivity(EdgeThemes_Activity.class).setup().get();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling gives any background work time to post back; a null adapter
        // afterwards shows that nothing was fetched.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((GridView) activity.findViewById(R.id.grid_themes)).getAdapter());
    }

    @Test
    public void tappingAnEntryOpensItsThemeAndTheDeviceThumbNothing() throws Exception {
        EdgeThemes_Activity activity = Robolectric.buildActivity(EdgeThemes_Activity.class).setup().get();
        GridView grid = openGrid(activity);
        // Position 0 is the device entry and starts nothing.
        grid.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDisplay_Activity.class.getName(), started.getComponent().getClassName());
        // The theme extra carries the full GIF URL, not just the name.
        assertEquals(gifs + "green_glow.gif", started.getStringExtra("theme"));
    }

    @Test
    public void applyStoresTheThemeAndTheMainScreenShowsIt() throws Exception {
        String path = gifs + "red_glow.gif";
        // Passes the URL directly as the theme extra, the same extra the grid sends.
        final ThemeDisplay_Activity display = Robolectric.buildActivity(ThemeDisplay_Activity.class,
                new Intent().putExtra("theme", path)).setup().get();
        // Waits until Glide has decoded the URL into an animated GIF.
        idleUntil(() -> display.img_theme.getDrawable() instanceof GifDrawable);

        // Apply stores the URL and the enabled flag, starts the service with
        // ACTION_CHANGE_EDGE_TYPE and finishes.
        display.btn_apply.performClick();
        AppPrefrences prefs = new AppPrefrences(display);
        assertEquals(path, prefs.get_Theme_Name());
        assertTrue(prefs.get_Theme_Enable());
        assertEquals(AppConstant.ACTION_CHANGE_EDGE_TYPE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(display.isFinishing());

        final EdgeLighting_Activity main = Robolectric.buildActivity(EdgeLighting_Activity.class).setup().get();
        // A fresh main screen loads the stored theme as a GIF into img_edge_theme.
        idleUntil(() -> main.img_edge_theme.getDrawable() instanceof GifDrawable);
    }
}
