/*
 * Draws an animated glow around the view's edges in one of two styles, picked by the lighting type
 * read from AppPrefrences. The constructor registers the view as an update listener on a
 * ValueAnimator that the caller supplies. It then calls startLighting, which loads colors, speed,
 * radius and thickness from preferences and sets the animator's cycle length and repeat count
 * through refreshAnimator before starting it. On each frame, onAnimationUpdate builds either a
 * moving LinearGradient (type 1) or a tinted stroke on a border drawable used as background, then
 * invalidates so onDraw strokes rounded rects with the shared paint. Detaching cancels the
 * animator and hides the view.
 */
package edge.lighting.rounded.corner.notification.lighting.Views;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;

import edge.lighting.rounded.corner.notification.lighting.R;
import edge.lighting.rounded.corner.notification.lighting.Utils.AppPrefrences;
import edge.lighting.rounded.corner.notification.lighting.Utils.ScreenDisplay;

public class EdgeLightingView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "EdgeLightingView";
    /**
     * Static, so every instance shares it; the rainbow border branch replaces it with a new array
     * on each frame before using it.
     */
    private static float[] hsvValues;
    ValueAnimator animator;
    private AnimatorListenerAdapter listener;
    private Context context;
    private boolean disabled;
    private boolean playing;
    private float radius;
    private int speed;
    private int color1;
    private int color2;
    private int alpha;
    private boolean musicMode;
    boolean rainbowMode;
    private int borderWidth;
    private int lightingType;
    private final GradientDrawable borderDrawable;
    float thickness;
    LinearGradient gradient;

    Paint paint;
    SharedPreferences preferences;
    /**
     * The constructor sets this back to false before startLighting runs, so the first run takes
     * color1 from key_edge_color1.
     */
    private boolean useContactColor = true;

    int orientation;
    DisplayMetrics displayMetrics;

    Handler handler;
    ImageView imageView;
    AppPrefrences appPrefrences ;
    /**
     * These are paired index by index with gradientStops, and LinearGradient needs both arrays to
     * be the same length.
     */
    private  int []gradientColors;
    private float[] gradientStops;
    /**
     * Total lighting time in ms, which refreshAnimator divides by one cycle length to get the
     * repeat count; only setTime and the edge branch of startLighting assign it.
     */
    private int duration;
    private int[] defaultColors;

    public EdgeLightingView(Context context, AnimatorListenerAdapter listener, ValueAnimator animator, boolean isCall) {
        this(context, null, listener, animator, isCall);
    }

    @SuppressLint({"ResourceType"})
    public EdgeLightingView(Context context, AttributeSet attrs, AnimatorListenerAdapter listener, ValueAnimator animator, boolean isCall) {
        super(context, attrs);
    this.context=context;
      this.appPrefrences=new AppPrefrences(context);
        // Fallback set for the two gradient builders, with four entries to match the four stops.
        this.defaultColors = new int[]{0x0000FF00, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
        this.gradientStops = new float[]{0.0f, 0.4f, 0.8f, 1.0f};
        this.disabled = false;
        this.musicMode = false;
        this.playing = false;
        this.useContactColor = false  ;
        this.animator = animator;
        this.listener = listener;
        this.paint = new Paint();
        this.orientation = 0;
        this.handler = new Handler();
        // The resource must be a GradientDrawable shape or the cast throws; the border style
        // rewrites its stroke on every frame.
        this.borderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.background_border);
        int[] screenSize = ScreenDisplay.getScreenSize(getContext());
        this.displayMetrics = getResources().getDisplayMetrics();


        this.orientation = getResources().getConfiguration().orientation;

        setMeasuredDimension(screenSize[0], screenSize[1]);
        // This view redraws on each of the animator's frames and passes its lifecycle events to
        // the given listener.
        this.animator.addUpdateListener(this);
        this.animator.addListener(this.listener);
        this.paint.setColor(Color.BLACK);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
    imageView=this;

    // When a theme is enabled, Glide loads the theme image into this view, stretched to fill it,
    // and onDraw skips its rounded-rect drawing.
    if (appPrefrences.get_Theme_Enable() ) {
        Glide.with(context).load(appPrefrences.get_Theme_Name()).into( imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
        startLighting(isCall);
    }


    /**
     * setAlphaComponent throws IllegalArgumentException when alpha is outside 0..255; in that case
     * the color keeps its own alpha.
     */
    private static int applyAlpha(int color, int alpha) {
        try {
            return ColorUtils.setAlphaComponent(color, alpha);
        } catch (IllegalArgumentException e) {
            return color;
        }
    }

    /**
     * The four colors match the four stops: color1 at alpha2 at 0 and 0.4, color2 at a fixed alpha
     * of 160 at 0.8, and color1 again at 1.0 so the repeated tiles join on the same color. An
     * out-of-range alpha2 swaps the whole set for defaultColors.
     */
    private int[] buildGradientColors(int alpha2) {
        try {
            return new int[]{ColorUtils.setAlphaComponent(this.color1, alpha2), ColorUtils.setAlphaComponent(this.color1, alpha2), ColorUtils.setAlphaComponent(this.color2, 160), ColorUtils.setAlphaComponent(this.color1, alpha2)};
        } catch (IllegalArgumentException e) {
            return this.defaultColors;
        }
    }

    private void refreshAnimator() {
        Log.i("onDraw", "onDraw: qqbb"+duration);
        // One cycle in ms is the distance of speed from 2000, so speed 1500 and speed 2500 both
        // give 500 ms.
        int p = Math.abs(2000 - this.speed);
         Log.i("onDraw", "onDraw: absss"+p);
        // A speed of 0 or exactly 2000 leaves the animator's duration and repeat count as they
        // were.
        if (!(this.speed == 0 || p == 0)) {

            // Zero thickness can only come from type 1 with a zero thickness preference, and it
            // also skips the update.
            if (this.thickness != 0.0f ) {
                // The repeat count is how many cycles fit in duration, with a minimum of 1:
                // duration 10000 with p 500 gives 20, and because ValueAnimator runs repeatCount+1
                // times, that is 21 cycles.
                int repeatCount = this.duration / p;
                if (repeatCount <= 0) {
                    repeatCount = 1;
                }
                this.animator.setDuration(p);
                if (this.disabled || this.playing) {
                    // This loops until cancel.
                    repeatCount = ValueAnimator.INFINITE;
                } else if (this.musicMode) {
                    // Music mode, when neither disabled nor playing is set, caps the run at 5
                    // repeats whatever duration says.
                    repeatCount = 5;
                }
                this.animator.setRepeatCount(repeatCount);

                Log.i("onDraw", "onDraw: bb"+repeatCount);
                invalidate();
            }
        }
    }

    /**
     * Same layout as buildGradientColors, but with black at alpha 130 at the 0.8 stop; it is used
     * when rainbowMode is off.
     */
    private int[] buildShadowColors(int alpha2) {
        try {
            return new int[]{ColorUtils.setAlphaComponent(this.color1, alpha2), ColorUtils.setAlphaComponent(this.color1, alpha2), ColorUtils.setAlphaComponent(Color.BLACK, 130), ColorUtils.setAlphaComponent(this.color1, alpha2)};
        } catch (IllegalArgumentException e) {
            return this.defaultColors;
        }
    }

    @SuppressLint("WrongConstant")
    public final void startLighting(boolean isCall) {
        // Undoes the GONE that onDetachedFromWindow sets.
        setVisibility(View.VISIBLE);
        // Music settings apply when musicMode or disabled is set; this branch does not assign
        // duration, so refreshAnimator uses whatever duration already holds.
        if (this.musicMode || this.disabled) {
            this.color1 = AppPrefrences.key_current_music_color(context);
            this.color2 = AppPrefrences.key_current_music_color_2(context);
            this.alpha = appPrefrences.key_current_music_opacity();
            this.speed = appPrefrences.key_current_music_speed();
            this.rainbowMode = appPrefrences.key_music_mix_color();
            this.radius = appPrefrences.key_current_music_round_radius();
            this.lightingType = appPrefrences.key_current_music_type();
            // Styles other than type 1 keep thickness at 1 so refreshAnimator's zero check passes;
            // their border width is read on each frame instead.
            this.thickness = this.lightingType == 1 ? appPrefrences.key_current_music_thick() : 1.0f;
        } else {
            if (this.useContactColor) {
                this.color1 = appPrefrences.preferences.getInt("key_current_edge_contact_color", Color.BLUE);
            } else {
                this.color1 = appPrefrences.key_edge_color1();
            }
            this.color2 = appPrefrences.key_edge_color2();
            this.alpha = appPrefrences.key_current_edge_alpha_color();
            this.speed = AppPrefrences.key_current_edge_speed(context);
            this.duration = appPrefrences.key_current_edge_duration();
            this.rainbowMode = appPrefrences.key_edge_mix_color();
            this.radius = appPrefrences.key_edge_radius_round();
            this.lightingType = appPrefrences.key_current_edge_lighting_type();
            this.thickness = this.lightingType == 1 ? appPrefrences.key_current_edge_thick() : 1.0f;
        }
        // The stored radius is scaled by 6 before use as the corner radius and as the basis of the
        // corner-fill count in onDraw, so 5 becomes 30.
        this.radius = this.radius * 6.0f;
        // Call lighting runs for a fixed 10 s; setTime must set duration before refreshAnimator
        // derives the repeat count.
        if (isCall) {
            setTime(10000);
        } else {
            refreshAnimator();
        }
        this.animator.start();
    }

    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int width = getWidth();
        int height = getHeight();
        if (this.lightingType == 1) {
            // The animator must produce float values or this cast throws. Truncating to three
            // decimals moves the offset in steps of 0.001, so 0.12345 becomes 0.123.
            float offset = ((int) ((Float) valueAnimator.getAnimatedValue() * 1000.0f)) / 1000.0f;
            // The gradient's start point slides along the view's diagonal by offset, and REPEAT
            // tiling keeps the full width and height covered as it moves.
            float x = width * offset;
            float y = height * offset;

            // Both color sets are rebuilt on each frame from the current alpha: color1 with color2
            // in rainbow mode, color1 with black otherwise.
            if (this.rainbowMode) {
                this.gradientColors = buildGradientColors(this.alpha);
            } else {
                Log.i("onDraw", "onDraw: onAnimationUpdate  "+this.alpha);
                this.gradientColors = buildShadowColors(this.alpha);


            }
            this.gradient = new LinearGradient(x, y, x + width, y + height, gradientColors, gradientStops, Shader.TileMode.REPEAT);

        } else {

            if (this.musicMode || this.disabled) {
                // The border width is read again from preferences on every frame.
                this.borderWidth = appPrefrences.key_current_music_thick();
            } else {
                this.borderWidth = appPrefrences.key_current_edge_thick();
            }
            int color = this.color1;

                if (this.rainbowMode) {
                    hsvValues = new float[3];
                    // Over each cycle the hue runs from 0 to 300 degrees, red round to magenta, at
                    // full saturation and value.
                    hsvValues[0] = valueAnimator.getAnimatedFraction() * 300.0f;
                    hsvValues[1] = 1.0f;
                    hsvValues[2] = 1.0f;
                    color = Color.HSVToColor(hsvValues);
                } else {
                    int endColor = ContextCompat.getColor(this.context, R.color.bright_foreground_inverse_material_light);
                    // The color fades linearly from color1 at fraction 0 to the resource color at
                    // fraction 1; at 0.25 each channel is 0.75 of color1 plus 0.25 of the end
                    // color.
                    float fraction = valueAnimator.getAnimatedFraction();
                    float remaining = 1.0f - fraction;
                    color = Color.rgb((int) (Color.red(endColor) * fraction + Color.red(color) * remaining), (int) (Color.green(endColor) * fraction + Color.green(color) * remaining), (int) (Color.blue(color) * remaining + fraction * Color.blue(endColor)));
                }
                // Color.rgb and HSVToColor both give opaque colors, so applyAlpha then puts
                // this.alpha on the result, or leaves it opaque if alpha is out of range.
                this.borderDrawable.setStroke(this.borderWidth, applyAlpha(color, this.alpha));
                // The corner radius stays as the drawable resource defines it.
                this.borderDrawable.setShape(GradientDrawable.RECTANGLE);
                // Used as the background, the stroke frames the view underneath whatever onDraw
                // draws.
                setBackground(this.borderDrawable);





        }
        // Triggers onDraw, which picks up the new gradient for type 1.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void onDetachedFromWindow() {
        // Cancelling stops further frame updates and sends the listener its cancel and end
        // callbacks.
        if (this.animator != null) {
            this.animator.cancel();
            setVisibility(View.GONE);

        }
        super.onDetachedFromWindow();
    }

    /**
     * Stores the total duration in ms and recomputes the repeat count; startLighting calls it for
     * calls so the count is derived from 10000.
     */
    public void setTime(int i) {
        this.duration = i;
        refreshAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float strokethickness;
            super.onDraw(canvas);
        Log.i("onDraw", "onDraw: edge");
            if (this.lightingType == 1) {
                // For type 1 the outer rect is stroked 1.5 times thicker, using the moving
                // gradient.
                strokethickness = this.thickness * 1.5f;

                this.paint.setStrokeWidth(strokethickness);
                this.paint.setShader(this.gradient);
            }
            // When a theme is on, only the image and the background show.
            if (!this.appPrefrences.get_Theme_Enable() ) {
                RectF mRectf = new RectF();
                mRectf.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
                canvas.drawRoundRect(mRectf, this.radius, this.radius, this.paint);
                // After the gradient outline the paint drops back to the plain thickness with no
                // shader, so the corner fill uses the paint's own color, black from the
                // constructor.
                if (this.lightingType == 1) {
                    this.paint.setStrokeWidth(this.thickness);
                    this.paint.setShader(null);
                }

                // Draw growing rounded rects outward to fill the corners
                strokethickness = this.thickness / 2.0f;
                // With radius 30, recCount is 20, so rects 1 to 19 are drawn, each pushed outward
                // by i*thickness/2 on every side; their curves sweep the area outside the first
                // rect's rounded corner. A radius below 3 draws none of them.
                int recCount = (int) (this.radius / 1.5f);
                for (int i = 1; i < recCount; i++) {
                    float left = -i * strokethickness;
                    mRectf.set(left, left, getMeasuredWidth() + i * strokethickness, getMeasuredHeight() + i * strokethickness);
                    canvas.drawRoundRect(mRectf, this.radius, this.radius, this.paint);
                }
            }

    }
}
