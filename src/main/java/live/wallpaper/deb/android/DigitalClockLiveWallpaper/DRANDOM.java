package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import java.util.Random;

public class DRANDOM {

	
	public static int randInt(int min, int max) {

	    // NOTE: Usually this should be a field rather than a method
	    // variable so that it is not re-seeded every call.
	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    return rand.nextInt((max - min) + 1) + min;
	}
	public static int randIntFromNegativeToPositive(int val) {
		if ( randInt(0, 1) == 0 ) {
			return -randInt(0, val);
		}
		else {
			return randInt(0, val);
		}
	}
	public static float randFloat(float min, float max) {
		float random = new Random().nextFloat();
		return min + (max - min) * random;
	}
	public static float randFloatFromNegativeToPositive(float val) {
		if ( randInt(0, 1) == 0 ) {
			return -randFloat(0, val);
		}
		else {
			return randFloat(0, val);
		}
	}
}
