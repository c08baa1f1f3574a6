package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Sprite {
	public int x, y; // position on the tile map
	public boolean active = true; // an inactive sprite is not drawn
	public int animation = 0; // number of the current animation, from 1
	private SpriteSheet sheet;
	private int anchorX, anchorY; // percent of half the frame's size, from its centre
	private Vector animations = new Vector(); // frame lists, animation 1 first
	private Vector timings = new Vector(); // {delay, loop} of each animation
	private int[] sequence; // frames of the current animation
	private int index; // position in the current animation
	private int lastTime = -1; // game time of the last step
	private int speed = 1, slowdown = 1;
	
	public Sprite(GameEngine engine, String sheetName, int anchorX, int anchorY, int IGNORE, int x, int y, int IGNORE2) {
		if (!engine.imageCache.containsKey(sheetName)) 
			engine.imageCache.put(sheetName, new SpriteSheet(engine, sheetName));
		sheet = (SpriteSheet)engine.imageCache.get(sheetName);
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.x = x;
		this.y = y;
	}
	
	public final void addAnimation(int[] frames, int delay, boolean loop) {
		animations.addElement(frames);
		timings.addElement(new int[] {delay, loop ? 1 : 0});
		if (animation == 0) setAnimation(1, 0);
	}
	
	public final void setSpeed(int speed, int slowdown) {
		this.speed = speed;
		this.slowdown = slowdown;
	}
	
	// Returns the frame count of the animation
	public final int setAnimation(int animation, int index) {
		this.animation = animation;
		sequence = (int[])animations.elementAt(animation - 1);
		this.index = index;
		lastTime = -1;
		return sequence.length;
	}
	
	public final void setFrame(int index) {
		this.index = index;
	}
	
	// Steps the animation once its delay has passed; true when the frame changed
	public final boolean animate(int animation, int index, int time, boolean IGNORE) {
		if (this.animation != animation) {
			setAnimation(animation, index);
			return true;
		}
		if ((lastTime < 0) || (time < lastTime)) lastTime = time; // new animation or the clock wrapped
		int[] timing = (int[])timings.elementAt(this.animation - 1);
		if (time - lastTime < (timing[0] * slowdown) / speed) return false;
		
		lastTime = time;
		if (this.index < sequence.length - 1) {
			this.index++;
		} else if (timing[1] == 1) {
			this.index = 0;
		} else {
			return false;
		}
		return true;
	}
	
	public final int getHeight() {
		return sheet.gridHeight;
	}
	
	public final boolean draw(Scene scene, Graphics g) {
		if (active) {
			int left = x - (sheet.gridWidth * (100 + anchorX)) / 200;
			int top = y - (sheet.gridHeight * (100 + anchorY)) / 200;
			if (scene.map != null) {
				left -= scene.map.scrollX;
				top -= scene.map.scrollY;
			}
			// frames[i]: x, y, w, h of the frame's region in the sheet's image, then dx, dy where
			// that region is drawn inside the gridWidth x gridHeight frame
			int[] f = sheet.frames[sequence[index]];
			g.drawRegion(sheet.image, f[0], f[1], f[2], f[3], 0, left + f[4], top + f[5], 0);
		}
		return true;
	}
}
