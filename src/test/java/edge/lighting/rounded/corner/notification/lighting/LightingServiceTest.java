/*
 * Drives GalaxyLightingService through real start commands and inspects the views it adds as
 * overlays. Each test writes preferences first and then sends an action, and the assertions show
 * the service acting on the values present when it handles that command. overlay() finds an added
 * view by its type. Native graphics let draw() render a view into a bitmap, so tests can check the
 * pixel colours of corners and borders. Changing display qualifiers checks that overlays follow a
 * new screen size.
 */
package edge.lighting.rounded.corner.notification.lighting;

import static edge.lighting.rounded.corner.notification.lighting.TestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;

import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyLightingService;
import edge.lighting.rounded.corner.notification.lighting.Services.GalaxyNotificationReceiver;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppConstant;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;
import edge.lighting.rounded.corner.notification.lighting.Utils.ScreenDisplay;
import edge.lighting.rounded.corner.notification.lighting.Views.EdgeLightingView;
import edge.lighting.rounded.corner.notification.lighting.Views.RoundedCornerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

/**
 * GalaxyLightingService as Android starts it, with overlay permission granted. The choreographer
 * only runs frames when the clock moves, so a lighting animation doesn't end by itself here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightingServiceTest {
    Application app;
    AppPrefrences prefs;
    ServiceController<GalaxyLightingService> controller;
    GalaxyLightingService service;
    int[] screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefrences(app);
        // Overlay permission is granted before the service is created, so the service can add its
        // views.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildService(GalaxyLightingService.class).create();
        service = controller.get();
        // Expected overlay size in pixels, width first; the configuration test replaces it.
        screen = GalaxyLightingService.getScreenSize(app);
    }

    @After
    public void tearDown() {
        // Glide keeps process-wide state, so it is torn down to stop one test's loads from
        // reaching the next.
        Glide.tearDown();
    }

    void send(String action) {
        send(new Intent(app, GalaxyLightingService.class).setAction(action));
    }

    void send(Intent intent) {
        // Each send is one onStartCommand with start id 1 on the same service instance.
        controller.withIntent(intent).startCommand(0, 1);
    }

    /** The overlay of that type that the service has added, or null. */
    <T extends View> T overlay(Class<T> type) {
        // Returns the first matching view in the order overlays() reports them.
        List<View> views = overlays(service);
        for (View view : views) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    void assertScreenSized(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(screen[0], params.width);
        assertEquals(screen[1], params.height);
    }

    /** Draws the view as its parent would, into a screen-sized bitmap. */
    Bitmap draw(View view) {
        // EXACTLY specs force the screen size whatever the layout params say, and layout then
        // places the view at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(screen[0], View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen[1], View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen[0], screen[1]);
        Bitmap bitmap = Bitmap.createBitmap(screen[0], screen[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int saved = canvas.save();
        view.draw(canvas);
        canvas.restoreToCount(saved);
        return bitmap;
    }

    @Test
    public void edgeToolsAddsTheEdgeOverlayOrRemovesItAndStops() {
        prefs.set_edge_switch_enable(true);
        send(AppConstant.ACTION_CHANGE_EDGE_TOOLS);
        assertScreenSized(overlay(EdgeLightingView.class));

        prefs.set_edge_switch_enable(false);
        prefs.set_round_corner_switch_enable(true);
        send(AppConstant.ACTION_CHANGE_EDGE_TOOLS);
        // With the edge off but rounded corners on, the edge view goes and the service keeps
        // running; it stops itself only once both switches are off.
        assertNull(overlay(EdgeLightingView.class));
        assertFalse(shadowOf(service).isStoppedBySelf());

        prefs.set_round_corner_switch_enable(false);
        send(AppConstant.ACTION_CHANGE_EDGE_TOOLS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * A phone-state broadcast to a new receiver, as Android makes one for each broadcast to a
     * manifest receiver, then the service start that it asks for.
     */
    void ring(String state) {
        new GalaxyNotificationReceiver().onReceive(app,
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // Replays the service start that the receiver asked for on the service under test.
        send(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationAndRingingCallLightTheEdge() {
        // The notification action adds an edge view without any switch being set first in this
        // test.
        send(AppConstant.ACTION_IN_COMING_NOTIFICATION);
        assertNotNull(overlay(EdgeLightingView.class));

        Intent call = new Intent(app, GalaxyLightingService.class).setAction(AppConstant.ACTION_IN_COMING_CALL);
        // With the call switch still off, the call command leaves no edge view, not even the
        // notification's. Once the switch is on, true adds a view and false removes it.
        send(call.putExtra(AppConstant.ACTION_IN_COMING_CALL, true));
        assertNull(overlay(EdgeLightingView.class));
        prefs.set_edge_switch_enableCall(true);
        send(call.putExtra(AppConstant.ACTION_IN_COMING_CALL, true));
        assertNotNull(overlay(EdgeLightingView.class));
        send(call.putExtra(AppConstant.ACTION_IN_COMING_CALL, false));
        assertNull(overlay(EdgeLightingView.class));

        prefs.set_edge_switch_enable(true);
        // A ringing state lights the edge, and idle removes the view again.
        ring(TelephonyManager.EXTRA_STATE_RINGING);
        assertNotNull(overlay(EdgeLightingView.class));
        ring(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(overlay(EdgeLightingView.class));
    }

    @Test
    public void edgeTypeChangeRebuildsTheOverlayAfter100ms() {
        prefs.set_edge_switch_enable(true);
        send(AppConstant.ACTION_CHANGE_EDGE_TOOLS);
        EdgeLightingView before = overlay(EdgeLightingView.class);
        send(AppConstant.ACTION_CHANGE_EDGE_TYPE);
        assertNull(overlay(EdgeLightingView.class));
        // The old view is removed at once, and a different one is added only after the main looper
        // has run 100 ms of delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotSame(before, overlay(EdgeLightingView.class));
        assertNotNull(overlay(EdgeLightingView.class));
    }

    /**
     * RGB must match exactly and alpha within 1, so a stored opacity of 100 passes for 99 to 101.
     */
    static void assertBackground(int color, int alpha, View view) {
        int drawn = ((ColorDrawable) view.getBackground()).getColor();
        assertEquals(color & 0xFFFFFF, drawn & 0xFFFFFF);
        assertEquals(alpha, Color.alpha(drawn), 1);
    }

    @Test
    public void roundedCornersTakeTheStoredValuesInTheCornersOnly() {
        prefs.set_round_corner_switch_enable(true);
        prefs.set_key_color_round(Color.BLUE);
        send(AppConstant.ACTION_SET_ROUNDED_VIEW);
        // A second view request must still leave a layout sized to the screen.
        send(AppConstant.ACTION_SET_ROUNDED_VIEW);
        RoundedCornerLayout rounded = overlay(RoundedCornerLayout.class);
        assertScreenSized(rounded);
        Bitmap drawn = draw(rounded);
        // Both opposite corners take the stored colour, and (10,10) still lies inside the default
        // corner radius, while the screen centre stays transparent.
        assertEquals(Color.BLUE, drawn.getPixel(1, 1));
        assertEquals(Color.BLUE, drawn.getPixel(screen[0] - 2, screen[1] - 2));
        assertEquals(Color.BLUE, drawn.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(screen[0] / 2, screen[1] / 2));

        prefs.set_key_radius_round(5);
        send(AppConstant.ACTION_SET_ROUNDED_RADIOUS);
        // With radius 5, the point (10,10) falls outside the painted corner.
        assertEquals(Color.TRANSPARENT, draw(rounded).getPixel(10, 10));
        prefs.set_key_color_round(Color.RED);
        send(AppConstant.ACTION_SET_ROUNDED_COLOR1);
        assertEquals(Color.RED, draw(rounded).getPixel(1, 1));
        prefs.set_key_opacity_round(128);
        send(AppConstant.ACTION_SET_ROUNDED_OPECITY);
        // An opacity of 128 shows as a corner alpha of about 128.
        assertEquals(128, Color.alpha(draw(rounded).getPixel(1, 1)), 1);

        prefs.set_key_color_screen_round(Color.GREEN);
        prefs.set_key_opacity_screen_round(100);
        send(AppConstant.ACTION_SET_ROUNDED_COLOR_OPECITY);
        // The screen colour and opacity go to the view's ColorDrawable background, apart from the
        // corner paint. COLOR2 then changes only the colour and keeps opacity 100.
        assertBackground(Color.GREEN, 100, rounded);
        prefs.set_key_color_screen_round(Color.YELLOW);
        send(AppConstant.ACTION_SET_ROUNDED_COLOR2);
        assertBackground(Color.YELLOW, 100, rounded);

        prefs.set_round_corner_switch_enable(false);
        // Resending the view action with the switch off removes the layout.
        send(AppConstant.ACTION_SET_ROUNDED_VIEW);
        assertNull(overlay(RoundedCornerLayout.class));
    }

    @Test
    public void configurationChangeRelaysBothOverlaysToTheNewScreenSize() {
        prefs.set_round_corner_switch_enable(true);
        send(AppConstant.ACTION_SET_ROUNDED_VIEW);
        send(AppConstant.ACTION_IN_COMING_NOTIFICATION);
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        int[] turned = GalaxyLightingService.getScreenSize(app);
        // Confirms that the qualifier change really altered the width before the resize check
        // relies on it.
        assertNotEquals(screen[0], turned[0]);

        // The configuration callback must resize both overlays to the new screen.
        service.onConfigurationChanged(app.getResources().getConfiguration());
        screen = turned;
        assertScreenSized(overlay(EdgeLightingView.class));
        assertScreenSized(overlay(RoundedCornerLayout.class));
    }

    /**
     * Uses a no-op listener and a caller-owned animator, so the test sets the animation fraction
     * itself.
     */
    EdgeLightingView edgeView(ValueAnimator animator) {
        return new EdgeLightingView(app, new AnimatorListenerAdapter() {
        }, animator, false);
    }

    @Test
    public void edgeViewDrawsBorderByLightingType() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        EdgeLightingView sliding = edgeView(animator);
        animator.setCurrentFraction(0f);
        int first = draw(sliding).getPixel(2, screen[1] / 2);
        animator.setCurrentFraction(0.5f);
        int later = draw(sliding).getPixel(2, screen[1] / 2);
        assertNotEquals(0, Color.alpha(first));
        // The default type paints a visible pixel on the left edge at fraction 0, and that pixel
        // changes by fraction 0.5, so the light moves.
        assertNotEquals(first, later);

        prefs.set_key_current_edge_lighting_type(2);
        prefs.set_key_current_edge_thick(12);
        animator = ValueAnimator.ofFloat(0f, 1f);
        EdgeLightingView border = edgeView(animator);
        animator.setCurrentFraction(0f);
        assertTrue(border.getBackground() instanceof GradientDrawable);
        Bitmap drawn = draw(border);
        assertNotEquals(0, Color.alpha(drawn.getPixel(8, screen[1] / 2)));
        // Type 2 with thickness 12 uses a GradientDrawable border: x = 8 is inside the stroke and
        // x = 16 is outside it.
        assertEquals(0, Color.alpha(drawn.getPixel(16, screen[1] / 2)));

        prefs.set_key_current_edge_lighting_type(1);
        prefs.set_Theme_Name("file:///no/such/theme.gif");
        prefs.set_Theme_Enable(true);
        // Type 1 with a theme path that cannot be loaded draws nothing at that edge pixel.
        assertEquals(0, Color.alpha(draw(edgeView(ValueAnimator.ofFloat(0f, 1f))).getPixel(2, screen[1] / 2)));
    }

    @Test
    public void overlayIgnoresTheNavigationBarHeightWhenThereIsNoBar() {
        // At rotation 270 with no navigation bar here, both helpers report height 0, the rotation
        // is not treated as landscape, and the overlay's x offset stays 0.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(0, GalaxyLightingService.getNavigationBarHeight(app));
        assertEquals(0, ScreenDisplay.getNavigationBarHeight(app));
        assertFalse(ScreenDisplay.isLandscapeRotation(app));
        assertEquals(0, ((WindowManager.LayoutParams) ScreenDisplay.createOverlayLayoutParams(app)).x);
    }
}
