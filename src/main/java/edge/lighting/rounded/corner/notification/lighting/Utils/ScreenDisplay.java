/*
 * Builds window layout parameters for a full-screen overlay that lets touches pass through, sized
 * to the physical display. When the device is at 270 degrees and has a navigation bar, the overlay
 * is shifted right by that bar's height. getScreenSize, isLandscapeRotation and
 * getNavigationBarHeight feed createOverlayLayoutParams, and the last two rely on hasNavigationBar
 * reading a framework setting.
 */
package edge.lighting.rounded.corner.notification.lighting.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenDisplay {

    public static ViewGroup.LayoutParams createOverlayLayoutParams(Context context) {
        // Not touchable and not focusable, so touches and key input go to the windows beneath;
        // layout in screen with no limits lets the window extend over system bar areas.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        // Attach the view to the TOP + LEFT
        params.gravity = Gravity.TOP | Gravity.LEFT;

        if (isLandscapeRotation(context)){
            // With gravity TOP|LEFT, x is measured from the left edge: for a 126 px bar the
            // overlay starts 126 px in, while its width stays the full screen width.
            params.x = getNavigationBarHeight(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the type becomes the accessibility overlay type, which only an
            // accessibility service can add.
            params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }
        // Replaces the FILL_PARENT sizes with measured pixels, index 0 being the width and index 1
        // the height.
        int[] screenSize = getScreenSize(context);
        params.width = screenSize[0];
        params.height = screenSize[1];
        return params;
    }

    public static int[] getScreenSize(Context context) {
        int[] arrScreen = new int[2];
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth;
        int screenHeight;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        } else {
            Point outSize = new Point();
            // getRealSize on API 17 and later measures the whole display including system bar
            // areas, while getSize on API 13 to 16 leaves out the space taken by system
            // decorations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(outSize);
                screenWidth = outSize.x;
                screenHeight = outSize.y;
            } else {
                display.getSize(outSize);
                screenWidth = outSize.x;
                screenHeight = outSize.y;
            }
        }
        arrScreen[0] = screenWidth;
        arrScreen[1] = screenHeight;
        return arrScreen;
    }

    /**
     * Only ROTATION_270 counts; a device turned the other way (ROTATION_90) returns false.
     */
    @SuppressLint("WrongConstant")
    public static boolean isLandscapeRotation(Context context) {
        // This is never true on SDK 24 or lower.
        return hasNavigationBar(context.getResources()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.N && ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen; then, as when no
        // navigation bar is configured, the height is 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavigationBar(resources)) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private static boolean hasNavigationBar(Resources res) {
        // Reads the framework's config_showNavigationBar flag; a missing resource and a false
        // value both give false.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0 && res.getBoolean(resourceId)) {
            return true;
        }
        return false;
    }
}
