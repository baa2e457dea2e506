package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

public class Repeller {

	// A repeller has a "strength" G
	float G = 1000;
	float r = 10;

	PVector location;


	Repeller(float x, float y) {
		location = new PVector(x, y);
	}

	// Calculate a force to apply to a particle
	PVector repel(Particle p) {

		// Vector pointing from particle to repeller
		PVector dir = PVector.sub(location,p.location);

		// Calculate magnitude
		float d = dir.mag();
		dir.normalize();

		// Keep the distance within a reasonable range
		d = Processing.constrain(d, 5, 100);
		
		float force = -1 * G / (d * d);

		dir.mult(force);
		return dir;
	}
}
