package game;

import unnamed.Collider;
import unnamed.Sprite;

/**
 * Collision rule: two sprites collide when they are less than 2 apart
 * on both the x and the y axis.
 */

public final class ProximityRule extends Collider {
	public final boolean collides(Sprite sprite1, Sprite sprite2, int tileId) {
		// Strict test: differences of -1, 0 or 1 on both axes collide; a difference of 2 does not.
		if (Math.abs(sprite1.x - sprite2.x) < 2
		    && Math.abs(sprite1.y - sprite2.y) < 2) {
			return true;
		}

		return false;
	}
}
