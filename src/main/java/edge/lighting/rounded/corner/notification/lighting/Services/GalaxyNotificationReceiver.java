/*
 * Handles system broadcasts in two ways. Phone-state changes are passed to the lighting service as
 * an incoming-call start intent carrying a boolean. Package installs and removals keep the app
 * database's package list up to date. Each broadcast with an action gets fresh database and
 * preference helpers before the dispatch, and boot and own-package-replaced broadcasts are
 * received but do nothing.
 */
package edge.lighting.rounded.corner.notification.lighting.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import edge.lighting.rounded.corner.notification.lighting.App;
import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Model.PackagesModel;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

public class GalaxyNotificationReceiver extends BroadcastReceiver {

    DatabaseHelper databaseHelper;
    AppPrefrences appPrefrences;
    /**
     * Starts false in each new receiver instance and is otherwise changed only by phone-state
     * broadcasts.
     */
    boolean callState = false;

    public GalaxyNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored, and nothing is created for them.
        if(intent !=null && intent.getAction() != null){
            String action = intent.getAction();
            databaseHelper = new DatabaseHelper(context);
            appPrefrences = new AppPrefrences(context);
            switch (action){
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    Log.i("onCallStateChanged", "onCallStateChanged: " + state);
                    // Ringing sends true. Other states send false only when both edge switches are
                    // off; otherwise the field's previous value is sent.
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        callState = true;
                    } else {
                        if(!appPrefrences.edge_switch_enable() && !appPrefrences.edge_switch_enableCall()) {
                            callState = false;
                        }
                    }
                    // Sent for every phone state; for example RINGING sends true, and IDLE with
                    // both edge switches off sends false. The service removes the edge view
                    // whenever the value is false.
                    changeToolService(context, callState);
                    break;
                case Intent.ACTION_BOOT_COMPLETED:
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    // An update removes and adds the package again; its row and status stay.
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                        onPackageRemoved(context,intent);
                    break;
                case Intent.ACTION_PACKAGE_ADDED:
                    onPackageAdded(context,intent);
                    break;
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                    break;
            }
        }

    }
    /**
     * Builds an explicit intent for GalaxyLightingService whose action and boolean extra share the
     * ACTION_IN_COMING_CALL key, and starts it with the application context rather than the
     * receiver's.
     */
    private void changeToolService(Context context, boolean val) {
        Intent intentService = new Intent(context, GalaxyLightingService.class);
        intentService.setAction(AppConstant.ACTION_IN_COMING_CALL);
        intentService.putExtra(AppConstant.ACTION_IN_COMING_CALL, val);
        AppConstant.startServices(intentService, App.getAppContext());
    }

    private void onPackageRemoved(Context context, Intent intent) {
        // Package broadcasts carry a package: URI whose scheme-specific part is the name, for
        // example package:com.example.app gives com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        Log.i("onCallStateChanged", "onPackageRemoved: " + packageName);
        // Removal of this app itself is ignored, and only a non-negative id returned by findId is
        // deleted.
        if (!packageName.equalsIgnoreCase(context.getPackageName())) {
            int id = databaseHelper.findId(packageName);
            if (id >= 0) {
                databaseHelper.deletePackage(id);
            }
        }
    }

    private void onPackageAdded(Context context, Intent intent) {
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        Log.i("onCallStateChanged", "onPackageAdded: " + packageName);
        // Skips this app and packages that already have a row, so a repeated add broadcast inserts
        // nothing new.
        if (!packageName.equalsIgnoreCase(context.getPackageName()) && databaseHelper.findPackageName(packageName) == null) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Packages without a launch intent, that is with no launcher entry, are never stored.
            if (launchIntent == null) {
                return;
            }
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
                PackagesModel banPackage = new PackagesModel();
                banPackage.packageName = ai.packageName;
                banPackage.appName = ai.loadLabel(context.getPackageManager()).toString();
                // Every app recorded from an install broadcast is stored with status 1.
                banPackage.status = 1;
                databaseHelper.insertPackage(banPackage);
            } catch (PackageManager.NameNotFoundException ex ) {
                ex.printStackTrace();
            }
        }
    }
}
