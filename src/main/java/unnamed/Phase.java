/*
 * Tracks a loading step as progress against total. advance moves the engine from state 3 to 4 when
 * done, and cleanup frees the cached fonts and enters state 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Phase {
	protected int progress = 0;
	public int total;
	protected int phaseId;
	
	// -------------------------------------------
	public abstract void init();
    public abstract void update(int tick);
	public abstract void draw(GameEngine main, Graphics g, int callerType);
	public abstract void handleInput(GameEngine main, KeyState keys);

	// -------------------------------------------
	public Phase(GameEngine main, int id) {
		this.phaseId = id; 
		init();
	}
	
	public final void advance(GameEngine main) {
		progress++;
		// Waits until renderLoop clears frameReady or state becomes 10, so each step is drawn
		// before loading continues.
		main.frameReady = 1;
		while ((main.frameReady == 1) && (main.state != 10)) GameEngine.sleep(1); // the render thread shows this step
		
		if ((progress >= total) && (main.state == 3)) {
			main.state = 4; // loading complete
			System.gc();
		}
	}
	
	protected void cleanup(GameEngine main) {	
		for (int c = 0; c < main.fontNames.length; c++) {
			String name = main.fontNames[c];
			if (main.imageCache.containsKey(name)) {
				main.imageCache.remove(name);
				System.gc();
			}
		}
		System.gc();
		main.state = 5;
	}
}
