/*
 * Stores the app's settings in one private SharedPreferences file named EdgeLightingPrefrences,
 * with one string key constant per setting. Each getter returns the stored value, or a fixed
 * default when the key is absent. Each setter writes one value through a shared editor and applies
 * it asynchronously. A few static getters open the same file from a Context so callers can read
 * the edge speed and music colors without an instance; they must use the same file name as the
 * constructor to see the same data.
 */
package edge.lighting.rounded.corner.notification.lighting.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class AppPrefrences {
    /**
     * Public, so callers can also read the file directly or register listeners on it, besides
     * using the getters here.
     */
    public SharedPreferences preferences;
    static final String key_color_round = "key_color_round";
    static final String key_color_screen_round = "key_color_screen_round";
    static final String key_radius_round = "key_radius_round";
    static final String key_opacity_round = "key_opacity_round";
    static final String key_opacity_screen_round = "key_opacity_screen_round";
    static final String key_edge_radius_round = "key_edge_radius_round";
    /**
     * Each key's stored string equals its constant name; changing a string value would leave
     * settings already saved under the old string unread.
     */
    static final String edge_switch_enable = "edge_switch_enable";
    static final String edge_switch_enable_notification = "edge_switch_enable_notification";
    static final String edge_switch_enableCall = "edge_switch_enableCall";
    static final String edge_switch_enableScreen = "edge_switch_enableScreen";
    static final String round_corner_switch_enable = "round_corner_switch_enable";

    static final String key_current_edge_speed = "key_current_edge_speed";

    static final String key_edge_mix_color = "key_edge_mix_color";
    static final String key_music_mix_color = "key_music_mix_color";
    static final String key_current_edge_color = "key_current_edge_color";
    static final String key_current_edge_color_2 = "key_current_edge_color_2";

    static final String key_current_music_color = "key_current_music_color";
    static final String key_current_music_color_2 = "key_current_music_color_2";

    static final String key_current_edge_thick = "key_current_edge_thick";
    static final String key_current_music_speed = "key_current_music_speed";
    static final String key_current_music_type = "key_current_music_type";
    static final String key_current_music_opacity = "key_current_music_opacity";
    static final String key_current_music_round_radius = "key_current_music_round_radius";
    static final String key_current_music_thick = "key_current_music_thick";
    static final String key_current_edge_alpha_color = "key_current_edge_alpha_color";
    static final String key_current_edge_duration = "key_current_edge_duration";
    static final String key_current_edge_lighting_type = "key_current_edge_lighting_type";
    /**
     * An instance field rather than a static constant like the other keys, but getIsFirstLaunch
     * and setIsFirstLaunch use it the same way.
     */
    String isFirstLaunchPref = "IsFirstLaunch";
    /**
     * One editor is created in the constructor and reused by every setter; each put is followed by
     * apply, which updates memory at once and writes to disk in the background.
     */
    SharedPreferences.Editor editor;
     static final String is_theme_enable = "is_theme_enable";
    static final String theme_no = "theme_no";
    static final String theme_name = "theme_name";

    /**
     * Key used by getWidhthd and set_Widhthd for the stored width.
     */
    static final String weight = "weight";

    /**
     * Key used by getHeightd and set_Heightd for the stored height.
     */
    static final String hieght = "hieght";

    public AppPrefrences(Context context) {
        // Every instance opens the same named file; getSharedPreferences returns one shared
        // in-process object per name, so values set through one instance are seen by the others.
        preferences = context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }


    // Rounded Screen

    public final int key_color_round() {
        // Defaults to Color.BLACK until set_key_color_round stores a color.
        return preferences.getInt(key_color_round, Color.BLACK);
    }

    public final void set_key_color_round(int color) {
        editor.putInt(key_color_round, color);
        editor.apply();
    }


    public final int key_color_screen_round() {
        // Defaults to Color.RED, unlike key_color_round.
        return preferences.getInt(key_color_screen_round, Color.RED);
    }

    public final void set_key_color_screen_round(int color) {
        editor.putInt(key_color_screen_round, color);
        editor.apply();
    }

    public final int key_radius_round() {
        return preferences.getInt(key_radius_round, 10);
    }

    public final void set_key_radius_round(int value) {
        editor.putInt(key_radius_round, value);
        editor.apply();
    }


    public final int key_opacity_round() {
        return preferences.getInt(key_opacity_round, 255);
    }

    public final void set_key_opacity_round(int value) {
        editor.putInt(key_opacity_round, value);
        editor.apply();
    }


    public static final int key_current_edge_speed(Context context) {

        // Static read of the same file by name with default 500; set_key_current_edge_speed writes
        // this key through the instance editor.
        return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt(AppPrefrences.key_current_edge_speed, 500);
    }

    public final void set_key_current_edge_speed(int value) {
        editor.putInt(key_current_edge_speed, value);
        editor.apply();
    }


    public final int key_current_edge_thick() {
        // Thickness defaults to 20 when unset.
        return preferences.getInt(key_current_edge_thick, 20);
    }

    public final void set_key_current_edge_thick(int value) {
        editor.putInt(key_current_edge_thick, value);
        editor.apply();
    }


    public final int key_edge_radius_round() {
        return preferences.getInt(key_edge_radius_round, 10);
    }

    public final void set_key_edge_radius_round(int value) {
        editor.putInt(key_edge_radius_round, value);
        editor.apply();
    }

    public final int key_current_edge_alpha_color() {
        // Read side of set_key_edge_opacity, which writes this same key; defaults to 200.
        return preferences.getInt(key_current_edge_alpha_color, 200);
    }

    /**
     * Writes key_current_edge_alpha_color, so key_current_edge_alpha_color() returns whatever is
     * set here.
     */
    public final void set_key_edge_opacity(int value) {
        editor.putInt(key_current_edge_alpha_color, value);
        editor.apply();
    }


    public final int key_current_edge_duration() {
        // Defaults to 3000 when no duration has been stored.
        return preferences.getInt(key_current_edge_duration, 3000);
    }

    public final void set_key_current_edge_duration(int value) {
        editor.putInt(key_current_edge_duration, value);
        editor.apply();
    }

    public final int key_opacity_screen_round() {
        // Defaults to 0, whereas key_opacity_round defaults to 255, so the two start from opposite
        // ends before the user sets them.
        return preferences.getInt(key_opacity_screen_round, 0);
    }

    public final void set_key_opacity_screen_round(int value) {
        editor.putInt(key_opacity_screen_round, value);
        editor.apply();
    }


    public final int getHeightd() {
        // Returns 0 until set_Heightd stores a value, so callers cannot tell an unsaved height
        // from a stored 0.
        return preferences.getInt(hieght, 0);
    }

    public final void set_Heightd(int value) {
        editor.putInt(hieght, value);
        editor.apply();
    }

    public final int getWidhthd() {
        // Reads the weight key written by set_Widhthd; as with the height, 0 comes back when
        // nothing is stored.
        return preferences.getInt(weight, 0);
    }

    public final void set_Widhthd(int value) {
        editor.putInt(weight, value);
        editor.apply();
    }

    public final int key_current_music_opacity() {
        return preferences.getInt(key_current_music_opacity, 255);
    }


    public static final int key_current_music_color(Context context) {
        // The two music colors both default to Color.BLUE, so with nothing stored they are
        // identical.
        return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt(AppPrefrences.key_current_music_color, Color.BLUE);
    }

    public static final int key_current_music_color_2(Context context) {
        return context.getSharedPreferences("EdgeLightingPrefrences", Context.MODE_PRIVATE).getInt(AppPrefrences.key_current_music_color_2, Color.BLUE);
    }

    public final int key_current_music_speed() {
        return preferences.getInt(key_current_music_speed, 300);
    }


    public final boolean key_edge_mix_color_default() {
        // Shares its key with key_edge_mix_color but defaults to true: with nothing stored this
        // returns true while key_edge_mix_color returns false, and after set_key_edge_mix_color
        // both return the stored value.
        return preferences.getBoolean(key_edge_mix_color, true);
    }


    public final boolean key_edge_mix_color() {
        return preferences.getBoolean(key_edge_mix_color, false);
    }

    public final boolean key_music_mix_color() {
        return preferences.getBoolean(key_music_mix_color, false);
    }

    public final void set_key_edge_mix_color(boolean enable) {
        editor.putBoolean(key_edge_mix_color, enable);
        editor.apply();
    }

    public final int key_edge_color1() {
        // The first and second edge colors default to Color.RED and Color.BLUE.
        return preferences.getInt(key_current_edge_color, Color.RED);
    }

    public final int key_edge_color2() {
        return preferences.getInt(key_current_edge_color_2, Color.BLUE);
    }

    public final void set_key_edge_color1(int color_1) {
        editor.putInt(key_current_edge_color, color_1);
        editor.apply();
    }

    public final void set_key_edge_color2(int color_2) {
        editor.putInt(key_current_edge_color_2, color_2);
        editor.apply();
    }

    public final boolean edge_switch_enable() {
        // Each feature switch getter defaults to false, so each switch stays off until its setter
        // stores true.
        return preferences.getBoolean(edge_switch_enable, false);
    }

    public final void set_edge_switch_enable(boolean enable) {
        editor.putBoolean(edge_switch_enable, enable);
        editor.apply();
    }

    public final boolean edge_switch_enableNotification() {
        // Read by GalaxyNotificationService on every notification; while it is false, no lighting
        // is started for any package.
        return preferences.getBoolean(edge_switch_enable_notification, false);
    }

    public final void set_edge_switch_enableNotification(boolean enable) {
        editor.putBoolean(edge_switch_enable_notification, enable);
        editor.apply();
    }


    public final boolean edge_switch_enableScreen() {
        // Gates the branch in GalaxyNotificationService that wakes the screen, used when the
        // screen is off or the device is unlocked.
        return preferences.getBoolean(edge_switch_enableScreen, false);
    }

    public final void set_edge_switch_enableScreen(boolean enable) {
        editor.putBoolean(edge_switch_enableScreen, enable);
        editor.apply();
    }


    public final boolean edge_switch_enableCall() {
        return preferences.getBoolean(edge_switch_enableCall, false);
    }

    public final void set_edge_switch_enableCall(boolean enable) {
        editor.putBoolean(edge_switch_enableCall, enable);
        editor.apply();
    }


    public final boolean round_corner_switch_enable() {
        return preferences.getBoolean(round_corner_switch_enable, false);
    }

    public final void set_round_corner_switch_enable(boolean enable) {
        editor.putBoolean(round_corner_switch_enable, enable);
        editor.apply();
    }


    public final int key_current_music_round_radius() {
        return preferences.getInt(key_current_music_round_radius, 10);
    }

    public final int key_current_music_type() {
        // The music type defaults to 2, while the edge lighting type defaults to 1.
        return preferences.getInt(key_current_music_type, 2);
    }

    public final int key_current_music_thick() {
        return preferences.getInt(key_current_music_thick, 20);
    }


    public final int key_current_edge_lighting_type() {
        return preferences.getInt(key_current_edge_lighting_type, 1);
    }

    public final void set_key_current_edge_lighting_type(int value) {
        editor.putInt(key_current_edge_lighting_type, value);
        editor.apply();
    }


    public boolean getIsFirstLaunch() {
        // Stays true until setIsFirstLaunch(false) is called, so a fresh install reads as a first
        // launch.
        return preferences.getBoolean(isFirstLaunchPref, true);
    }

    public void setIsFirstLaunch(boolean isLaunced) {
        editor.putBoolean(isFirstLaunchPref, isLaunced);
        editor.apply();
    }

    public final boolean get_Theme_Enable() {
        return preferences.getBoolean(is_theme_enable, false);
    }

    public final void set_Theme_Enable(boolean flag) {
        editor.putBoolean(is_theme_enable, flag);
        editor.apply();
    }

    public final   int get_Theme_No() {
        // The theme number defaults to 0.
        return preferences.getInt(theme_no, 0);
    }

    public final String get_Theme_Name() {
        // Returns the string none, not null, when no theme name has been stored.
        return preferences.getString(theme_name, "none");
    }

    public final void set_Theme_No(int value) {
        editor.putInt(theme_no, value);
        editor.apply();
    }

    public final void set_Theme_Name(String value) {
        editor.putString(theme_name, value);
        editor.apply();
    }

}
