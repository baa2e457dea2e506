package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Settings shared by the wallpaper, its Words and Letters, and the settings screen.
 */
public class Utility {

    /**
     * The speed the letters drift at, set by Wallpaper.ReadPreferences from pref_speed.
     */
    static float maxParallexIntensity;

    static String TimeSeperator = ":";

    /**
     * Word types that Word.makeWord understands: time formats 1-4 are formats[0..3], date formats
     * 1-10 are formats[4..13].
     */
    static String[] formats = {
            "hh_mm", "hh_mm_ss", "HH_mm", "HH_mm_ss",
            "DD_MM_YYYY", "DD_MMM_YYYY", "EEEE_MMMM_DD_YYYY", "EEE_MMM_DD", "EEE_MMM_DD_YYYY",
            "EEEE_MMMM", "MMMM_YYYY", "EEEE", "MMMM", "YYYY"
    };

    /**
     * Colour index of the palette (R.array.palette, the picker's buttons bg_0..bg_42).
     */
    static int getColor(Context context, int index) {
        TypedArray palette = context.getResources().obtainTypedArray(R.array.palette);
        int color = palette.getColor(index, Color.BLACK);
        palette.recycle();
        return color;
    }

    /**
     * A random palette colour other than the background's black (palette index 1).
     */
    static int getRandomColorNoBack(Context context) {
        TypedArray palette = context.getResources().obtainTypedArray(R.array.palette);
        int index = DRANDOM.randInt(0, palette.length() - 2);
        int color = palette.getColor(index < 1 ? index : index + 1, Color.BLACK);
        palette.recycle();
        return color;
    }

    /**
     * n shades of color: the colour itself at 0, darkening evenly to black at n - 1.
     */
    static int[] getColorBandsArr(int color, int n) {
        int[] band = new int[n];
        for (int i = 0; i < n; i++) {
            float k = (float) (n - 1 - i) / (n - 1);
            band[i] = Color.argb(Color.alpha(color), (int) (Color.red(color) * k),
                    (int) (Color.green(color) * k), (int) (Color.blue(color) * k));
        }
        return band;
    }

    static String getRandomChar() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int i = DRANDOM.randInt(0, chars.length() - 1);
        return chars.substring(i, i + 1);
    }
}
