/*
 * Animates one random character taken from Utility.getRandomChar. It falls under a constant
 * downward pull, fades in then out in steps of 2, grows while it is drawn, and spins a little on
 * each frame. On each run, update moves the particle and sets its alpha, display draws it rotated
 * about its position, and isDead tells the owner when to remove it. The run variant that takes
 * shifts also pushes the particle by a parallax shift for its layer and clamps its speed to
 * MaxSpeed.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Particle { 

	PVector location;
	PVector velocity;
	PVector acceleration;
	float rad; 
	float rotation;
	float rotationincr = 1.0f;
	String str;

	float width;
	float height;

	int alpha;
	boolean creating;
	Paint paint;

	Particle(PVector l, Paint p, float w, float h, float r) {

		// Initialize all the variables
		this.location = l.get();
		// Canvas y grows downward, so this constant y acceleration makes the particle fall faster
		// on every update.
		acceleration = new PVector(0, 0.05f);		
		velocity = new PVector(DRANDOM.randFloatFromNegativeToPositive(1.0f), DRANDOM.randFloatFromNegativeToPositive(1.0f));
		
		paint = new Paint(p);
		paint.setStrokeWidth(2);
		paint.setDither(true);  
		paint.setAntiAlias(true);  

		str = Utility.getRandomChar();
		// Gives a starting text size from r up to 1.5r.
		this.rad = DRANDOM.randFloat(0.0f, r/2.0f) + r;
		// rotationincr is 0, so on each display call rotation grows by about 1.571 (PI/2).
		this.rotation = 90;
		rotationincr = 0.0f;
		
		width = w;
		height = h;
		creating = true;
		alpha = 4;
	}




	// Method to update location
	void run(Canvas c) {
		update();
		display(c);
	}
	// Method to update location
	void run(Canvas c, PointF[] shifts) {
		update();
		// The shift for this particle's layer is added at full strength, and then the speed is set
		// to exactly MaxSpeed().
		velocity.add(new PVector(shifts[this.Layer()].x, shifts[this.Layer()].y));
		velocity.normalize();
		velocity.mult(this.MaxSpeed());
		display(c);
	}

	// Method to update location
	void update() {
		velocity.add(acceleration);
		location.add(velocity);
		if ( creating == true ) {
			// Starting from 4, alpha reaches 152 after 74 updates and turns around. It then
			// reaches 0 after 76 more updates, at which point isDead returns true.
			alpha += 2;
		}
		else {
			alpha -= 2;
		}
		if ( alpha > 150 ) {
			creating = false;
		}
		paint.setAlpha(alpha);
	}

	// Method to display
	void display(Canvas c) {
		float theta = (float) (rotation + ((rotationincr/10.0f) + (Math.PI/2)));
		rotation = theta;
		if ( rotation == 360 ) { rotation = 0; }
		c.save();
		c.rotate(theta, location.x, location.y);
		// The text grows by 0.5 every time it is drawn, not when it is updated.
		rad += 0.5f;
		paint.setTextSize(rad);
		c.drawText(str, location.x, location.y, paint);
		c.restore();
	}

	// Is the particle still useful?
	boolean isDead() {
		if ( alpha <= 1 && creating == false ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	int Layer() {
		if ( alpha > 180 ) {
			return 0;
		}
		else if ( alpha > 100 ) {
			return 1;
		}
		else {
			return 2;
		}
	}
	
	float MaxSpeed() {
		if ( alpha > 120 ) {
			return Utility.maxParallexIntensity;
		}
		else if ( alpha > 100 ) {
			return (4.0f * Utility.maxParallexIntensity)/5.0f;
		}
		else if ( alpha > 90 ) {
			return (3.0f * Utility.maxParallexIntensity)/5.0f;
		}
		else if ( alpha > 50 ) {
			return (2.0f * Utility.maxParallexIntensity)/5.0f;
		}
		else {
			return Utility.maxParallexIntensity/5.0f;
		}
	}
}
