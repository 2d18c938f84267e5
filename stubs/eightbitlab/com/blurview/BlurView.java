/*
 * Stand-in for the BlurView library, which no registry serves: the members that MainActivity3
 * calls, and no more. Under its children it draws what lies behind it in the root view (on the
 * window background), scaled down and blurred by RenderScriptBlur.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private static final int SCALE = 4;
    private ViewGroup root;
    private Drawable windowBackground;
    private RenderScriptBlur algorithm;
    private float radius;
    private boolean capturing;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup root) {
        this.root = root;
        return this;
    }

    public BlurView windowBackground(Drawable windowBackground) {
        this.windowBackground = windowBackground;
        return this;
    }

    public BlurView blurAlgorithm(RenderScriptBlur algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public BlurView blurRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /** The backdrop is captured again at every draw, so a moving view needs nothing more. */
    public BlurView setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            return; // the root is being drawn into this view's own backdrop
        }
        if (root != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap behind = Bitmap.createBitmap(Math.max(1, getWidth() / SCALE),
                    Math.max(1, getHeight() / SCALE), Bitmap.Config.ARGB_8888);
            Canvas backdrop = new Canvas(behind);
            int[] self = new int[2], rootAt = new int[2];
            getLocationInWindow(self);
            root.getLocationInWindow(rootAt);
            backdrop.scale(1f / SCALE, 1f / SCALE);
            backdrop.translate(-self[0], -self[1]);
            if (windowBackground != null) {
                windowBackground.draw(backdrop);
            }
            backdrop.translate(rootAt[0], rootAt[1]);
            capturing = true;
            try {
                root.draw(backdrop);
            } finally {
                capturing = false;
            }
            canvas.drawBitmap(algorithm.blur(behind, radius / SCALE), null,
                    new Rect(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        super.draw(canvas);
    }
}
