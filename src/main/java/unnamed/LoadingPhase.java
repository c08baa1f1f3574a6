/*
 * Draws a loading screen for a Phase: an animated background chosen by phaseId, a progress bar
 * while progress is below total, and a Level and Ready sign once loading is complete. Fire or
 * double fire in state 4 ends the screen through cleanup, which frees the fonts and moves the
 * engine to state 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class LoadingPhase extends Phase {
	/**
	 * Recomputed from the game tick on each update; it drives every background pattern.
	 */
	private int animSeed;
	private int barOffset;
	private int shapeSize;
	private int rowY;
	private int barColor;
	private int animStep;
	private String loadingText;
	private String levelText;
	
	// ---------------------------------------------	
	public LoadingPhase(GameEngine main, int id) {
		super(main, id);
	}

    public void update(int tick) {
        animSeed = tick / 20; // generates animation seed
    }

    /**
     * Runs from the Phase constructor before this subclass's constructor body; these fields have
     * no initializers, so the values set here are kept.
     */
    public void init() {
        animStep = 0;
        barColor = 200;
        barOffset = 0;
    }
    
    // ---------------------------------------------
	public void draw(GameEngine main, Graphics g, int callerType) {
		// Percent done, with total clamped to at least 1. For example, progress 3 of total 12
		// gives 25, drawn as a 25 px fill in the 100 px bar.
		int complete = (100*progress) / Math.max(1, total);
		if (complete < 100) { // still loading
	   		// Labels are built once and cached until cleanup, so a later change to callerType is
	   		// not shown.
	   		if (loadingText == null) loadingText = new StringBuffer().append("Loading ").append(String.valueOf(callerType)).toString();
		} else {
	   		if (levelText == null) levelText = new StringBuffer().append("Level ").append(String.valueOf(callerType)).toString();
		}	

		// Paint black screen which will be used as background
		g.setColor(0,0,0);
		// The black fill comes first, so phaseId values outside 1 to 4 leave a plain black
		// background.
		g.fillRect(0, 0, main.width, main.height);

		// Paint fancy and colorful background ----------------------
		switch (phaseId) {
			case 1: { // Ball-spinner 
				for(int x = 6; x < 60; x++) {
					g.setColor((animSeed + x * 127) % 777 % 256, (animSeed + x * 227) % 917 % 256, (animSeed + x * 327) % 313 % 256);
					g.fillArc(((animSeed + x * 127) % 1777) % (main.width + x * 2) - x, ((animSeed + x * 327) % 1123) % (main.height + x * 2)- x, x, x, 0, 360);
				}
			} break;
			case 2: { // Striped triangles
				for(int x = 2 * Math.max(main.width, main.height); x > 0; x -= 20) {
					// Triangles are drawn largest first, each covering the top-left corner, so 20
					// px diagonal bands alternate yellow and black; the colours swap each time
					// animSeed/10 changes.
					if ((((x / 20) % 2) + (animSeed / 10) % 2) % 2 == 0) g.setColor(255, 200, 0); else g.setColor(0, 0, 0);
					g.fillTriangle(0, 0, 0, x, x, 0);
				}
			} break;
			case 3: { // TV channel spinner
				for(int x = 0; x < 60; x++) {
					rowY = ((animSeed + x * 12171) % 1777) % main.height;
					g.setColor((animSeed + x * 127) % 777 % 256, (animSeed + x * 127) % 777 % 256, (animSeed + x * 127) % 777 % 256);
					g.drawLine(0, rowY, main.width, rowY);
				}
			} break;
			case 4: { // Rounded rectangles
				for(int x = 0; x < 60; x++) {
					rowY = (animSeed + x * 23741) / 60; 
					shapeSize = (animSeed + x) % 30;
					g.setColor((animSeed + x * 77) % 777 % 256, 0, 0);
					g.fillRoundRect(((rowY + x * 177) % main.width) - shapeSize, ((rowY + x * 321) % main.height) - shapeSize, shapeSize * 2, shapeSize * 2, 10, 10);
				}
			} break;
		}
		
    	// Paint loading bar / proceed Level sign ---------------------	
		g.setColor(255, 255, 255);
		// A white rectangle inset 20 px under a black one inset 21 px leaves a 1 px white frame.
		g.fillRect(20, 20, main.width - 40, main.height - 40);
		g.setColor(0, 0, 0);
		g.fillRect(21, 21, main.width - 42, main.height - 42);

		if (complete < 100) {
            main.drawText(g, main.width / 2, (main.height / 2) - 20, loadingText, null, 4, Graphics.HCENTER);
			g.setColor(82,97,82);
			g.fillRect((main.width / 2) - 50, main.height / 2, 100, 4);				
			g.setColor(0, barColor, 0);
			g.fillRect((main.width / 2) - 50, main.height / 2, complete, 4);
			g.setColor(0, 0, 0);
			g.drawRect((main.width / 2) - 50, main.height / 2, 100, 4);
		} else {
            main.drawText(g, main.width / 2, (main.height / 2) - 30, levelText, null, 1, Graphics.HCENTER);
            main.drawText(g, main.width / 2, (main.height / 2) + 10, "Ready", null, 3, Graphics.HCENTER);
		}
	}

	public final void handleInput(GameEngine main, KeyState keys) {
		// State 4 means Phase.advance reached total, so the prompt can be dismissed only after
		// loading is complete.
		if (((keys.fire == true) || (keys.doubleFire == true)) && (main.state == 4)) cleanup(main);
	}
	
	protected final void cleanup(GameEngine main) {
		super.cleanup(main);
		loadingText = null;
		levelText = null;
	}
}
