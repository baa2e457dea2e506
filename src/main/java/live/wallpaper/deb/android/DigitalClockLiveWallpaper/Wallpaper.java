/*
 * Runs an animated clock live wallpaper that draws the time and date on a glowing gradient
 * background, one letter at a time. The LiveWall engine drives a Handler loop: each DrawRunner run
 * either restarts or calls DrawFrame. DrawFrame locks the surface and calls CanvasDraw, which
 * paints the background, feeds the time and date Words a new letter, sometimes adds a random
 * letter, and then draws every Word. ReadPreferences rebuilds the Words, colours and parallax
 * state, and it is called on surface creation, on size change and when the wallpaper becomes
 * visible. The service is also the sensor listener: it turns accelerometer and magnetometer
 * readings into roll and pitch changes and adds them to mZshifts, which the Words read as
 * per-layer parallax offsets.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Holds the state shared by the engine and the sensor callbacks, so drawing and sensor updates
 * both read and write these outer fields.
 */
public class Wallpaper extends WallpaperService implements SensorEventListener {
    private boolean mVisible;

    /**
     * One accumulated offset per parallax layer (mNoOfLayers entries). ReadPreferences recreates
     * them at zero, and CalculateZShift adds to them.
     */
    PointF[] mZshifts;
    // Android Sensor Variables
    SensorManager sensorManager;
    /**
     * Latest accelerometer reading. Orientation is computed only once both this and mGeomagnetic
     * are non-null.
     */
    float[] mGravity;
    float[] mGeomagnetic;
    /**
     * Angles from SensorManager.getOrientation, in radians; only roll and pitch feed the parallax.
     */
    float azimut;
    float pitch;
    float roll;
    Sensor accelerometer;
    Sensor magnetometer;
    /**
     * Built in ReadPreferences only when the time row is shown; every use is guarded by
     * dontshowtime.
     */
    Word timeString;

    Word dateString;
    /**
     * Carries the scattered random letters. It is given an empty format, so makeWord never changes
     * its text.
     */
    Word randomword;
    Context mContext;
    /**
     * Reset to the canvas centre each time preferences are read.
     */
    PVector touchPoint;

    /**
     * Background paint with a vertical gradient across the band colours, rebuilt in
     * ReadPreferences.
     */
    Paint p;
    /**
     * Colours for the time row (color1) and the date row (color2), passed to each new letter in
     * CanvasDraw.
     */
    int color1;
    int color2;

    /**
     * Canvas used by more than one methods
     */
    Canvas mCanvas;

    /**
     * Delay between two consecutive drawing in animation
     */
    int mDrawPause = 15;

    /**
     * Glow background drawn first in every frame. It is replaced whenever an engine is constructed
     * and recoloured from the colour band in ReadPreferences.
     */
    private GlowDrawable mBGDrawable;

    /**
     * Width used for drawing on the canvas
     */
    int mCanvasWidth = 1000;
    /**
     * Height used for drawing on the canvas
     */
    int mCanvasHeight = 100;
    /**
     * Last orientation values (roll, pitch) to deal with direction in which movement occurs
     */
    double[] lastGravity = {0.0, 0.0};
    /**
     * Last color selected by the user
     */
    int mSelectedColor = 0;
    /**
     * Use to get the list of colors used in this wallpaper
     */
    int[] mColorBand ;

    /**
     * Stores the context and sensor manager before returning the engine; registerSensor and
     * ReadPreferences rely on both being set.
     */
    @Override
    public Engine onCreateEngine() {
        mContext = this;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        return new LiveWall();
    }

