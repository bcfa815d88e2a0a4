/*
 * Drives a settings screen with a master edge-lighting switch and two dependent switches, one for
 * notification lighting and one for incoming-call lighting. Each switch is saved through
 * AppPrefrences, and onCreate restores the switches and their labels from those saved values. On
 * Android M and later, turning the master switch on needs overlay permission; the dependent
 * switches need notification access. Each missing grant is requested through a full-screen dialog
 * that opens a system settings screen, and onActivityResult sets the switches once that screen
 * returns. Changes to the master switch are sent to GalaxyLightingService through
 * changeToolService, and the screen also hosts an adaptive banner ad and an options menu.
 */
package edge.lighting.rounded.corner.notification.lighting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import edge.lighting.rounded.corner.notification.lighting.Helper.DatabaseHelper;
import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyLightingService;
import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyNotificationService;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;

public class EdgeLighting_Activity extends AppCompatActivity {
    AppPrefrences appPrefrences;
    SharedPreferences spref;
    public SwitchCompat switchEnable, switchEnableNotification, switchEnableCall;
    LinearLayout lin_edge_lighting, layoutEnableLighting, layout_notification;
    TextView txt_edge_lighting, txt_notification, selectedAppsCount, txt_incoming_call, txt_notification_switch;
    Toolbar toolbar;
    Context context;
    DatabaseHelper databaseHelper;
    ImageView img_edge_theme;
    /**
     * Records which dependent switch ran its handler last: notificationSwitch sets it true and
     * callSwitch sets it false. onActivityResult reads it to decide which switch a
     * notification-access result belongs to.
     */
    boolean isNotication = false;
    /**
     * Read from "pref_ads". A value of 0, which is also the default when nothing is stored, gives
     * a standard ad request; any other value adds the non-personalized extras.
     */
    int ads_const;
    RelativeLayout layout;

