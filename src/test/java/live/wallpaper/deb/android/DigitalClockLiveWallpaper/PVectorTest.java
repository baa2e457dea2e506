/*
 * Checks PVector's normalize, mult and sub, and Processing.constrain, with fixed numbers.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules every letter's motion rests on.
 */
public class PVectorTest {

    @Test
    public void normalisingThenMultiplyingGivesThatSpeedAndZeroStaysZero() {
        // (3, -4) has length 5, so normalize gives (0.6, -0.8) and mult(2.5) gives (1.5, -2), of
        // length 2.5.
        PVector velocity = new PVector(3, -4);
        velocity.normalize();
        velocity.mult(2.5f);
        assertEquals(2.5f, velocity.mag(), 1e-6f);
        assertEquals(1.5f, velocity.x, 1e-6f);
        assertEquals(-2f, velocity.y, 1e-6f);

        // A zero vector must stay zero rather than become NaN from dividing by a zero length.
        PVector still = new PVector(0, 0);
        still.normalize();
        assertEquals(0f, still.x, 0f);
        assertEquals(0f, still.y, 0f);
    }

    @Test
    public void subPointsFromTheSecondToTheFirstAndConstrainHoldsBothEnds() {
        PVector dir = PVector.sub(new PVector(10, 5), new PVector(4, 7));
        assertEquals(6f, dir.x, 0f);
        assertEquals(-2f, dir.y, 0f);

        // One value below, one above and one inside the range [5, 100].
        assertEquals(5f, Processing.constrain(1, 5, 100), 0f);
        assertEquals(100f, Processing.constrain(250, 5, 100), 0f);
        assertEquals(42f, Processing.constrain(42, 5, 100), 0f);
    }
}
