package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameEngine;
import unnamed.LoadingPhase;

/**
 * Loading screen shown before each level.
 * Animates a progress bar, then displays "READY" before gameplay begins.
 */

public final class LevelLoadingScreen extends LoadingPhase {
	private String loadingText; // "Loading " label
	private String levelText; // "Level N" label while loading
	private String stageText; // "Stage N" label while loading
	private String readyLevelText; // "Level N" shown with READY text
	private String readyStageText; // "Stage N" shown with READY text
	
	public LevelLoadingScreen(GameEngine engine, int phaseId) {
		super(engine, 4); // the second argument is ignored; the superclass always gets 4
	}

	public final void init() {
		// nothing to initialize — draw() builds its labels itself
	}

	public final void update(int time) {
		// nothing to do per tick
	}

	public final void draw(GameEngine engine, Graphics graphics, int level) {
		super.draw(engine, graphics, level);
		// The total is at least 1, so there is no division by zero; e.g. progress 3 of total 12
		// gives 25.
		int percent;
		// calculate progress percentage (0-100) for progress bar and loading state
		if ((percent = 100 * super.progress / Math.max(1, super.total)) < 100) {
			// 100% not reached — compute level/stage from the level number
			if (this.loadingText == null) {
				int quotient; // working variable for arithmetic
				// Example: level 7 gives Level 2, Stage 2; level 10 gives Level 2, Stage 5, not
				// Level 3, Stage 0.
				if (level % 5 != 0) {
					// not a multiple of sections size, compute level and stage normally
					quotient = level / 5; // current level number
					int remainder = level % 5; // stage within current level
					// These statics are shared with PollenGame and MenuScreen; the READY labels
					// below read them back.
					PollenGame.level = quotient + 1;
					PollenGame.stage = remainder;
				} else {
					// multiple of section size, this is the last stage of a level
					quotient = level / 5;
					PollenGame.level = quotient; // assign the raw integer quotient directly
					PollenGame.stage = 5;
				}

				this.loadingText = "Loading ";
				this.levelText = (new StringBuffer()).append("Level ").append(String.valueOf(PollenGame.level)).toString();
				this.stageText = (new StringBuffer()).append("Stage ").append(String.valueOf(PollenGame.stage)).toString();
			}
		} else if (this.readyLevelText == null) {
			this.readyLevelText = (new StringBuffer()).append("Level ").append(String.valueOf(PollenGame.level)).toString();
			this.readyStageText = (new StringBuffer()).append("Stage ").append(String.valueOf(PollenGame.stage)).toString();
		}

		graphics.setColor(172, 205, 66);
		// light green background
		graphics.fillRect(0, 0, engine.width, engine.height);
		// dark brown box (border from edges)
		graphics.setColor(48, 17, 0);
		// The box is inset 20 pixels from every edge; the inner fill is one pixel smaller on each
		// side.
		graphics.fillRect(20, 20, engine.width - 40, engine.height - 40);
		// darker inner fill (inset 1px on each side)
		graphics.setColor(38, 13, 0);
		graphics.fillRect(21, 21, engine.width - 42, engine.height - 42);
		if (percent < 100) {
			// Lines are placed from the vertical centre in font heights; with fontHeight 10,
			// loading sits at centre-27, level at centre-17 and stage at centre.
			engine.drawText(graphics, engine.width / 2, engine.height / 2 - ((PollenGame)engine).fontHeight * 3 + 3, this.loadingText, null, 3, Graphics.HCENTER);
			engine.drawText(graphics, engine.width / 2, engine.height / 2 - (((PollenGame)engine).fontHeight << 1) + 3, this.levelText, null, 3, Graphics.HCENTER);
			engine.drawText(graphics, engine.width / 2, engine.height / 2, this.stageText, null, 3, Graphics.HCENTER);
			graphics.setColor(82, 97, 82);
			// The bar is 80 pixels wide, centred, one text line plus 3 pixels below the centre;
			// its fill is percent pixels wide.
			graphics.fillRect(engine.width / 2 - 40, engine.height / 2 + ((PollenGame)engine).fontHeight + 3, 80, 4);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(engine.width / 2 - 40, engine.height / 2 + ((PollenGame)engine).fontHeight + 3, percent, 4);
			graphics.setColor(0, 0, 0);
			graphics.drawRect(engine.width / 2 - 40, engine.height / 2 + ((PollenGame)engine).fontHeight + 3, 80, 4);
		} else {
			engine.drawText(graphics, engine.width / 2, engine.height / 2 - (((PollenGame)engine).fontHeight << 2) + 3, this.readyLevelText, null, 3, Graphics.HCENTER);
			engine.drawText(graphics, engine.width / 2, engine.height / 2 - (((PollenGame)engine).fontHeight << 1) + 3, this.readyStageText, null, 3, Graphics.HCENTER);
			engine.drawText(graphics, engine.width / 2, engine.height / 2 + 3, "R e a d y", null, 3, Graphics.HCENTER);
		}

		// All labels are cleared after each frame, so every draw rebuilds them and recomputes the
		// level and stage statics.
		this.readyLevelText = null;
		this.loadingText = null;
		this.levelText = null;
		this.stageText = null;
		this.readyStageText = null;
		System.gc();
	}
}
