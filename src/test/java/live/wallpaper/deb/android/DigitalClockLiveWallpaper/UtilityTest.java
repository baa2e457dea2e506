/*
 * Compares each of Utility.formats with a SimpleDateFormat layout by building a Word from it, and
 * checks the two ends of getColorBandsArr and that getRandomColorNoBack avoids black.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The layout of each of Utility.formats, in its order. */
    private static final String[] LAYOUTS = {
            "hh:mm a", "hh:mm:ss a", "HH:mm", "HH:mm:ss",
            "dd/MM/yyyy", "dd MMM yyyy", "EEEE MMMM dd yyyy", "EEE MMM dd", "EEE MMM dd,yyyy",
            "EEEE,MMMM", "MMMM,yyyy", "EEEE", "MMMM", "yyyy"
    };

    @Test
    public void eachFormatGivesTheCurrentClockInItsLayout() {
        assertEquals(LAYOUTS.length, Utility.formats.length);
        for (int i = 0; i < LAYOUTS.length; i++) {
            // The clock is read before and after the Word is made, so the test holds even when a
            // second or a minute ticks in between.
            String before = new SimpleDateFormat(LAYOUTS[i]).format(new Date());
            Word word = new Word(context, new PVector(0, 640), Color.WHITE, 1080, 1920, 75,
                    Utility.formats[i], "CrimsonText.ttf");
            word.addNext(Color.WHITE, 30);
            String after = new SimpleDateFormat(LAYOUTS[i]).format(new Date());
            assertTrue(Utility.formats[i] + " gave " + word.fullWord,
                    word.fullWord.equals(before) || word.fullWord.equals(after));
            // One origin for each character of the text.
            assertEquals(word.fullWord.length(), word.origins.length);
        }
    }

    @Test
    public void bandRunsFromTheColourToBlackAndRandomColoursAreNeverTheBackgroundBlack() {
        // With n = 10, shade 0 is scaled by 9/9 and keeps the colour; shade 9 is scaled by 0/9,
        // leaving opaque black.
        int[] band = Utility.getColorBandsArr(0xFF3399CC, 10);
        assertEquals(0xFF3399CC, band[0]);
        assertEquals(Color.BLACK, band[9]);

        // 300 draws make it likely that every palette index is drawn at least once.
        for (int i = 0; i < 300; i++) {
            assertNotEquals(Color.BLACK, Utility.getRandomColorNoBack(context));
        }
    }
}