    /**
     * Removes this listener from every sensor at once. It is called from several engine callbacks,
     * so it can run more than once.
     */
    public void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    // ******************** Android Sensor Codes ****************************
    public void registerSensor() {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors report at UI rate. onSensorChanged needs readings from both before it
        // produces any orientation.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The same callback serves both sensors, so the sensor type decides which cached array is
        // updated.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        // Nothing is computed until each sensor has reported at least once.
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            // When getRotationMatrix returns false, the event is dropped and lastGravity keeps its
            // previous values.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);

                azimut = orientation[0]; // orientation contains: azimut, pitch and roll
                pitch = orientation[1];
                roll = orientation[2];
                // Change since the last successful reading. For example, roll going from 0.10 to
                // 0.15 gives dgX = 0.05.
                double dgX = roll - lastGravity[0];
                double dgY = pitch - lastGravity[1];
                // A delta outside ±10 is treated as no movement (set to zero), not clamped to the
                // limit.
                if (dgX > 10.0) dgX = 0.0;
                if (dgX < -10.0) dgX = 0.0;
                if (dgY > 10.0) dgY = 0.0;
                if (dgY < -10.0) dgY = 0.0;
                // Saved as the baseline for the next event. lastGravity is never reset, so the
                // first reading after a restart is compared with the last one stored.
                lastGravity[0] = roll;
                lastGravity[1] = pitch;
                CalculateZShift(dgX, dgY);
            }
        }

    }

    /**
     * Shifts each parallax layer by the orientation change, weighted per layer.
     */
    public void CalculateZShift(double deltaGravityX, double deltaGravityY) {
        // Assumes ReadPreferences has already allocated mZshifts with mNoOfLayers entries. A zero
        // change in both axes leaves all layers untouched.
        if (deltaGravityX != 0 || deltaGravityY != 0) {
            for (int j = 0; j < mNoOfLayers; ++j) {
                // The layer weight is 1 + (1 - K) * 10. With Kvals {0.01, 0.3, 0.9} the weights
                // are 10.9, 8 and 2, so dgX = 0.05 moves layer 0 by 0.545 and layer 2 by 0.1. The
                // y shift is subtracted, so an increase in pitch lowers y.
                mZshifts[j].x += (deltaGravityX * (1 + (1 - Kvals[j]) * 10.0));
                mZshifts[j].y -= (deltaGravityY * (1 + (1 - Kvals[j]) * 10.0));

            }
        }
    }

    /**
     * Accuracy changes are ignored; only the values matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Engine drawing the clock wallpaper
     *
     */
    public class LiveWall extends Engine {


        /**
         * Created on the thread that builds the engine, so every posted frame runs on that
         * thread's looper.
         */
        final Handler mHandler = new Handler();
        /**
         * DrawFrame draws only after restart has set this to true.
         */
        private boolean mRunning = false; // tracks whether we are between create/destroy
        /**
         * When set through DrawRunner.setRestart, the next run performs a restart instead of
         * drawing, and the flag is cleared first.
         */
        private boolean mRestart = false; // used to restart animation because preferences/size/position changed
        /**
         * The engine's own visibility flag, separate from the outer mVisible. DrawFrame checks it
         * before scheduling the next frame.
         */
        private boolean mVisible = true; // tracks whether we are visible or not
        private long mLastDrawTime;

        /**
         * Creates a new background drawable scaled by screen density and stores it in the outer
         * field shared with ReadPreferences.
         */
        LiveWall() {
            mLastDrawTime = System.currentTimeMillis();
            mBGDrawable = new GlowDrawable(getResources().getDisplayMetrics().density);
        }

        /**
         * Restart the animation
         */
        private void restart() {

            // Rereading preferences rebuilds the Words and zeroes the parallax shifts, so every
            // restart starts the letter animation over.
            ReadPreferences();
            mRunning = true;
            // Posting starts the loop. Because DrawFrame removes pending callbacks before it
            // reschedules, repeated restarts still leave at most one frame queued.
            mHandler.post(mDrawFrame);

        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            // Touches go only to the base engine; this wallpaper does not react to them.
            super.onTouchEvent(event);

        }

        // handler, runnable and its methods to start/stop draw frame
        final DrawRunner mDrawFrame = new DrawRunner();

        /**
         * A single reused Runnable, so removeCallbacks(mDrawFrame) can cancel any pending frame.
         */
        public class DrawRunner implements Runnable {
            public void run() {
                // A restart takes the place of this frame. restart() posts the runnable again, so
                // drawing resumes on the next run.
                if (mRestart) {
                    mRestart = false;
                    restart();

                } else {
                    DrawFrame();
                }
            }

            public void setRestart(boolean restart) {
                mRestart = restart;
            }
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // Touch delivery is enabled before the base onCreate runs.
            setTouchEventsEnabled(true);
            super.onCreate(surfaceHolder);
            Wallpaper.this.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }

        /**
         * Called when surface is created. This happens when a wallpaper is applied
         *
         * @param holder Holder for the surface
         */
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The desired minimum size is only the starting size. DrawFrame and onSurfaceChanged
            // replace it with the real surface size.
            mCanvasWidth = getDesiredMinimumWidth();
            mCanvasHeight = getDesiredMinimumHeight();
            mVisible = true;
            // Sensors are registered before preferences are read. restart() then reads preferences
            // again and posts the first frame.
            registerSensor();
            ReadPreferences();
            restart();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Cancels the pending frame so that no drawing is attempted after destruction.
            mHandler.removeCallbacks(mDrawFrame);
            Wallpaper.this.unregisterSensor();
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The exception is caught so the rest of onDestroy still runs.
                Wallpaper.this.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            }
            android.util.Log.i("wallpaper ", ":onDestroy ");
        }

        /**
         * Called when visibility of the animation canvas changes
         *
         * @param visible current visibility state of the canvas
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            // This is checked by DrawFrame: once it is false, no further frame is scheduled.
            mVisible = visible;
            android.util.Log.i("wallpaper ", ":onVisibilityChanged " + visible);
            if (visible) {
                // On becoming visible, sensors are registered again and the animation restarts
                // with freshly read preferences and zeroed parallax.
                registerSensor();
                ReadPreferences();
                restart();
            } else {
                // When hidden, sensor listening stops and the queued frame is cancelled, so the
                // loop stops until it becomes visible again.
                unregisterSensor();
                mHandler.removeCallbacks(mDrawFrame);
            }
        }

        /**
         * Called before destroying the surface
         *
         * @param holder Holder for the surface
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Marks the engine invisible before cancelling, so a frame that is running cannot
            // reschedule itself.
            mVisible = false;
            unregisterSensor();
            mHandler.removeCallbacks(mDrawFrame);
            android.util.Log.i("wallpaper ", ":onSurfaceDestroyed");
        }

        /**
         * Receiver restarting the animation when the user unlocks the screen.
         */
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only ACTION_USER_PRESENT causes a restart; other actions are ignored.
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    restart();

                }
            }
        };

        /**
         * Draw one frame of the animation
         */
        public void DrawFrame() {
            // Does nothing until restart has set mRunning. Note that no new frame is scheduled in
            // that case either.
            if (mRunning) {
                SurfaceHolder holder = getSurfaceHolder();
                // Cleared so that the finally block unlocks only a canvas locked during this
                // frame.
                mCanvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready. The frame is then
                    // skipped, but the loop still reschedules below.
                    mCanvas = holder.lockCanvas();
                    if (mCanvas != null) {
                        // Sizes are refreshed from the real canvas on every frame, so CanvasDraw
                        // and later preference reads use current dimensions.
                        mCanvasWidth = mCanvas.getWidth();
                        mCanvasHeight = mCanvas.getHeight();
                        CanvasDraw();
                    }
                } finally {
                    if (mCanvas != null) {
                        try {
                            // Unlocking in finally keeps the surface from staying locked if
                            // CanvasDraw throws. An IllegalArgumentException from the unlock is
                            // ignored.
                            holder.unlockCanvasAndPost(mCanvas);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                }
                // Removing first guarantees at most one pending frame, which then runs mDrawPause
                // (15) ms later.
                mHandler.removeCallbacks(mDrawFrame);
                if (mVisible) {
                    mHandler.postDelayed(mDrawFrame, mDrawPause);
                }
            }
        }

        /**
         * Called on surface changed such as rotation
         */
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The new size is stored before ReadPreferences, so the Words, gradient and text
            // positions are laid out for it.
            mCanvasWidth = width;
            mCanvasHeight = height;
            super.onSurfaceChanged(holder, format, width, height);
            ReadPreferences();
            restart();
            android.util.Log.i("wallpaper ", ":onSurfaceChanged");
        }

        /**
         * Callback called when user swipe between Home screens
         */
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Home-screen swipes do not affect the drawing; parallax comes only from the sensors.
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }
    }

    /**
     * Preferences for the wallpaper
     */
    private void ReadPreferences() {
        // Both hide flags are cleared first and then set again from the chosen formats below.
        dontshowdate = false;
        dontshowtime = false;
        //TODO: Check whether this or the default Implementation is better.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The speed is stored as a string, so a non-numeric value throws NumberFormatException.
        // With the default "1", rawvalue is 2; on a 1080×1920 canvas the intensity is 2 × 2 × 1.08
        // = 4.32.
        int rawvalue = Integer.parseInt(sharedPref.getString("pref_speed", "1")) + 1;
        //might give horrible values
        Utility.maxParallexIntensity = rawvalue * 2 * (Math.min((float) mCanvasHeight, (float) mCanvasWidth) / 1000);
        // The band is built from the background colour first. mSelectedColor is then overwritten
        // by the row colours further down.
        mSelectedColor = sharedPref.getInt("bg_color", Utility.getColor(mContext, 0));
        // A 10-entry band; indices 1, 3 and 9 are used below for the glow and the gradient.
        mColorBand = Utility.getColorBandsArr(mSelectedColor, 10);
        touchPoint = new PVector(mCanvasWidth / 2.0f, mCanvasHeight / 2.0f);
        // Format values index Utility.formats: time format 5 hides the time row and date format 11
        // hides the date row.
        int timeFormat = Integer.parseInt(sharedPref.getString("pref_time_format", "2"));
        int dateFormat = Integer.parseInt(sharedPref.getString("pref_date_format", "3"));


        if(timeFormat == 5){
            dontshowtime = true;
        }
        if(dateFormat == 11)
        {
            dontshowdate = true;
        }

        // The pref sizes are in dp and are scaled by density. For example, 25 at density 2.0 gives
        // 50 px.
        pscount = 0;
        float timeTextSize = sharedPref.getInt("pref_row_1_size", 25)  * getResources().getDisplayMetrics().density;
        float dateTextSize = sharedPref.getInt("pref_row_2_size", 18) * getResources().getDisplayMetrics().density;
        // The spacing pref is stored in tenths: 8 becomes 0.8, which Word.makeWord multiplies into
        // the letter pitch.
        float sp1 = (float)sharedPref.getInt("pref_row_1_specing", 8) / 10;
        float sp2 = (float)sharedPref.getInt("pref_row_2_specing", 8) / 10;
        // Chained assignment sets each row colour and mSelectedColor together.
        color1 = mSelectedColor = sharedPref.getInt("key_row_1_color", Utility.getColor(mContext, 6));
        color2 = mSelectedColor = sharedPref.getInt("key_row_2_color", Utility.getColor(mContext, 7));

        String font1 = sharedPref.getString("pref_time_font", "CrimsonText.ttf");
        String font2 = sharedPref.getString("pref_date_font", "CrimsonText.ttf");
        useParallax = sharedPref.getBoolean("key_parallax", false);

        if (!dontshowtime) {
            // The time row sits at one third of the height. Time formats 1–4 map to formats[0..3].
            timeString = new Word(mContext, new PVector(0, mCanvasHeight * 1 / 3), color1, mCanvasWidth, mCanvasHeight, timeTextSize, Utility.formats[timeFormat - 1], font1);
            timeString.spacing = sp1;
        }
        if (!dontshowdate) {
            // Date formats 1–10 map to formats[4..13]. The row is placed 1.5 times the time text
            // size below the time row; for a 1920 px height and timeTextSize = 50,
            // y = 640 + 75 = 715.
            dateString = new Word(mContext, new PVector(0, mCanvasHeight / 3 + 1.5f * timeTextSize), color2, mCanvasWidth, mCanvasHeight, dateTextSize, Utility.formats[dateFormat + 3], font2);
            dateString.spacing = sp2;
        }
        // Gets an empty format, so its text and layout stay as set in the Word constructor; the
        // letters are scattered by CanvasDraw.
        randomword = new Word(mContext, new PVector(0, mCanvasHeight / 2), 0xFFFFFF00, mCanvasWidth, mCanvasHeight, timeTextSize * 0.8f, "", font1);

        p = new Paint();
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        // A vertical gradient from band[3] at the top to band[9] at the bottom, repeating beyond
        // the canvas height.
        p.setShader(new LinearGradient(0, 0, 0, mCanvasHeight, mColorBand[3], mColorBand[9], Shader.TileMode.REPEAT));

        // Recreated at zero, so the accumulated parallax is discarded every time preferences are
        // read.
        mZshifts = new PointF[mNoOfLayers];
        for (int i = 0; i < mNoOfLayers; ++i) {
            mZshifts[i] = new PointF(0, 0);
        }

        mBGDrawable.setColors(mColorBand[1], mColorBand[9]);
        if (mCanvas != null) {
            mCanvas.drawColor(Color.BLACK);
        }

    }

    /**
     * Three parallax layers. A lower K value gives a layer a larger response to tilt in
     * CalculateZShift.
     */
    final int mNoOfLayers = 3;
    final float[] Kvals = {0.01f, 0.3f, 0.9f};

    int pscount = 0;
    /**
     * Frame counter that decides when a random letter is added. It starts at 10 and then cycles 3,
     * 2, 1, 0.
     */
    int randomLetterCountdown = 10;
    boolean dontshowdate = false;
    boolean dontshowtime = false;
    boolean useParallax =  false;

    /**
     * Draws the background first, then queues new letters, then runs the Words, so letters added
     * this frame are drawn in the same frame.
     */
    public void CanvasDraw() {
        // A new colour is picked every frame but is used only on the frames that add a random
        // letter.
        int color = Utility.getRandomColorNoBack(mContext);
        mBGDrawable.setBounds(mCanvas.getClipBounds());
        mBGDrawable.draw(mCanvas);

        if (!dontshowtime) {
            // Adds at most one letter per frame to each visible row.
            timeString.addNext(color1, 30);
        }

        if (!dontshowdate) {
            dateString.addNext(color2, 30);
        }
        // True once every four frames after the first seven. The letter lands at a random point
        // with a size up to one fiftieth of the height.
        if (randomLetterCountdown == 3) {
            randomword.addRandomLetter(color, new PVector(DRANDOM.randFloat(0, mCanvasWidth), DRANDOM.randFloat(0, mCanvasHeight)), DRANDOM.randFloat(0, mCanvasHeight / 50));
        }

        if (!dontshowtime) {
            // The time row always uses the parallax shifts; the date row and the random letters
            // use them only when useParallax is on.
            timeString.run(mCanvas, mZshifts);
        }
        if (!dontshowdate) {

                if (useParallax) {
                    dateString.run(mCanvas, mZshifts);
                } else {
                    dateString.run(mCanvas);
                }

        }
        // Random letters are drawn only while the time row is shown.
        if (!dontshowtime) {

            if (useParallax) {
                randomword.run(mCanvas, mZshifts);
            } else {
                randomword.run(mCanvas);
            }

        }
        // Decrementing past zero wraps the counter to 3, which sets the four-frame cycle.
        randomLetterCountdown--;
        if (randomLetterCountdown == -1) {
            randomLetterCountdown = 3;
        }

    }

    int charcount = 0;
}
