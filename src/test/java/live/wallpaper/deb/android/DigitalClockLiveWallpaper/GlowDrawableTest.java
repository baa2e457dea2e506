/*
 * Draws a GlowDrawable into a native-graphics bitmap and reads back pixels at both ends of its
 * gradient.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlowDrawableTest {

    @Test
    public void glowsFromTheFirstColourAtTheCentreToTheSecondAtTheCorners() {
        // Odd sides put the gradient centre (100.5, 150.5) in the middle of pixel (100, 150), so
        // that pixel gets the centre colour exactly.
        Bitmap bitmap = Bitmap.createBitmap(201, 301, Bitmap.Config.ARGB_8888);
        GlowDrawable glow = new GlowDrawable(2);
        glow.setBounds(0, 0, 201, 301);
        glow.setColors(0xFFFF8000, 0xFF000040);
        glow.draw(new Canvas(bitmap));

        assertEquals(0xFFFF8000, bitmap.getPixel(100, 150));
        // The corner lies 180.3 from the centre on a radius of 181.0, so it is nearly the edge
        // colour, within the tolerance of 4.
        int corner = bitmap.getPixel(200, 300);
        assertEquals(0x00, Color.red(corner), 4);
        assertEquals(0x00, Color.green(corner), 4);
        assertEquals(0x40, Color.blue(corner), 4);
    }
}
