/*
 * Puts solid-colored corner masks over a FrameLayout's content so the visible area appears as a
 * rounded rectangle. Each draw first renders the children. It then fills a full-size bitmap with
 * color, clears a rounded rectangle out of its middle and composites it on top at the given
 * opacity. The setters only store values, so changes show on the next draw.
 */
package edge.lighting.rounded.corner.notification.lighting.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import edge.lighting.rounded.corner.notification.lighting.R;

public class RoundedCornerLayout extends FrameLayout {
    private String tag = RoundedCornerLayout.class.getName();
    private Bitmap bitmap;
    private Paint paint;
    private float cornerRadius;
    private int color;
    private int opacity;

    public RoundedCornerLayout(Context context) {
        super(context);
        initPaint();
    }

    @SuppressLint({"ResourceType"})
    public RoundedCornerLayout(Context context, float cornerRadius, int color, int opacity) {
        super(context, null, R.style.OverlayDialog);
        this.cornerRadius = cornerRadius;
        this.color = color;
        this.opacity = opacity;

        initPaint();
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void initPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A FrameLayout skips its own draw by default; clearing that flag makes sure the
        // overridden draw runs.
        setWillNotDraw(false);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void draw(Canvas canvas) {

        Log.i("draw", "draw: ");
        // Children and background are drawn first so the mask lands on top of them.
        super.draw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // A new ARGB bitmap the size of the canvas is allocated on every draw.
        Bitmap offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(this.color);
        offscreenCanvas.drawRect(0.0f, 0.0f, width, height, paint2);
        // CLEAR wipes every pixel inside the round rect, leaving color only in the four corners
        // outside the curve; the radius is scaled by 6, so 5 becomes 30.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        offscreenCanvas.drawRoundRect(rectF, this.cornerRadius*6, this.cornerRadius*6, paint2);
        this.bitmap = offscreenBitmap;
        // opacity is the layer alpha, 0..255.
        canvas.saveLayerAlpha(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.opacity, Canvas.ALL_SAVE_FLAG);
        // Restoring composites this layer at opacity, so 128 shows the corners at about half
        // strength.
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
