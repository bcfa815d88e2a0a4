/*
 * Runs as a started service that draws two full-screen overlay windows: a rounded-corner frame
 * built from saved preferences, and an edge-lighting view shown for notifications and calls. Every
 * start intent rebuilds the shared handles (preferences, window manager, inflater, animator). On
 * API 26+ it also keeps the service in the foreground with a minimal-importance notification. It
 * then dispatches on the intent action to add, restyle, resize or remove an overlay. Both overlays
 * share the single layoutParams field, which each create method overwrites. On API 26+, once both
 * switches are off, stopService drops the notification and stops the service.
 */
package edge.lighting.rounded.corner.notification.lighting.Services;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.core.app.NotificationCompat;

import edge.lighting.rounded.corner.notification.lighting.R;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;
import edge.lighting.rounded.corner.notification.lighting.Views.EdgeLightingView;
import edge.lighting.rounded.corner.notification.lighting.Views.RoundedCornerLayout;

public class GalaxyLightingService extends Service {
    String CHANNEL_ID = "my_channel";
    /**
     * Id of the foreground notification; stopService and onDestroy cancel by this same id, so it
     * must match the one passed to startForeground.
     */
    int NOTIFICATION_ID = 999;
    /**
     * Window flags of both overlays: they pass touches and keys through, may cover the system bars
     * and show over the lock screen.
     */
    private static final int OVERLAY_FLAGS = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    /**
     * Set to the service itself in onCreate and onStartCommand; the static helpers, the view
     * constructors and the params builders all read it.
     */
    private Context context;
    private final String TAG = getClass().getSimpleName();
    Animation animation;
    WindowManager wm;
    LayoutInflater layoutInflater;
    /**
     * Fade from full to 10% opacity run on the edge view when its animation ends; onCreate and
     * onStartCommand give it 300 ms after a 50 ms delay and keep the faded state.
     */
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);





    AppPrefrences appPrefrences;
    EdgeLightingView edgeLightingView;
    /**
     * One params object shared by both overlays: createRoundedLayoutParams and
     * createEdgeLayoutParams each replace it, and updateRoundedCornerLayout resizes and applies
     * whichever was built last.
     */
    WindowManager.LayoutParams layoutParams;
    RoundedCornerLayout roundedCornerLayout;

    /**
     * A 0-to-1 float animator, recreated on every start command and handed to each newly built
     * EdgeLightingView; an already attached view keeps the one it was given.
     */
    ValueAnimator valueAnimator;

    /**
     * Handed to every new edge view; when called at the end of an animation it starts the fade on
     * the view and then detaches it in the same call.
     */
    private AnimatorListenerAdapter edgeAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animator) {
            if (alphaAnimation != null && edgeLightingView != null) {
                edgeLightingView.startAnimation(alphaAnimation);
            }
            removeEdgeLightingView();
            super.onAnimationEnd(animator);
        }
    };
    /**
     * True only after wm.addView succeeded for the current edge view; setEdgeLightingView reuses
     * the view while it is true, and removeEdgeLightingView acts only when it is true.
     */
    boolean edgeLightingViewAdded = false;
    CharSequence name = "Channel name";
    NotificationManager mNotificationManager;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;


    public GalaxyLightingService() {
    }

    /**
     * Looks up the framework dimen navigation_bar_height by name and returns it in pixels, or 0
     * when the resource is missing or the device config says no navigation bar is shown.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if ((resourceId > 0) && (hasNavigationBar(res))) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Reads the framework boolean config_showNavigationBar; an id of 0 means the resource was not
     * found, which counts as no bar.
     */
    private static boolean hasNavigationBar(Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return (id > 0) && (res.getBoolean(id));
    }

    @SuppressLint("WrongConstant")
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a new edge view, only when wm and context are set, bound to the shared listener and
     * animator, then tries to attach it. Any failure while attaching, including an unset window
     * manager, leaves the added flag false.
     */
    private void addEdgeLightingView(boolean isCall) {
        if ((this.wm != null) && (this.context != null)){
            Log.i("onConfigurationChanged", "setEdgeLightingView: ");
            this.edgeLightingView = new EdgeLightingView(this.context, this.edgeAnimatorListener, this.valueAnimator, isCall);
        }
        try {
            this.wm.addView(this.edgeLightingView, createEdgeLayoutParams());
            this.edgeLightingViewAdded = true;
            return;
        } catch (Exception e) {
            this.edgeLightingViewAdded = false;
        }
    }

    /**
     * True while the keyguard restricts input, that is, while the device is locked;
     * createEdgeLayoutParams uses it to choose a window type below API 26.
     */
    public static boolean isLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Returns {width, height} in pixels for the current rotation. API 17+ uses getRealSize, which
     * includes areas such as the navigation bar, API 13 to 16 uses getSize, the app area, and
     * older APIs use the plain getters. For example, a 1080×2340 panel gives {1080, 2340} in
     * portrait and {2340, 1080} after rotation.
     */
    public static int[] getScreenSize(Context context) {
        int[] arrayOfInt = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display localDisplay = wm.getDefaultDisplay();
        Point localPoint;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            localPoint = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                localDisplay.getRealSize(localPoint);
                arrayOfInt[0] = localPoint.x;
                arrayOfInt[1] = localPoint.y;
            } else {
                localDisplay.getSize(localPoint);
                arrayOfInt[0] = localPoint.x;
                arrayOfInt[1] = localPoint.y;
            }
        } else {
            arrayOfInt[0] = localDisplay.getWidth();
            arrayOfInt[1] = localDisplay.getHeight();
        }
        return arrayOfInt;
    }

    /**
     * Before API 23 overlay permission is granted at install time, so it returns true there.
     */
    private boolean checkDrawOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this.context);
        }
        return true;
    }

    /**
     * Only at ROTATION_270, on API 25+ with a navigation bar, do callers shift overlays right by
     * the bar height.
     */
    @SuppressLint("WrongConstant")
    public static boolean isReverseLandscape(Context context) {
        if ((hasNavigationBar(context.getResources())) &&
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) &&
                (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270)) {
            return true;
        }
        return false;
    }

    /**
     * Builds full-screen params sized to the real screen. Gravity is top-left, so x is measured
     * from the left edge. The result is also stored in the shared layoutParams field.
     */
    private WindowManager.LayoutParams createRoundedLayoutParams() {

        // MATCH_PARENT is only a starting size, replaced below by the real screen size;
        // TYPE_SYSTEM_OVERLAY is used only below API 26.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                OVERLAY_FLAGS, PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The window is shifted right by the bar height, for example x = 126 when the dimen is 126
        // px; otherwise x keeps its default 0.
        if (isReverseLandscape(this.context)) {
            this.layoutParams.x = getNavigationBarHeight(this.context);
        }
        // From API 26 the older system overlay types are refused for apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // On API 17+ this is the real panel size, so the window spans the whole screen and not
        // just the app area.
        int[] arrayOfInt = getScreenSize(this.context);
        this.layoutParams.width = arrayOfInt[0];
        this.layoutParams.height = arrayOfInt[1];
        return this.layoutParams;
    }

    /**
     * Builds the rounded-corner overlay from the saved radius, color and opacity and attaches it.
     * Nothing happens if wm or context is not set, or a rounded layout is already attached.
     */
    private void initAfterCapturedLayout() {
        if ((this.wm != null) && (this.context != null) && (this.roundedCornerLayout == null)) {
            // Relies on appPrefrences already being set, which onCreate and onStartCommand both do
            // before this can run.
            this.roundedCornerLayout = new RoundedCornerLayout(this.context,
                    this.appPrefrences.key_radius_round(),
                    this.appPrefrences.key_color_round(),
                    this.appPrefrences.key_opacity_round());
            this.wm.addView(this.roundedCornerLayout, createRoundedLayoutParams());
        }
    }

    /**
     * Reapplies the rounded overlay's window size and x offset for the current rotation; it runs
     * after each rotation and after each style change. It does nothing without an attached layout
     * and a window manager.
     */
    private void updateRoundedCornerLayout() {
        if ((this.roundedCornerLayout == null) || (this.wm == null)) {
            return;
        }
        // Requests a redraw so new radius, color or opacity values show even when the window size
        // is unchanged.
        this.roundedCornerLayout.invalidate();
        // With no params yet, fresh rounded params are built; otherwise the shared object is
        // reused, so its type and flags stay as they were last built.
        if (this.layoutParams == null) {
            this.layoutParams = this.createRoundedLayoutParams();
        } else {
            int[] arrayOfInt = getScreenSize(this.context);
            this.layoutParams.width = arrayOfInt[0];
            this.layoutParams.height = arrayOfInt[1];

            // x is reset to 0 outside reverse landscape, so an offset left from an earlier 270°
            // rotation does not remain.
            if (isReverseLandscape(this.context)) {
                this.layoutParams.x = getNavigationBarHeight(this.context);
            } else {
                this.layoutParams.x = 0;
            }
        }
        this.wm.updateViewLayout(this.roundedCornerLayout, this.layoutParams);
    }

    /**
     * Same geometry as the rounded params. Only the window type differs: TYPE_SYSTEM_ERROR below
     * API 26 on the lock screen, otherwise TYPE_SYSTEM_OVERLAY before API 26, and
     * TYPE_APPLICATION_OVERLAY from API 26 on.
     */
    private WindowManager.LayoutParams createEdgeLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                OVERLAY_FLAGS, PixelFormat.TRANSLUCENT);
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (isReverseLandscape(this.context)) {
            this.layoutParams.x = getNavigationBarHeight(this.context);
        }
        // The package checked is this app's own, so below API 26 the lock-screen state decides the
        // type.
        if ((isPackageInstalled(this.context.getPackageName(), this.context)) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && (isLockScreen(this.context))) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // Must stay after the lock-screen branch, so that API 26+ always ends with
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        int[] arrayOfInt = getScreenSize(this.context);
        this.layoutParams.width = arrayOfInt[0];
        this.layoutParams.height = arrayOfInt[1];
        return this.layoutParams;
    }

    @SuppressLint("WrongConstant")
    private void removeEdgeLightingView() {
        if ((this.edgeLightingViewAdded) && (this.edgeLightingView != null) && (this.wm != null)) {
            try {
                this.wm.removeView(this.edgeLightingView);
                this.edgeLightingView.setVisibility(View.GONE);
                this.edgeLightingView = null;
                this.edgeLightingViewAdded = false;
                return;
            } catch (Exception e) {
                this.edgeLightingViewAdded = true;
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the rounded overlay and clears the reference, so a later ACTION_SET_ROUNDED_VIEW
     * can build it again; if removal throws, the reference is kept.
     */
    private void removeRoundedCornerLayout() {
        Log.e("removeEdgeLighting", "removeEdgeLighting fail " + this.roundedCornerLayout);
        if ((this.roundedCornerLayout != null) && (this.wm != null)) {
            try {
                this.wm.removeView(this.roundedCornerLayout);
                this.roundedCornerLayout = null;
                return;
            } catch (Exception e) {
                Log.e(this.TAG, "removeEdgeLighting fail " + e.toString());
            }
        }
    }

    /**
     * Reuses an attached edge view by restarting its lighting, or else builds and attaches a new
     * one; isCall is passed on in both paths.
     */
    private void setEdgeLightingView(boolean isCall) {
        if (this.edgeLightingViewAdded) {
            this.edgeLightingView.startLighting(isCall);
        } else {
            addEdgeLightingView(isCall);
        }
    }

    @SuppressLint("WrongConstant")
    private void stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!appPrefrences.round_corner_switch_enable()
                    && !appPrefrences.edge_switch_enable()) {
                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    stopForeground(STOP_FOREGROUND_DETACH);
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(NOTIFICATION_ID);
                }
                stopSelf();
            }
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateRoundedCornerLayout();
        int[] arrayOfInt = getScreenSize(this.context);
        if ((this.edgeLightingViewAdded) && (this.edgeLightingView != null) && (this.wm != null)) {
            createEdgeLayoutParams();
            this.layoutParams.width = arrayOfInt[0];
            this.layoutParams.height = arrayOfInt[1];

            if (isReverseLandscape(this.context)) {
                this.layoutParams.x = getNavigationBarHeight(this.context);
            } else {
                this.layoutParams.x = 0;
            }
            this.wm.updateViewLayout(this.edgeLightingView, this.layoutParams);
        }
    }



    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();

        this.context = this;
        this.appPrefrences = new AppPrefrences(this.context);

        this.wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);

        this.alphaAnimation.setDuration(300L);
        this.alphaAnimation.setStartOffset(50L);
        this.alphaAnimation.setFillAfter(true);


    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDestroy() {
        // On API 26+ it cancels the foreground notification by id and leaves foreground; the
        // notification manager is fetched here if no start command set it.
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mNotificationManager.cancel(NOTIFICATION_ID);
            stopForeground(true);
        }

    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.context = this;
        this.appPrefrences = new AppPrefrences(this.context);

        this.wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);

        this.alphaAnimation.setDuration(300L);
        this.alphaAnimation.setStartOffset(50L);
        this.alphaAnimation.setFillAfter(true);

        // Creating the channel on every start is harmless, because creating an existing channel id
        // again does not add a second one; IMPORTANCE_MIN keeps the ongoing notification as quiet
        // as possible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            Log.i("onCreate", "onCreate: sssss");


            // Called on every start with the same id, so the one notification is posted again
            // rather than duplicated.
            startForeground(NOTIFICATION_ID, notification);

        }
        Log.i("onStartCommand", "onStartCommand: ");
        // A null intent, as in a restart by the system, skips the action dispatch and only keeps
        // the foreground setup.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case AppConstant.ACTION_IN_COMING_NOTIFICATION:
                    setEdgeLightingView(false);
                    break;
                // The receiver sends true while the phone rings; the view lights for a call only
                // if call lighting is enabled and the extra is true, and any other case removes
                // the edge view.
                case AppConstant.ACTION_IN_COMING_CALL:
                    if (this.appPrefrences.edge_switch_enableCall()
                            && intent.getBooleanExtra(AppConstant.ACTION_IN_COMING_CALL, false)) {
                        setEdgeLightingView(true);
                    } else {
                        removeEdgeLightingView();
                    }
                    break;
                // Removes the view, then re-adds it after 100 ms so it is rebuilt with the new
                // edge type. Nothing happens when the edge switch is off.
                // Unmatched actions also take this path.
                case AppConstant.ACTION_CHANGE_EDGE_TYPE:
                default:
                    if (this.appPrefrences.edge_switch_enable()) {
                        removeEdgeLightingView();
                        Log.e("ffff", "removeEdgeLighting fail " + edgeLightingViewAdded);
                        // Handler() binds to the calling thread's looper, the main thread here, so
                        // the re-add runs on the UI thread 100 ms after the removal.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setEdgeLightingView(false);
                            }
                        }, 100);

                    }
                    break;
                // With edges enabled it reuses or builds the view; with them off it removes the
                // view and may stop the service if rounded corners are off too.
                case AppConstant.ACTION_CHANGE_EDGE_TOOLS:
                    if (this.appPrefrences.edge_switch_enable()) {
                        setEdgeLightingView(false);
                    } else {
                        removeEdgeLightingView();
                        stopService();
                    }

                    break;
                // Builds the rounded overlay only once, since initAfterCapturedLayout ignores
                // repeats; turning it off removes the layout and may stop the service.
                case AppConstant.ACTION_SET_ROUNDED_VIEW:
                    Log.i("roundedCornerLayout", "onStartCommand: " + appPrefrences.round_corner_switch_enable());
                    if (this.appPrefrences.round_corner_switch_enable()) {
                        initAfterCapturedLayout();
                    } else {
                        removeRoundedCornerLayout();
                        stopService();

                    }
                    break;
                // The radius, opacity and colour actions apply only while rounded corners are enabled
                // and the layout exists. Each one re-lays out the window after the change.
                case AppConstant.ACTION_SET_ROUNDED_RADIOUS:
                    Log.i("roundedCornerLayout", "onStartCommand: " + appPrefrences.round_corner_switch_enable());
                    if (this.appPrefrences.round_corner_switch_enable()
                            && roundedCornerLayout != null) {
                        this.roundedCornerLayout.setCornerRadius(this.appPrefrences.key_radius_round());
                        updateRoundedCornerLayout();
                    }
                    break;
                case AppConstant.ACTION_SET_ROUNDED_OPECITY:
                    if (this.appPrefrences.round_corner_switch_enable()
                            && roundedCornerLayout != null) {
                        this.roundedCornerLayout.setOpacity(this.appPrefrences.key_opacity_round());
                        updateRoundedCornerLayout();
                    }
                    break;
                case AppConstant.ACTION_SET_ROUNDED_COLOR_OPECITY:
                    if (this.appPrefrences.round_corner_switch_enable()
                            && roundedCornerLayout != null) {
                        // If there is no background yet, a solid one is made from the screen color
                        // so its alpha can be set. ACTION_SET_ROUNDED_COLOR2 recolors only after that
                        // has happened.
                        if (this.roundedCornerLayout.getBackground() == null)
                            this.roundedCornerLayout.setBackgroundColor(this.appPrefrences.key_color_screen_round());
                        // Drawable.setAlpha takes 0 (clear) to 255 (opaque); for example 128 makes
                        // the fill about half transparent.
                        this.roundedCornerLayout.getBackground().setAlpha(this.appPrefrences.key_opacity_screen_round());
                        updateRoundedCornerLayout();
                    }
                    break;
                case AppConstant.ACTION_SET_ROUNDED_COLOR1:
                    if (this.appPrefrences.round_corner_switch_enable()
                            && roundedCornerLayout != null) {
                        this.roundedCornerLayout.setColor(this.appPrefrences.key_color_round());
                        updateRoundedCornerLayout();
                    }
                    break;
                case AppConstant.ACTION_SET_ROUNDED_COLOR2:
                    if (this.appPrefrences.round_corner_switch_enable()
                            && roundedCornerLayout != null
                            && this.roundedCornerLayout.getBackground() != null){
                        this.roundedCornerLayout.setBackgroundColor(this.appPrefrences.key_color_screen_round());
                        // Alpha is set again after the color, because setting a new color on a
                        // color background replaces the previous alpha.
                        this.roundedCornerLayout.getBackground().setAlpha(this.appPrefrences.key_opacity_screen_round());
                        updateRoundedCornerLayout();
                    }
                    break;
            }
        }
        // The default return is START_STICKY, so the system may restart the service with a null
        // intent after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
