package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The wallpaper's background: the centre colour in the middle of the bounds, fading radially to
 * the edge colour at the corners.
 */
public class GlowDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
    private int mCenterColor;
    private int mEdgeColor;

    /**
     * The glow is sized by its bounds alone, so it takes no dp sizes from the density.
     */
    GlowDrawable(float density) {
    }

    void setColors(int centerColor, int edgeColor) {
        mCenterColor = centerColor;
        mEdgeColor = edgeColor;
        updateShader(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateShader(bounds);
    }

    private void updateShader(Rect bounds) {
        float radius = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        if (radius > 0) {
            mPaint.setShader(new RadialGradient(bounds.exactCenterX(), bounds.exactCenterY(), radius,
                    mCenterColor, mEdgeColor, Shader.TileMode.CLAMP));
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
