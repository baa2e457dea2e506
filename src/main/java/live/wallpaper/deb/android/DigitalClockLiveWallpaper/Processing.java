package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

public class Processing {

    /**
     * Holds value within [low, high].
     */
    static float constrain(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