    /**
     * Builds the network-extras bundle passed with AdMobAdapter; the "npa" key set to "1" asks
     * AdMob for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

    /**
     * Turns the display width into density-independent pixels for an anchored adaptive banner. For
     * example, 1080 px at density 2.75 gives 1080 / 2.75 = 392.7, which the int cast truncates to
     * 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_lighting);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = EdgeLighting_Activity.this;

        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);
        layout = findViewById(R.id.adView);
        // The banner is added only when the ad flag is on. Both branches build the same AdView and
        // differ only in whether the request carries the non-personalized extras.
        if (TheCardShop_Const.isActive_adMob) {
            if (ads_const == 0) {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else {
                AdView adView = new AdView(this);
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
                layout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                adView.loadAd(adRequest);
            }
        }
        // AppPrefrences and DatabaseHelper are created before the views are filled, because the
        // switch states, labels and app count below all come from them.
        appPrefrences = new AppPrefrences(context);
        databaseHelper = new DatabaseHelper(EdgeLighting_Activity.this);
        switchEnable = findViewById(R.id.switchEnable);
        switchEnableCall = findViewById(R.id.switchEnableCall);
        switchEnableNotification = findViewById(R.id.switchEnableNotification);
        layoutEnableLighting = findViewById(R.id.layout_lighting_enable);
        txt_notification = findViewById(R.id.txt_notification);
        selectedAppsCount = findViewById(R.id.selectedAppsCount);
        layout_notification = findViewById(R.id.layout_notification);
        lin_edge_lighting = findViewById(R.id.lin_edge_lighting);
        txt_edge_lighting = findViewById(R.id.txt_edge_lighting);
        txt_incoming_call = findViewById(R.id.txt_incoming_call);
        txt_notification_switch = findViewById(R.id.txt_notification_switch);
        img_edge_theme = findViewById(R.id.img_edge_theme);
        // The first count comes from the database; it is replaced later by the count the app-list
        // screen returns under request 563.
        selectedAppsCount.setText("(" + databaseHelper.findCheckedCount() + " apps selected)");

        // The switches are restored before their listeners are attached further down, so setting
        // them here does not run the handlers or write preferences back.
        switchEnable.setChecked(appPrefrences.edge_switch_enable());
        if (appPrefrences.edge_switch_enable()) {
            txt_edge_lighting.setText("Disable Edge Lighting");
        } else {
            txt_edge_lighting.setText("Enable Edge Lighting");
        }

        switchEnableNotification.setChecked(appPrefrences.edge_switch_enableNotification());
        if (appPrefrences.edge_switch_enableNotification()) {
            txt_notification_switch.setText("Disable Notification Lighting");
        } else {
            txt_notification_switch.setText("Enable Notification Lighting");
        }

        switchEnableCall.setChecked(appPrefrences.edge_switch_enableCall());
        if (appPrefrences.edge_switch_enableCall()) {
            txt_incoming_call.setText("Disable Incoming Call");
        } else {
            txt_incoming_call.setText("Enable Incoming Call");
        }
        // The app-list row is clickable and uses the active colors only while notification
        // lighting is on; notificationSwitch applies the same two color pairs when the switch
        // changes later.
        if (switchEnableNotification.isChecked()) {
            txt_notification.setTextColor(Color.parseColor("#252525"));
            selectedAppsCount.setTextColor(Color.parseColor("#51ACFB"));
            layout_notification.setClickable(true);
            layout_notification.setEnabled(true);
        } else {
            txt_notification.setTextColor(Color.parseColor("#c8c8c8"));
            selectedAppsCount.setTextColor(Color.parseColor("#d3eafe"));
            layout_notification.setClickable(false);
            layout_notification.setEnabled(false);
        }


        // "none" means no theme has been chosen; any other stored value is handed to Glide as the
        // image source.
        if (!appPrefrences.get_Theme_Name().equals("none")) {
            Glide.with(context).load(appPrefrences.get_Theme_Name()).into(img_edge_theme);
        }

        // Must be loaded before any switch handler runs, because the handlers play it on
        // layoutEnableLighting when a dependent switch is turned on while the master switch is
        // off.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        switchEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The master state is saved before the permission check, so callSwitch and
                // notificationSwitch read the new value through edge_switch_enable.
                appPrefrences.set_edge_switch_enable(b);


                if (b) {
                    // When permission is already granted, or on versions below M where none is
                    // needed, the screen flag is saved and the service is refreshed right away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(context)) {
                            showPromptingDialog();
                            // The screen flag is stored as on before overlay permission exists. If
                            // permission is refused, onActivityResult only unchecks the switch;
                            // closing the dialog with Back also clears the flag.
                            appPrefrences.set_edge_switch_enableScreen(true);
                            txt_edge_lighting.setText("Disable Edge Lighting");
                            // Returns before changeToolService, so in this case the service is
                            // refreshed only after onActivityResult confirms that overlay
                            // permission was granted.
                            return;
                        }
                        appPrefrences.set_edge_switch_enableScreen(true);
                        txt_edge_lighting.setText("Disable Edge Lighting");
                        changeToolService();
                    } else {
                        appPrefrences.set_edge_switch_enableScreen(true);
                        txt_edge_lighting.setText("Disable Edge Lighting");
                        changeToolService();
                    }
                } else {
                    // If the dependent switches were checked, unchecking them fires
                    // onCheckedChangeListener, so callSwitch(false) and notificationSwitch(false)
                    // save their flags as off before the service is refreshed.
                    switchEnableCall.setChecked(false);
                    switchEnableNotification.setChecked(false);
                    txt_edge_lighting.setText("Enable Edge Lighting");
                    txt_notification_switch.setText("Enable  Notification Lighting");
                    changeToolService();
                }
            }
        });

        // One shared listener serves both dependent switches and dispatches on the view id.
        switchEnableNotification.setOnCheckedChangeListener(onCheckedChangeListener);
        switchEnableCall.setOnCheckedChangeListener(onCheckedChangeListener);


        lin_edge_lighting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EdgeLighting_Activity.this, EdgeThemes_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        layout_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 563 lets onActivityResult pick out the selected-app count that
                // AppList_Activity returns.
                startActivityForResult(new Intent(EdgeLighting_Activity.this, AppList_Activity.class), 563);
            }
        });

    }

    /**
     * Request code for the overlay-permission settings screen, matched in onActivityResult.
     */
    int REQUESTCODE = 101;

