/*
 * Drives EdgeLighting_Activity under Robolectric and checks its switches, permission dialogs, menu
 * and the consent screen against stored preferences, database rows, started intents and services,
 * and toasts. Each test starts with a fresh application, a preference wrapper over it and no
 * notification-listener access. Helpers open the activity as a launcher would, grant listener
 * access, tap a row in the newest dialog or cancel it. Overlay permission and listener access are
 * set before open() or before a result is delivered, because the activity reads them at those
 * points.
 */
package edge.lighting.rounded.corner.notification.lighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;
import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyNotificationService;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application; the activity, the database and the preferences all go through
     * it.
     */
    Application app;
    /**
     * Reads what the activity wrote, so tests can check each switch's stored state as well as the
     * state shown on screen.
     */
    AppPrefrences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefrences(app);
        // No listener has access; an empty value also clears NotificationManagerCompat's cache.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
    }

    /** Opens the launcher's activity for this package, as the start does. */
    EdgeLighting_Activity open() {
        // Limiting the query to this package returns only this app's launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; if the manifest declares no launcher activity, get(0) throws.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(EdgeLighting_Activity.class.getName(), name);
        // setClassName makes the intent explicit, and setup() runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(EdgeLighting_Activity.class, launcher.setClassName(app, name)).setup().get();
    }

    /**
     * Replaces the whole setting, so GalaxyNotificationService becomes the only enabled listener.
     */
    void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, GalaxyNotificationService.class).flattenToString());
    }

    /**
     * Clicks the row with that id in the most recent dialog and returns the activity started for a
     * result, or null if the click started none.
     */
    ShadowActivity.IntentForResult tapLatestDialog(EdgeLighting_Activity main, int row) {
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    void closeLatestDialogWithBack() {
        // Cancelling is what Back does to a dialog. Idling the main looper then runs the posted
        // cancel callbacks before the test's assertions.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsStoredChoices() {
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        // The first two rows pass 0 as their last argument and Zebra passes 1; the screen is
        // expected to report 2.
        databaseHelper.insertPackage(new PackagesModel(-1, "Alpha", "com.example.alpha", null, 0));
        databaseHelper.insertPackage(new PackagesModel(-1, "Mango", "com.example.mango", null, 0));
        databaseHelper.insertPackage(new PackagesModel(-1, "Zebra", "com.example.zebra", null, 1));
        // Stored before open() so that the screen starts with the switch on.
        prefs.set_edge_switch_enable(true);

        EdgeLighting_Activity main = open();
        assertEquals("(2 apps selected)", main.selectedAppsCount.getText().toString());
        assertTrue(main.switchEnable.isChecked());
        assertEquals("Disable Edge Lighting", main.txt_edge_lighting.getText().toString());
    }

    @Test
    public void edgeSwitchAsksForOverlayPermission() {
        EdgeLighting_Activity main = open();
        // Overlay permission is off by default, so checking the switch shows the permission
        // dialog. Backing out of it must leave the switch and both preferences off.
        main.switchEnable.setChecked(true);
        closeLatestDialogWithBack();
        assertFalse(main.switchEnable.isChecked());
        assertFalse(prefs.edge_switch_enable());
        assertFalse(prefs.edge_switch_enableScreen());
        // Clears the services started so far, so the null check below sees only what the overlay
        // request starts.
        shadowOf(app).clearStartedServices();

        main.switchEnable.setChecked(true);
        ShadowActivity.IntentForResult request = tapLatestDialog(main, R.id.lin_drawer_overlay);
        assertEquals(main.REQUESTCODE, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // No service is started before the permission answer arrives.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission granted and RESULT_OK, the answer starts the edge-tools service and
        // leaves the switch on.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(AppConstant.ACTION_CHANGE_EDGE_TOOLS, shadowOf(app).getNextStartedService().getAction());
        assertTrue(main.switchEnable.isChecked());

        ShadowSettings.setCanDrawOverlays(false);
        // The same request answered with RESULT_CANCELED and no permission turns the switch and
        // its label back off.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(main.switchEnable.isChecked());
        assertEquals("Enable Edge Lighting", main.txt_edge_lighting.getText().toString());
    }

    @Test
    public void edgeSwitchOffTurnsCallAndNotificationOff() {
        // Both permissions are in place before open(), so the stored on states survive start-up.
        ShadowSettings.setCanDrawOverlays(true);
        grantNotificationAccess();
        prefs.set_edge_switch_enable(true);
        prefs.set_edge_switch_enableCall(true);
        prefs.set_edge_switch_enableNotification(true);
        EdgeLighting_Activity main = open();
        assertTrue(main.switchEnableCall.isChecked());

        // Turning the master switch off clears both sub-switches and all three preferences.
        main.switchEnable.setChecked(false);
        assertFalse(main.switchEnableCall.isChecked());
        assertFalse(main.switchEnableNotification.isChecked());
        assertFalse(prefs.edge_switch_enable());
        assertFalse(prefs.edge_switch_enableCall());
        assertFalse(prefs.edge_switch_enableNotification());
    }

    @Test
    public void callSwitchNeedsEdgeLightingThenNotificationAccess() {
        ShadowSettings.setCanDrawOverlays(true);
        EdgeLighting_Activity main = open();
        // With the master switch off, the call switch snaps back and an animation is set on the
        // master switch's row.
        main.switchEnableCall.setChecked(true);
        assertFalse(main.switchEnableCall.isChecked());
        assertNotNull(main.layoutEnableLighting.getAnimation());

        main.switchEnable.setChecked(true);
        main.switchEnableCall.setChecked(true);
        // With edge lighting on but no listener access, backing out of the dialog leaves the call
        // switch off.
        closeLatestDialogWithBack();
        assertFalse(main.switchEnableCall.isChecked());
        main.switchEnableCall.setChecked(true);
        ShadowActivity.IntentForResult request = tapLatestDialog(main, R.id.lin_notification);
        assertEquals(AppConstant.NOTIFICATION_ACCESS_CODE, request.requestCode);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, request.intent.getAction());
        // Nothing is stored until the settings screen returns.
        assertFalse(prefs.edge_switch_enableCall());

        grantNotificationAccess();
        // Access is granted before the result arrives, so the result stores the call switch and
        // flips its label.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.edge_switch_enableCall());
        assertEquals("Disable Incoming Call", main.txt_incoming_call.getText().toString());
    }

    @Test
    public void notificationSwitchNeedsEdgeLightingThenNotificationAccess() {
        ShadowSettings.setCanDrawOverlays(true);
        EdgeLighting_Activity main = open();
        main.switchEnableNotification.setChecked(true);
        assertFalse(main.switchEnableNotification.isChecked());
        assertNotNull(main.layoutEnableLighting.getAnimation());
        // The notification row also stays disabled while edge lighting is off.
        assertFalse(main.layout_notification.isEnabled());

        main.switchEnable.setChecked(true);
        main.switchEnableNotification.setChecked(true);
        closeLatestDialogWithBack();
        assertFalse(main.switchEnableNotification.isChecked());
        main.switchEnableNotification.setChecked(true);
        assertEquals(AppConstant.NOTIFICATION_ACCESS_CODE, tapLatestDialog(main, R.id.lin_notification).requestCode);
        assertFalse(prefs.edge_switch_enableNotification());

        // The switch is unchecked first so that the next setChecked(true) is a real change. With
        // access already granted, no dialog appears and the preference is stored at once.
        main.switchEnableNotification.setChecked(false);
        grantNotificationAccess();
        main.switchEnableNotification.setChecked(true);
        assertTrue(prefs.edge_switch_enableNotification());
        assertTrue(main.layout_notification.isClickable());
        assertTrue(main.layout_notification.isEnabled());
    }

    @Test
    public void menuOpensScreensAndSendsIntentsWhenOnline() {
        EdgeLighting_Activity main = open();
        shadowOf(main).clickMenuItem(R.id.change_consent);
        assertEquals(ChangeConsent_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.privacy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Privacy_Policy_activity.class.getName(), privacy.getComponent().getClassName());
        // Building the policy activity from the started intent checks that it opens without error.
        Robolectric.buildActivity(Privacy_Policy_activity.class, privacy).setup();

        shadowOf(main).clickMenuItem(R.id.share);
        // Share is wrapped in a chooser; the actual send intent is its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        shadowOf(main).clickMenuItem(R.id.rate);
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.contact);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.share);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion sees only the toast from rate.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.rate);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each intent it returns, and earlier calls consumed the
        // online ones; null here means neither offline click started anything.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void consentFormStoresTheAnswerAndOpensThePrivacyPolicy() {
        // -1 is the default below, so a missing key can be told apart from the stored 0 or 1.
        SharedPreferences ads = app.getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        ChangeConsent_Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        assertEquals("You are in EEA Country ", consent.txtConcent.getText().toString());
        // The privacy link opens the policy while the dialog stays up for the next click.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_privacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        // "No" stores 1 and finishes the activity.
        assertEquals(1, ads.getInt("ads_const", -1));
        assertTrue(consent.isFinishing());

        // A new activity is needed because the first one has finished. "Yes" stores 0.
        consent = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        assertEquals(0, ads.getInt("ads_const", -1));
        assertTrue(consent.isFinishing());
    }
}
