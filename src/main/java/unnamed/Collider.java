/*
 * Abstract overlap test between two sprites under a numeric mode.
 */
package unnamed;

public abstract class Collider {

    public abstract boolean collides(Sprite spriteA, Sprite spriteB, int mode);
}
