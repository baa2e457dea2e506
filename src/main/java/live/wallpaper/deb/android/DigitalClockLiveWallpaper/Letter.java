/*
 * Draws one text glyph that drifts, grows and fades in then out on a Canvas, as one frame of
 * animation per run call. The constructor chooses between two behaviours: a static letter keeps
 * its size, never rotates, starts at alpha 100 and stays still for its delay frames, while any
 * other letter starts almost invisible with a random size and spin. Each frame, run counts down
 * the delay, then update moves the letter and changes its alpha, and display draws it. The caller
 * should drop the letter once isDead is true.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Letter {

	PVector location;
	PVector velocity;
	PVector acceleration;
	float rad; 
	String str;
	float rotation;
	float rotationIncrement = 1.0f;
	int delayForUpdate = 10;

	float width;
	float height;

	int alpha;
	boolean creating;
	boolean enableParallax = false;
	Paint paint;

	/**
	 * With r = 20, a non-static letter gets a rad somewhere from 20 to 40, while a static one
	 * stays at exactly 20.
	 */
	Letter(PVector l, Paint p, float w, float h, float r, String s, int delay, boolean parallaxenabled, boolean staticchar) {

		// Initialize all the variables
		this.location = l.get();
		acceleration = new PVector(DRANDOM.randFloatFromNegativeToPositive(2.0f), DRANDOM.randFloatFromNegativeToPositive(2.0f));
		velocity = new PVector(DRANDOM.randFloatFromNegativeToPositive(1.0f), DRANDOM.randFloatFromNegativeToPositive(1.0f));

		// The letter keeps its own copy of the Paint, so the alpha and text size it changes on
		// every frame are not shared with other letters.
		paint = new Paint(p);
		paint.setStrokeWidth(2);
		paint.setDither(true);  
		paint.setAntiAlias(true);  

		str = s;
		if ( staticchar == true ) {
			this.rad = r;
		}
		else {
			this.rad = DRANDOM.randFloat(0.0f, r) + r;
		}
		this.rotation = 0;
		
		if ( staticchar == true ) {
			rotationIncrement = 0.0f;
		}
		else {
			rotationIncrement = DRANDOM.randFloat(0.0f, 5.0f)/10.0f;
		}
		

		width = w;
		height = h;
		creating = true;
		if ( staticchar == true ) {
			alpha = 100;
		}
		else {
			// Starting at 4 makes the letter fade in. It reaches 151 after 147 updates, then takes
			// 150 more updates to fall back to 1.
			alpha = 4;
		}
		
		enableParallax = parallaxenabled;
		if ( staticchar == true ) {
			delayForUpdate = delay;
		}
		else {
			delayForUpdate = 0;
		}
		
		
		paint.setTextSize(rad);
	}

	// Method to update location
	void run(Canvas c, PointF[] shifts) {
		// While the delay is counting down, the letter is only drawn and does not move. Non-static
		// letters start with a delay of 0, so they move from their first frame.
		if (delayForUpdate != 0) {
			delayForUpdate--;
		}
		if (delayForUpdate == 0) {
			update();
			// shifts is indexed by Layer(), so it needs at least 3 entries. Its y component is cut
			// to a third. After the shift is added, normalizing and scaling sets the speed to
			// exactly MaxSpeed().
			velocity.add(new PVector(shifts[this.Layer()].x, shifts[this.Layer()].y/3.0f));
			velocity.normalize();
			velocity.mult(this.MaxSpeed());
		}	
		display(c);
	}
	void run(Canvas c) {
		if (delayForUpdate != 0) {
			delayForUpdate--;
		}
		if (delayForUpdate == 0) {
			update();
			velocity.normalize();
			velocity.mult(this.MaxSpeed());
		}
		display(c);
	}

	// Method to update location
	void update() {
		velocity.add(acceleration);
		location.add(velocity);
		if ( creating == true ) {
			alpha++;
		}
		else {
			alpha--;
		}
		// The letter switches to fading out once alpha rises above 150, so alpha never reaches the
		// levels above 150 that Layer and MaxSpeed test for.
		if ( alpha > 150 ) {
			creating = false;
		}
		rad += 0.25f;
		paint.setTextSize(rad);
		paint.setAlpha(alpha);
	}

	// Method to display
	void display(Canvas c) {
		float theta = 0.0f;
		// Rotation only builds up once the letter is moving. Before that, theta stays 0 and no
		// rotation is applied.
		if (delayForUpdate == 0) {
			theta = (float) (rotation + ((rotationIncrement/10.0f) + (Math.PI/2)));
			rotation = theta;
		}
		if ( rotation == 360 ) { rotation = 0; }
		// Saving and restoring the canvas keeps the rotation about the glyph from affecting
		// anything drawn later.
		c.save();
		if (delayForUpdate == 0) {
			c.rotate(theta, location.x, location.y);
		}
		c.drawText(str, location.x, location.y, paint);
		c.restore();
	}

	// Is the particle still useful?
	boolean isDead() {
		// A letter that is still fading in is never dead, even when its alpha is low.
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
	
	/**
	 * The speed limit follows alpha. For example, alpha 95 gives 3/5 of
	 * Utility.maxParallexIntensity.
	 */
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
