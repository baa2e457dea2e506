package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the wallpaper system's part, played under Robolectric. It starts the
 * wallpaper through WallpaperHost, lets the engine's own loop draw for a few seconds and saves its
 * last frame, then opens the Settings activity and saves its screen. Not a test: surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperHost.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        WallpaperHost.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File wallpaper = save(WallpaperHost.frame, "wallpaper.png");
        System.out.println("Wallpaper: " + WallpaperHost.frames + " frames drawn, the last in " + wallpaper);

        View screen = Robolectric.buildActivity(Settings.class).setup().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        System.out.println("Settings screen: " + save(shot, "settings.png"));
    }

    private static File save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
