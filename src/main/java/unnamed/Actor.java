/*
 * Abstract base for every object in a scene: it holds the sprite parts drawn by index plus mode,
 * step and slot state, and leaves collision codes, string events and per-tick updates to
 * subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {

    public Sprite[] parts;
    public int mode = 0;
    protected int step;
    public int slot;

    public Actor(Sprite[] sprites, int layer, int slot) {
        this.slot = slot;
        parts = sprites;
    }

    public abstract int interact(Scene scene, Actor other, int code);

    public abstract void onEvent(String event);

    public abstract void update(Scene scene, int time);

    public void handleInput(Scene scene, KeyState input, int time) {
    }

    public boolean draw(Scene scene, Graphics g, int part) {
        return parts[part].draw(scene, g);
    }

    /**
     * Used to throttle work to every Nth tick, e.g. isDivisible(240, 120) is true.
     */
    protected static boolean isDivisible(int dividend, int divisor) {
        return dividend % divisor == 0;
    }
}
