package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;

/**
 * Test host, not a test: plays the Android wallpaper system's part, which Robolectric does not.
 * As a shadow of WallpaperService.Engine it gives the engine a 1080x1920 surface whose canvas
 * draws into {@link #frame}. {@link #start} creates the Wallpaper service on a device with an
 * accelerometer and a magnetometer, takes its engine and calls its callbacks as the system does.
 */
@Implements(WallpaperService.Engine.class)
public class WallpaperHost {
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;
    /** What the engine drew last. */
    static Bitmap frame;
    /** How many frames the engine has drawn. */
    static int frames;
    static Wallpaper wallpaper;

    private static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(
            SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
            (proxy, method, args) -> {
                if (method.getName().equals("lockCanvas")) {
                    frames++;
                    return new Canvas(frame);
                }
                return method.getReturnType() == boolean.class ? false : null;
            });

    static Wallpaper.LiveWall start() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        wallpaper = Robolectric.setupService(Wallpaper.class);
        frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frames = 0;
        Wallpaper.LiveWall engine = (Wallpaper.LiveWall) wallpaper.onCreateEngine();
        engine.onCreate(HOLDER);
        engine.onSurfaceCreated(HOLDER);
        engine.onSurfaceChanged(HOLDER, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return HOLDER;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return WIDTH;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return HEIGHT;
    }
}
