/*
 * Keeps a list of Particles. addParticle creates a new particle only on every second call. run
 * draws and advances each particle once per frame, and removes a particle as soon as it reports
 * that it is dead.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

// Bigger systems made up of smaller parts

public class ParticleSystem {

	PVector origin;               // An origin point for where particles are birthed
	ArrayList<Particle> particles;    // An arraylist for all the particles
	float width;
	float height;
	float min;
	Context con;
	int delaycounter;
	Paint p;

	ParticleSystem(Context c, PVector location, int col, float w, float h, float r) {
		
		delaycounter = 2;
		origin = location.get();
		particles = new ArrayList<Particle>();
		con = c;
		p = new Paint();
		p.setAntiAlias(true);
		p.setColor(col);
		p.setTextSize(25);
		width = w;
		height = h;
		min = r;
	}

	void addParticle(int color, PVector loc, float rad) {
		// The counter goes 2, 1, 0 and is then reset to 2, so a particle is created on every
		// second call.
		delaycounter--;
		if ( delaycounter == 0 ) {
			delaycounter = 2;
			// The shared Paint is recoloured here and then copied by the Particle constructor, so
			// particles created earlier keep their own colour.
			p.setColor(color);
			particles.add(new Particle(loc, p, width, height, rad));
		}
	}

	void run(Canvas canvas, PointF[] shifts) {
		// Removing through the iterator allows dead particles to be deleted while the list is
		// being walked.
		Iterator<Particle> it = particles.iterator();
		while (it.hasNext()) {
			Particle p = it.next();
			canvas.save();
			p.run(canvas, shifts);
			canvas.restore();
			if (p.isDead()) {
				it.remove();
			}
		}
	}
}
