/*
 * Runs Robolectric tests on the app-selection flow, from the list screen through the package table
 * to the lighting services. setUp installs three launcher apps in non-alphabetical order, so the
 * list's sorting can be seen. Activities load their app list in the background, and the helpers
 * wait for that load before a test reads the list or taps rows. Table checks go through a separate
 * DatabaseHelper on the same application, so they observe exactly what the activity and the
 * services stored.
 */
package edge.lighting.rounded.corner.notification.lighting;

import static edge.lighting.rounded.corner.notification.lighting.TestSupport.idleUntil;
import static edge.lighting.rounded.corner.notification.lighting.TestSupport.installLauncherApp;
import static edge.lighting.rounded.corner.notification.lighting.TestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;
import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyLightingService;
import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyNotificationService;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;
import edge.lighting.rounded.corner.notification.lighting.Views.EdgeLightingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    Application app;
    DatabaseHelper databaseHelper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installLauncherApp("Zebra", "com.example.zebra");
        installLauncherApp("Alpha", "com.example.alpha");
        installLauncherApp("Mango", "com.example.mango");
        databaseHelper = new DatabaseHelper(app);
    }

    /**
     * setup() drives create, start and resume. idleUntil then waits for the background load to
     * assign adapter, so callers can read packagesModelsList right away.
     */
    static AppList_Activity open(Intent intent) throws Exception {
        final AppList_Activity activity = Robolectric.buildActivity(AppList_Activity.class, intent).setup().get();
        idleUntil(() -> activity.adapter != null);
        return activity;
    }

    /**
     * The RecyclerView is not in a window here, so it is measured and laid out at 480×800 by hand
     * before any view holder exists. After sorting, position 0 is Alpha, 1 is Mango and 2 is
     * Zebra.
     */
    static void tapRow(AppList_Activity activity, int position) {
        activity.notificationList.measure(480, 800);
        activity.notificationList.layout(0, 0, 480, 800);
        activity.notificationList.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Flattens models to "name:status" strings, so one assertion checks both order and status.
     */
    static List<String> rows(List<PackagesModel> models) {
        List<String> rows = new ArrayList<>();
        for (PackagesModel model : models) {
            rows.add(model.appName + ":" + model.status);
        }
        return rows;
    }

    @Test
    public void firstOpenStoresLauncherAppsSortedAndLaterOpenReadsThemBack() throws Exception {
        // On first open every app is stored unchecked (status 1), in name order, both on screen
        // and in the table.
        assertEquals(List.of("Alpha:1", "Mango:1", "Zebra:1"), rows(open(null).packagesModelsList));
        assertEquals(List.of("Alpha:1", "Mango:1", "Zebra:1"), rows(databaseHelper.packagesModelList()));

        databaseHelper.updatePackage(0, databaseHelper.findId("com.example.mango"));
        // Aaron is a table row for an app that is not installed; a later open omits it even though
        // it would sort first, and it shows Mango's stored 0.
        databaseHelper.insertPackage(new PackagesModel(-1, "Aaron", "com.example.uninstalled", null, 0));
        assertEquals(List.of("Alpha:1", "Mango:0", "Zebra:1"), rows(open(null).packagesModelsList));
    }

    @Test
    public void checkedCountGoesBackToTheMainScreen() throws Exception {
        new AppPrefrences(app).set_edge_switch_enableNotification(true);
        EdgeLighting_Activity main = Robolectric.buildActivity(EdgeLighting_Activity.class).setup().get();
        main.layout_notification.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The notification row starts the list for a result with code 563, and receiveResult below
        // replays that same request.
        assertEquals(563, request.requestCode);

        AppList_Activity list = open(request.intent);
        // Alpha goes on, Mango goes on, then Alpha goes off: Alpha ends at 1 and Mango at 0. That
        // leaves one checked app, hence "(1)".
        tapRow(list, 0);
        tapRow(list, 1);
        tapRow(list, 0);
        assertEquals("Apps List (1)", list.toolbar.getTitle().toString());
        assertEquals(0, databaseHelper.findPackage("com.example.mango").status);
        assertEquals(1, databaseHelper.findPackage("com.example.alpha").status);

        // Back returns RESULT_OK with the checked count in the "Count" extra, which the main
        // screen shows.
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("Count", -1));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("(1 apps selected)", main.selectedAppsCount.getText().toString());
    }

    @Test
    public void refreshListsTheAppsAgainOnlyWhenConfirmed() throws Exception {
        AppList_Activity list = open(null);
        // Checks Zebra, the third row.
        tapRow(list, 2);
        shadowOf(list).clickMenuItem(R.id.refresh);
        // Cancelling keeps both the title count and Zebra's stored 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Apps List (1)", list.toolbar.getTitle().toString());
        assertEquals(0, databaseHelper.findPackage("com.example.zebra").status);

        shadowOf(list).clickMenuItem(R.id.refresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirmation every app is back to 1 and the count back to 0, both in the list and
        // in the table.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> list.adapter != null);
        assertEquals("Apps List (0)", list.toolbar.getTitle().toString());
        assertEquals(List.of("Alpha:1", "Mango:1", "Zebra:1"), rows(list.packagesModelsList));
        assertEquals(List.of("Alpha:1", "Mango:1", "Zebra:1"), rows(databaseHelper.packagesModelList()));
    }

    @Test
    public void refreshConfirmedWhileTheFirstLoadRunsIsIgnored() throws Exception {
        // The paused executor holds back the first load's background work, so the refresh is
        // confirmed while that load is still pending. After runAll the table must still hold
        // exactly one row per app, each at 1.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        AppList_Activity list = Robolectric.buildActivity(AppList_Activity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.refresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        idleUntil(() -> list.adapter != null);
        assertEquals(List.of("Alpha:1", "Mango:1", "Zebra:1"), rows(list.packagesModelsList));
        assertEquals(List.of("Alpha:1", "Mango:1", "Zebra:1"), rows(databaseHelper.packagesModelList()));
    }

    /**
     * Builds a posted notification under this process's uid and user; the tests vary only the
     * package name.
     */
    static StatusBarNotification posted(String packageName) {
        return new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void notificationFromCheckedAppLightsTheEdge() {
        // Alpha is stored checked (0) and Zebra unchecked (1); com.example.unknown has no row at
        // all.
        databaseHelper.insertPackage(new PackagesModel(-1, "Alpha", "com.example.alpha", null, 0));
        databaseHelper.insertPackage(new PackagesModel(-1, "Zebra", "com.example.zebra", null, 1));
        AppPrefrences prefs = new AppPrefrences(app);
        prefs.set_edge_switch_enable(true);
        prefs.set_edge_switch_enableScreen(true);
        prefs.set_edge_switch_enableNotification(true);
        // Paused frames keep the lighting animation started below from running to its end.
        ShadowChoreographer.setPaused(true);
        GalaxyNotificationService listener = Robolectric.buildService(GalaxyNotificationService.class).create().get();

        listener.onNotificationPosted(posted("com.example.zebra"));
        listener.onNotificationPosted(posted("com.example.unknown"));
        // Neither an unchecked package nor an unknown one starts the lighting service.
        assertNull(shadowOf(app).getNextStartedService());

        listener.onNotificationPosted(posted("com.example.alpha"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppConstant.ACTION_IN_COMING_NOTIFICATION, started.getAction());
        // Replays the intent the listener started as a real service start; the edge view must be
        // its first overlay.
        GalaxyLightingService service = Robolectric.buildService(GalaxyLightingService.class, started).create().startCommand(0, 1).get();
        assertTrue(overlays(service).get(0) instanceof EdgeLightingView);
    }

    @Test
    public void addedAndRemovedPackagesReachTheTableThroughTheListenersReceiver() {
        // Creating the listener service registers the receiver that the package broadcasts below
        // reach.
        Robolectric.buildService(GalaxyNotificationService.class).create();
        installLauncherApp("Newcomer", "com.example.newcomer");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newcomer")));
        // The app's own package is announced as well and must not get a row.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, databaseHelper.findPackage("com.example.newcomer").status);
        assertNull(databaseHelper.findPackage(app.getPackageName()));

        databaseHelper.updatePackage(0, databaseHelper.findId("com.example.newcomer"));
        // A removal and an addition both marked EXTRA_REPLACING count as an update, so the stored
        // checked status 0 survives.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.newcomer")).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newcomer")).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, databaseHelper.findPackage("com.example.newcomer").status);

        // A plain removal deletes the row.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.newcomer")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(databaseHelper.findPackage("com.example.newcomer"));
    }
}
