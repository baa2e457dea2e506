package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

/**
 * A 2D vector: the position, velocity and acceleration of every Letter and Particle.
 */
public class PVector {
    float x;
    float y;

    PVector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    PVector(PVector v) {
        this(v.x, v.y);
    }

    PVector get() {
        return new PVector(this);
    }

    void add(PVector v) {
        x += v.x;
        y += v.y;
    }

    /**
     * A new vector pointing from b to a.
     */
    static PVector sub(PVector a, PVector b) {
        return new PVector(a.x - b.x, a.y - b.y);
    }

    float mag() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales to length 1; a zero vector has no direction and stays zero.
     */
    void normalize() {
        float m = mag();
        if (m != 0) {
            mult(1 / m);
        }
    }

    void mult(float n) {
        x *= n;
        y *= n;
    }
}