    /**
     * Shows a full-screen dialog about overlay permission. Tapping its row opens the system
     * overlay settings for this package under REQUESTCODE, and the final switch state is set in
     * onActivityResult once canDrawOverlays can be checked again.
     */
    private void showPromptingDialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.drawer_overlay_permission_dailog);
        LinearLayout lin_drawer_overlay = dialog.findViewById(R.id.lin_drawer_overlay);
        lin_drawer_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String packageName = context.getPackageName();
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + packageName)),
                        REQUESTCODE);
                // The master switch and label stay on while the user is in settings;
                // onActivityResult turns them off if permission was not granted.
                switchEnable.setChecked(true);
                txt_edge_lighting.setText("Disable Edge Lighting");
                dialog.dismiss();
            }
        });
        // Back closes the dialog without asking for permission, so lighting is turned off again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                appPrefrences.set_edge_switch_enableScreen(false);
                switchEnable.setChecked(false);
            }
        });
        dialog.show();
    }

    /**
     * Sends ACTION_CHANGE_EDGE_TOOLS to GalaxyLightingService through AppConstant.startServices,
     * using the application context from App.getAppContext().
     */
    private void changeToolService() {
        Intent intent = new Intent(context, GalaxyLightingService.class);
        intent.setAction(AppConstant.ACTION_CHANGE_EDGE_TOOLS);
        AppConstant.startServices(intent, App.getAppContext());
    }

    Animation shake;
    /**
     * Ids other than the two dependent switches are ignored.
     */
    final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton compoundButton, boolean isActiveZone) {
            int id = compoundButton.getId();
            if (id == R.id.switchEnableCall) {
                callSwitch(isActiveZone);
            } else if (id == R.id.switchEnableNotification) {
                Log.i("onCheckedChanged", "onCheckedChanged: aaaaaa");
                notificationSwitch(isActiveZone);
            }

        }
    };

    /**
     * Turning the call switch on is refused with a shake when the master switch is off, saved at
     * once when notification access exists, and otherwise left to the access dialog. Turning it
     * off saves false at once.
     */
    private void callSwitch(boolean b) {
        isNotication = false;
        Log.i("onCheckedChanged", "onCheckedChanged: switchEnableCall" + b);
        if (b) {
            if (!appPrefrences.edge_switch_enable()) {
                // Unchecking here fires the listener again, which runs this method with false and
                // saves the flag as off.
                switchEnableCall.setChecked(false);
                txt_incoming_call.setText("Enable Incoming Call");
                layoutEnableLighting.startAnimation(shake);
                return;
            }


            // If notification access is missing, the switch stays checked but nothing is saved.
            // The outcome is decided when the settings screen returns with 501, or by Back on the
            // dialog.
            if (AppConstant.checkNotificationAccess(EdgeLighting_Activity.this)) {
                appPrefrences.set_edge_switch_enableCall(true);
                txt_incoming_call.setText("Disable Incoming Call");
            } else {
                // Below KitKat no dialog is shown, so the switch is left checked and nothing is
                // saved.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.notification_permission_dailog);
                    LinearLayout lin_notification = dialog.findViewById(R.id.lin_notification);
                    lin_notification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The result returns to onActivityResult under
                            // NOTIFICATION_ACCESS_CODE. There isNotication, set false at the top
                            // of this method, sends it back to callSwitch.
                            startActivityForResult(GalaxyNotificationService.createNotificationListenerSettingsIntent(), AppConstant.NOTIFICATION_ACCESS_CODE);
                            dialog.dismiss();
                        }
                    });
                    // Back closes the dialog without asking for access, so the switch goes off.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            switchEnableCall.setChecked(false);
                        }
                    });
                    dialog.show();
                }

            }
        } else {
            appPrefrences.set_edge_switch_enableCall(false);
            txt_incoming_call.setText("Enable Incoming Call");
        }
    }


    @SuppressLint("WrongConstant")
    private void notificationSwitch(boolean b) {
        isNotication = true;
        if (b) {
            if (!appPrefrences.edge_switch_enable()) {
                txt_notification.setTextColor(Color.parseColor("#c8c8c8"));
                selectedAppsCount.setTextColor(Color.parseColor("#d3eafe"));
                layout_notification.setClickable(false);
                layout_notification.setEnabled(false);
                // Unchecking fires the listener again, running this method with false so the saved
                // flag is also set to off.
                switchEnableNotification.setChecked(false);
                txt_notification_switch.setText("Enable Notification Lighting");
                layoutEnableLighting.startAnimation(shake);
                return;
            }

            if (AppConstant.checkNotificationAccess(EdgeLighting_Activity.this)) {
                txt_notification.setTextColor(Color.parseColor("#252525"));
                selectedAppsCount.setTextColor(Color.parseColor("#51ACFB"));
                layout_notification.setClickable(true);
                layout_notification.setEnabled(true);
                layout_notification.startAnimation(shake);
                appPrefrences.set_edge_switch_enableNotification(true);
                txt_notification_switch.setText("Disable Notification Lighting");
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.notification_permission_dailog);
                    LinearLayout lin_notification = dialog.findViewById(R.id.lin_notification);
                    lin_notification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivityForResult(GalaxyNotificationService.createNotificationListenerSettingsIntent(), AppConstant.NOTIFICATION_ACCESS_CODE);
                            dialog.dismiss();
                        }
                    });
                    // Back closes the dialog without asking for access, so the switch goes off.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            switchEnableNotification.setChecked(false);
                        }
                    });
                    dialog.show();
                }

            }

        } else {
            // The off branch saves false and greys out the row so the app list cannot be opened
            // from it.
            txt_notification.setTextColor(Color.parseColor("#c8c8c8"));
            selectedAppsCount.setTextColor(Color.parseColor("#d3eafe"));
            layout_notification.setClickable(false);
            appPrefrences.set_edge_switch_enableNotification(false);
            txt_notification_switch.setText("Enable Notification Lighting");
        }
    }


    /**
     * Each request code is checked by its own if block, so a code matched by none of them does
     * nothing beyond the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result arrives under NOTIFICATION_ACCESS_CODE1 and notification access is still
        // missing, both dependent switches and both saved flags are turned off together.
        if (requestCode == AppConstant.NOTIFICATION_ACCESS_CODE1) {
            if (!AppConstant.checkNotificationAccess(EdgeLighting_Activity.this)) {
                switchEnableNotification.setChecked(false);
                txt_notification_switch.setText("Enable Notification Lighting");
                switchEnableCall.setChecked(false);
                txt_incoming_call.setText("Enable Incoming Call");
                appPrefrences.set_edge_switch_enableCall(false);
                appPrefrences.set_edge_switch_enableNotification(false);
            }
        }


        // Only the current access state is checked here, not the result code. The handler chosen
        // by isNotication runs again with true when access was granted, which saves the flag, or
        // with false, which saves it as off.
        if (requestCode == AppConstant.NOTIFICATION_ACCESS_CODE) {
            if (isNotication) {
                if (AppConstant.checkNotificationAccess(EdgeLighting_Activity.this)) {
                    switchEnableNotification.setChecked(true);
                    txt_notification_switch.setText("Disable Notification Lighting");
                    notificationSwitch(true);
                } else {
                    switchEnableNotification.setChecked(false);
                    txt_notification_switch.setText("Enable Notification Lighting");
                    notificationSwitch(false);
                }
            } else {
                if (AppConstant.checkNotificationAccess(EdgeLighting_Activity.this)) {
                    switchEnableCall.setChecked(true);
                    txt_incoming_call.setText("Disable Incoming Call");
                    callSwitch(true);
                } else {
                    switchEnableCall.setChecked(false);
                    txt_incoming_call.setText("Enable Incoming Call");
                    callSwitch(false);
                }
            }


        }


        // Only an OK result with data updates the count; if the "Count" extra is missing, the
        // label shows 0.
        if (requestCode == 563 && resultCode == RESULT_OK && data != null) {
            selectedAppsCount.setText("(" + data.getIntExtra("Count", 0) + " apps selected)");
        }

        // Settings.canDrawOverlays exists only from M onward, so earlier versions return before
        // calling it.
        if (requestCode == REQUESTCODE) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            // If permission was granted, the service is refreshed and the master switch stays on.
            // If it was refused, unchecking fires the master listener, which saves the master flag
            // as off and also clears both dependent switches.
            if (Settings.canDrawOverlays(context)) {
                changeToolService();
                switchEnable.setChecked(true);
                txt_edge_lighting.setText("Disable Edge Lighting");
            } else {
                switchEnable.setChecked(false);
                txt_edge_lighting.setText("Enable Edge Lighting");

            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that a theme picked in EdgeThemes_Activity shows when the
        // user comes back here.
        if (!appPrefrences.get_Theme_Name().equals("none")) {
            Glide.with(context).load(appPrefrences.get_Theme_Name()).into(img_edge_theme);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        // this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //What each menu item does when selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true, except privacy, whose break falls through to the super call.
        switch (item.getItemId()) {
            case R.id.change_consent:
                Intent intent = new Intent(this, ChangeConsent_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            case R.id.privacy:
                Intent intent2 = new Intent(this, Privacy_Policy_activity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;

            case android.R.id.home:
                finish();
                return true;

            case R.id.share:
                // Sharing runs only when isOnline reports a connection; otherwise a short toast is
                // shown instead.
                if (isOnline()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The share text ends with this app's store page, built from the package name.
                    String shareBodyText1 = "Hi! I'm using a  Edge Lighting Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText1);
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(sharingIntent, "Share with Friends"));
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.rate:
                // Rating needs a connection in the same way; NEW_TASK is added because the store
                // page opens outside this app.
                if (isOnline()) {
                    Intent i3 = new Intent(Intent.ACTION_VIEW);
                    i3.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i3);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.contact:
                // Opens a mail chooser with a fixed recipient and an empty subject and body.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                // ActivityNotFoundException is caught and ignored, so the tap then has no visible
                // effect.
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // Check Internet Connectivity
    public boolean isOnline() {
        // Returns true only when an active network exists and is connected or connecting; with no
        // active network, getActiveNetworkInfo returns null and the method returns false.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
