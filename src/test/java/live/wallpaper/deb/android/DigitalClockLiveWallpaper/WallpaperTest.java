/*
 * Starts the Wallpaper service through WallpaperHost and advances the main looper with run, so the
 * engine's loop draws into WallpaperHost.frame. The tests then compare frames with a separately
 * drawn glow, time rows with SimpleDateFormat, and sensor readings with the parallax shifts. They
 * also watch the loop stop and restart with visibility, surface loss, unlocking and destroy.
 * WallpaperHost keeps the frame, the frame count and the service in static fields, so each test
 * reads them only after its own start.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The wallpaper started as the README's start does (WallpaperHost): drawing, parallax, lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors =
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

    /**
     * Advances the main looper's clock by millis and runs everything due by then, so the engine's
     * posted drawing happens without real waiting.
     */
    private static void run(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void setPref(String key, String value) {
        // commit writes synchronously, so the engine sees the value when it next reads its
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    @Test
    public void framesShowTheTimeRowLettersOverTheGlow() {
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm a");
        String before = clock.format(new Date());
        WallpaperHost.start();
        Wallpaper wallpaper = WallpaperHost.wallpaper;
        run(500);
        String after = clock.format(new Date());

        // More than 20 frames in 500 ms of looper time means the loop keeps redrawing on its own.
        assertTrue(WallpaperHost.frames > 20);
        StringBuilder row = new StringBuilder();
        for (Letter letter : wallpaper.timeString.letters) {
            row.append(letter.str);
        }
        // hh:mm:ss a, the seconds left out as they tick while the letters are added
        assertEquals(11, row.length());
        // For 11:45:07 PM, characters 0 to 4 give 11:45 and those from 8 on give " PM", which
        // together match the hh:mm a layout.
        String shown = row.substring(0, 5) + row.substring(8);
        assertTrue(row + " is not " + before, shown.equals(before) || shown.equals(after));

        Bitmap glow = Bitmap.createBitmap(WallpaperHost.WIDTH, WallpaperHost.HEIGHT, Bitmap.Config.ARGB_8888);
        GlowDrawable background = new GlowDrawable(1);
        // The background alone, with the wallpaper's bands and size: shade 1 at the centre, shade
        // 9 at the edge.
        background.setColors(wallpaper.mColorBand[1], wallpaper.mColorBand[9]);
        background.setBounds(0, 0, WallpaperHost.WIDTH, WallpaperHost.HEIGHT);
        background.draw(new Canvas(glow));
        // The test expects no letter over the top-left corner, so there the frame must equal the
        // bare glow.
        assertEquals(glow.getPixel(0, 0), WallpaperHost.frame.getPixel(0, 0));
        int lettered = 0;
        for (int x = 0; x < WallpaperHost.WIDTH; x++) {
            // Scans the 60 pixel rows just above a third of the height, y 580 to 639, where the
            // time row's letters are expected; over 2000 differing pixels means they were drawn.
            for (int y = WallpaperHost.HEIGHT / 3 - 60; y < WallpaperHost.HEIGHT / 3; y++) {
                if (glow.getPixel(x, y) != WallpaperHost.frame.getPixel(x, y)) lettered++;
            }
        }
        assertTrue("pixels of letters in the time row: " + lettered, lettered > 2000);
    }

    @Test
    public void rowsFollowAFormatNotWrittenInTheCodeAndSurviveTheirTextShrinking() {
        String font = "CrimsonText.ttf";
        // new String gives a format equal to the literal but not the same object, so the row must
        // recognise it by its content.
        Word row = new Word(context, new PVector(0, 640), 0, 1080, 1920, 50, new String("HH_mm"), font);
        row.addNext(0, 30);
        assertEquals(new SimpleDateFormat("HH").format(new Date()), row.fullWord.substring(0, 2));
        assertEquals(5, row.fullWord.length());

        // The text gets shorter mid-pass, as a day name may at midnight
        row = new Word(context, new PVector(0, 640), 0, 1080, 1920, 50, "EEEE_MMMM_DD_YYYY", font);
        // Ten letters are placed from the long date text; switching to the four-character YYYY
        // must neither throw nor change the count.
        for (int i = 0; i < 10; i++) row.addNext(0, 30);
        row.wordType = "YYYY";
        row.addNext(0, 30);
        assertEquals(10, row.letters.size());

        row = new Word(context, new PVector(0, 640), 0, 1080, 1920, 50, "EEEE_MMMM_DD_YYYY", font);
        for (int i = 0; i < 24; i++) row.addNextpre(0, 30);
        row.wordType = "YYYY";
        // The same with addNextpre after 24 letters: the test expects 6 letters once five more
        // calls have run on the shorter text.
        for (int i = 0; i < 5; i++) row.addNextpre(0, 30);
        assertEquals(6, row.letters.size());
    }

    @Test
    public void sensorEventsShiftTheParallaxLayers() {
        WallpaperHost.start();
        Wallpaper wallpaper = WallpaperHost.wallpaper;
        Sensor accelerometer = wallpaper.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = wallpaper.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Each sensor's reading is sent twice, so each one arrives at least once after the other
        // has given a value.
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{2, 3, 9}).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 20, -40}).build());
        }

        assertTrue(wallpaper.roll != 0 && wallpaper.pitch != 0);
        // The first reading moves each layer by its weight; the same reading again moves nothing.
        float[] weights = {10.9f, 8f, 2f};
        for (int j = 0; j < 3; j++) {
            // Layer 0's x shift is roll times 10.9; with a roll of 0.1 that is 1.09, and y uses
            // the negated pitch.
            assertEquals(wallpaper.roll * weights[j], wallpaper.mZshifts[j].x, 1e-4);
            assertEquals(-wallpaper.pitch * weights[j], wallpaper.mZshifts[j].y, 1e-4);
        }
    }

    @Test
    public void hidingStopsTheLoopAndShowingRestartsItWithPreferencesReadAnew() {
        Wallpaper.LiveWall engine = WallpaperHost.start();
        Wallpaper wallpaper = WallpaperHost.wallpaper;
        run(100);

        // Once hidden, the engine must draw nothing more in 500 ms and must drop its sensor
        // listener.
        engine.onVisibilityChanged(false);
        int frames = WallpaperHost.frames;
        run(500);
        assertEquals(frames, WallpaperHost.frames);
        assertFalse(sensors.hasListener(wallpaper));

        setPref("pref_time_format", "4");
        engine.onVisibilityChanged(true);
        run(500);
        assertTrue(WallpaperHost.frames > frames + 20);
        assertTrue(sensors.hasListener(wallpaper));
        // Preference value 4 picks formats[3], the same String object, since preference values
        // count from 1.
        assertSame(Utility.formats[3], wallpaper.timeString.wordType);

        engine.onSurfaceDestroyed(null);
        frames = WallpaperHost.frames;
        run(500);
        assertEquals(frames, WallpaperHost.frames);
    }

    @Test
    public void unlockingRestartsTheAnimationUntilTheEngineIsDestroyed() {
        Wallpaper.LiveWall engine = WallpaperHost.start();
        Wallpaper wallpaper = WallpaperHost.wallpaper;
        run(500);
        Word timeRow = wallpaper.timeString;

        setPref("pref_time_format", "1");
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // run(0) only runs work already due, so the broadcast is handled before the loop adds more
        // letters to the new row.
        run(0);
        assertNotSame(timeRow, wallpaper.timeString);
        assertSame(Utility.formats[0], wallpaper.timeString.wordType);
        // Unlocking with format 1 replaces the time row with a fresh one for formats[0], holding
        // just its first letter.
        assertEquals(1, wallpaper.timeString.letters.size());

        engine.onDestroy();
        timeRow = wallpaper.timeString;
        // After onDestroy, an unlock must neither rebuild the row nor register the sensor listener
        // again.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        run(500);
        assertSame(timeRow, wallpaper.timeString);
        assertFalse(sensors.hasListener(wallpaper));
    }
}
