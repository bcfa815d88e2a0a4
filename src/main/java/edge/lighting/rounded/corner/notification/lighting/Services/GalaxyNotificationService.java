/*
 * Reacts to notifications posted on the device by starting GalaxyLightingService with an
 * incoming-notification intent when the posting app is known and its lighting is wanted.
 * onNotificationPosted looks up the sender in DatabaseHelper and checks the notification switch in
 * AppPrefrences. It then picks one of two routes by screen and keyguard state, waking the screen
 * first on one of them. onCreate must have run before a notification arrives, because it builds
 * appPrefrences and registers the package broadcast receiver that onDestroy unregisters.
 */
package edge.lighting.rounded.corner.notification.lighting.Services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.RequiresApi;

import edge.lighting.rounded.corner.notification.lighting.App;
import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

@SuppressLint({"OverrideAbstract"})
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class GalaxyNotificationService extends NotificationListenerService {
    // Set to the service in onCreate and replaced by the application context on every posted
    // notification; isLockScreen reads whichever value is current.
    Context context;
    AppPrefrences appPrefrences;
    // Overwritten by each posted notification, so it only holds the latest sender.
    String packageName;
    GalaxyNotificationReceiver receiver;
    DatabaseHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appPrefrences = new AppPrefrences(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of the three actions.
        filter.addDataScheme("package");

        receiver = new GalaxyNotificationReceiver();
        registerReceiver(receiver, filter);  // receive package removed, added and replaced events
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays registered for the whole
        // service lifetime.
        unregisterReceiver(receiver);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Intent createNotificationListenerSettingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }


    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        context = getApplicationContext();
        Bundle extras = sbn.getNotification().extras;
        packageName = sbn.getPackageName();
        // A new helper is created for every notification rather than kept from onCreate.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        PackagesModel packagesModel = databaseHelper.findPackage(packageName);
        Log.i("onNotificationPosted", "onNotificationPosted:aa " + packageName);
        // Nothing happens for a package absent from the database (null) or whose status is
        // anything other than 0.
        if (packagesModel != null)
            if (packagesModel.status == 0) {
                if (appPrefrences.edge_switch_enableNotification()) {
                    // If the screen is on and the keyguard is locked, the lighting service starts
                    // with false. If the screen is off, or on but unlocked, control falls through
                    // and proceeds only when the screen switch is enabled, passing true.
                    if (isScreenOn(context) && isLockScreen()) {
                        changeToolService(context, false);
                    } else if (appPrefrences.edge_switch_enableScreen()) {
                        PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
                        // The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on for
                        // 1500 ms, and ON_AFTER_RELEASE resets the user activity timer when it
                        // ends so the screen does not go dark at once. The partial lock keeps the
                        // CPU running for 3000 ms while the service starts. Both acquires are
                        // timed, so each lock releases itself.
                        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "EdgeLightingLock");
                        wl.acquire(1500);
                        PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EdgeLightingCPULock");
                        wl_cpu.acquire(3000);
                        changeToolService(context, true);
                    }
                }

            }


    }


    private void changeToolService(Context context, boolean isLockScreenOpen) {
        // Tags the intent with ACTION_IN_COMING_NOTIFICATION and the lock flag as a boolean extra,
        // then starts it through startServices with the App context, which picks a foreground or
        // plain start by SDK level.
        Intent intent1 = new Intent(getApplicationContext(), GalaxyLightingService.class);
        intent1.setAction(AppConstant.ACTION_IN_COMING_NOTIFICATION);
        intent1.putExtra(AppConstant.LOCK_SCREEN_OPEN, isLockScreenOpen);
        AppConstant.startServices(intent1, App.getAppContext());
    }


    public static boolean isScreenOn(Context context) {
        // Static, so it can be called without a service instance; it asks PowerManager whether the
        // screen is on.
        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        Log.i("isScreenOn", "isScreenOn: " + powerManager.isScreenOn());
        return powerManager.isScreenOn();
    }

    @SuppressLint("WrongConstant")
    public boolean isLockScreen() {
        // True while the keyguard restricts input, that is, while the lock screen is up; it reads
        // the context field, so onCreate or a notification must have set it first.
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            return true;
        } else {
            return false;
        }
    }

}
