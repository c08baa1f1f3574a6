package game;

import bbs.framework.starter.BBSStarter;

import javax.microedition.lcdui.Graphics;

import unnamed.Actor;
import unnamed.Collider;
import unnamed.Cursor;
import unnamed.Flower;
import unnamed.HintScreen;
import unnamed.KeyState;
import unnamed.Menu;
import unnamed.Phase;
import unnamed.SaveStore;
import unnamed.Scene;
import unnamed.StageEndScreen;
import unnamed.TileMap;

/**
 * Main game scene for the Pollen gameplay.
 * Sets the layout values for the screen size, builds each stage (tile map,
 * flowers, player cursor, overlays), saves progress and routes input by state.
 */

public final class PollenGame extends Scene {
	private Actor player; // the player-controlled cursor
	public Actor hint; // hint overlay, created on the first stage of each level
	/**
	 * Static, so the value outlives the scene and is shared with MenuScreen and
	 * LevelLoadingScreen, which both write it.
	 */
	public static int level = 1; // current level (shown as "Level N")
	public static int stage = 1; // current stage during play (1-5, resets each level)
	public static int spawnCount = 0; // reset at the start of each stage
	public int flowersLeft = 0; // flowers of the play grid yet to bloom
	/**
	 * Zero until createMenu matches the screen size; no branch matches heights under 116 or over
	 * 640, which leaves these layout values at their defaults.
	 */
	public int minCell = 0; // first row/column of the scanned grid
	public int maxCell = 0; // last row/column of the scanned grid
	public int centerCol = 0; // player start column
	private int useOffsetX = 0; // together with useOffsetY: nonzero = start half a tile further
	private int centerRow = 0; // player start row
	private int useOffsetY = 0; // together with useOffsetX: nonzero = start half a tile further
	public int textColor = 1; // text style index for menu and soft key labels
	public int fontHeight = 0; // height of a text line in pixels
	public int padding = 0; // distance of the bottom labels from the screen edge
	public int textAnchor = 1; // text style index for level/stage headings
	// layout values set per screen size in createMenu()
	public int messageColor = 0; // text style index for the stage-end messages
	public int columnSpacing = 0;
	public int stepSize = 0;
	public int sideSize = 0;
	public int shiftSize = 0;
	private int extraSteps = 0; // loading steps besides the flowers (6 with the hint overlay, else 5)

	public PollenGame(BBSStarter starter) {
		super(starter);
	}

	/**
	 * Names of the font resources used for text.
	 */
	public final String[] loadFontNames() {
		return new String[] {
			"berlinsansfbbsfffeb901",
			"berlinsansfbbslime",
			"berlinsansfbswhite",
			"berlinsansfbsyellow"
		};
	}

	/**
	 * Sets the layout values for the screen size and returns the menu screen.
	 */
	public final Menu createMenu() {
		// --- 128 wide, 116-128 high ---
		if (super.width == 128 && super.height >= 116 && super.height <= 128) {
			this.minCell = 5;
			this.maxCell = 14;
			this.centerCol = 6;
			// Only the 128-wide screens start on an exact tile; the other sizes start half a tile
			// further.
			this.useOffsetX = 0;
			this.centerRow = 6;
			this.useOffsetY = 0;
			this.textColor = 1;
			this.textAnchor = 3;
			this.fontHeight = 10; // small font for compact screens
			this.padding = 8;
			this.messageColor = 4;
			this.columnSpacing = 9;
			this.stepSize = 3;
			this.sideSize = 7;
			this.shiftSize = 4;
		}
		// --- 116-195 high ---
		else if (super.height >= 116 && super.height < 196) {
			this.minCell = 5;
			this.maxCell = 14;
			this.centerCol = 5;
			this.useOffsetX = 1;
			this.centerRow = 6;
			this.useOffsetY = 1;
			this.textColor = 1;
			this.textAnchor = 3;
			this.fontHeight = 10;
			this.padding = 8;
			this.messageColor = 4;
			this.columnSpacing = 9;
			this.stepSize = 3;
			this.sideSize = 7;
			this.shiftSize = 4;
		}
		// --- wider than 360, 196-347 high ---
		else if (super.width > 360 && super.height >= 196 && super.height < 348) {
			// wide screen: more columns scanned
			this.minCell = 5;
			// Checked before the general 196-347 branch, so wide screens of that height get the
			// larger scan area.
			this.maxCell = 24;
			this.centerCol = 15;
			this.useOffsetX = 1;
			this.centerRow = 6;
			this.useOffsetY = 1;
			this.textColor = 1;
			this.textAnchor = 3;
			this.fontHeight = 15;
			this.padding = 12;
			this.messageColor = 4;
			this.columnSpacing = 16;
			this.stepSize = 3;
			this.sideSize = 8;
			this.shiftSize = 5;
		}
		// --- 196-347 high ---
		else if (super.height >= 196 && super.height < 348) {
			this.minCell = 5;
			this.maxCell = 14;
			this.centerCol = 5;
			this.useOffsetX = 1;
			this.centerRow = 6;
			this.useOffsetY = 1;
			this.textColor = 1;
			this.textAnchor = 3;
			this.fontHeight = 15;
			this.padding = 12;
			this.messageColor = 4;
			this.columnSpacing = 16;
			this.stepSize = 3;
			this.sideSize = 8;
			this.shiftSize = 5;
		}
		// --- 348-640 high ---
		else if (super.height >= 348 && super.height <= 640) {
			this.minCell = 5;
			this.maxCell = 14;
			this.centerCol = 5;
			this.useOffsetX = 1;
			this.centerRow = 6;
			this.useOffsetY = 1;
			this.textColor = 1;
			this.textAnchor = 3;
			this.fontHeight = 20; // large font for tall screens
			this.padding = 16;
			this.messageColor = 4;
			this.columnSpacing = 16;
			this.stepSize = 4;
			this.sideSize = 7;
			this.shiftSize = 4;
		}

		// start the game in menu mode (user selects level/stage first)
		return new MenuScreen(this);
	}

	/**
	 * Returns the loading screen for the current stage,
	 * or sets state 1 and returns null after the last stage.
	 */
	public final Phase createPhase() {
		// Stages run 1 to 35, five per level over seven levels; at 36 the game ends with state 1
		// and no loading screen.
		if (super.stageCount < 36) {
			return new LevelLoadingScreen(this, 4); // return the loading screen
		} else {
			super.state = 1;
			return null;
		}
	}

	protected final Collider createCollider() {
		return new ProximityRule();
	}

	/**
	 * Builds the current stage: tile map, player cursor, stage-end overlay,
	 * the hint overlay on the first stage of each level and one flower per
	 * non-empty tile. After the last stage it sets state 1 instead.
	 */
	public final void loadStage() {
		if (super.stageCount < 36) {
			int nextId;
			// --- first stage of each level gets the hint overlay ---
			if (super.stageCount == 1 || super.stageCount == 6 || super.stageCount == 11
			    || super.stageCount == 16 || super.stageCount == 21 || super.stageCount == 26
			    || super.stageCount == 31) {
				// hint stage: input goes to the hint overlay
				this.extraSteps = 6;
				// Hint stages are stageCount 1, 6, ..., 31, the first stage of each level; the
				// same list below must stay in step with extraSteps. Flowers get consecutive ids
				// from nextId, which is one higher here.
				nextId = 4;
				Cursor.shown = false;
			} else {
				// normal stage: input goes to the player cursor
				this.extraSteps = 5;
				nextId = 3;
				Cursor.shown = true;
			}

			spawnCount = 0;

			// --- load the level map ---
			this.map = new TileMap();
			this.map.load(this, super.stageCount, 2, 0, 0, 1, false);
			int tileCount = 0;
			// Counts cells minCell to maxCell - 1 on both axes, e.g. 5 to 13 is a 9 by 9 block;
			// tileAt takes pixel coordinates.
			for (int row = this.minCell; row < this.maxCell; row++) {
				for (int col = this.minCell; col < this.maxCell; col++) {
					if (super.map.tileAt(col * super.map.tileWidth, row * super.map.tileHeight) != 0) {
						tileCount++;
					}
				}
			}

			this.flowersLeft = tileCount;
			// --- total number of loading steps ---
			super.phase.total = this.flowersLeft + this.extraSteps;

			// extraSteps matches the advance() calls besides the flowers: two sounds, the cursor,
			// the stage-end overlay, the hint overlay when present and the final flush.
			loadSound("drop");
			super.phase.advance(this);

			loadSound("pollen");
			super.phase.advance(this);

			// --- place the player cursor ---
			if (this.useOffsetX == 0 || this.useOffsetY == 0) {
				// no offset: cursor placed at exact tile position
				this.addEntity(this.player = Cursor.create(this, this.centerCol * super.map.tileWidth, this.centerRow * super.map.tileHeight, 1, 1, super.stageCount));
			} else {
				// offset active: cursor moved half a tile on both axes
				this.addEntity(this.player = Cursor.create(this, this.centerCol * super.map.tileWidth + super.map.tileWidth / 2, this.centerRow * super.map.tileHeight + super.map.tileHeight / 2, 1, 1, super.stageCount));
			}

			super.phase.advance(this);
			// --- stage end overlay ---
			this.addEntity(StageEndScreen.create(this, 3, 2));
			super.phase.advance(this);

			// --- hint stages get their own overlay ---
			if (super.stageCount == 1 || super.stageCount == 6 || super.stageCount == 11
			    || super.stageCount == 16 || super.stageCount == 21 || super.stageCount == 26
			    || super.stageCount == 31) {
				this.addEntity(this.hint = HintScreen.create(this, 4, 3, super.stageCount));
				super.phase.advance(this);
			}

			// --- scan tiles: spawn one flower per non-empty tile ---
			for (int row = this.minCell; row <= this.maxCell; row++) {
				// This scan includes maxCell, e.g. 5 to 14 is a 10 by 10 block.
				for (int col = this.minCell; col <= this.maxCell; col++) {
					int tile;
					if ((tile = super.map.tileAt(col * super.map.tileWidth, row * super.map.tileHeight)) != 0) {
						int code = tile;
						// tile codes come in groups of four: the group gives info[1],
						// the position within the group gives info[0]
						int[] info = new int[2];
						// Codes 49-52 are group 1, 57-60 group 2, then groups of four up to 77-80
						// as group 7; e.g. 59 gives group 2, position 2. Any other code keeps
						// group 0 and position 0, which the reversal turns into 3.
						if (code > 48 && code < 53) {
							info[0] = code - 49;
							info[1] = 1;
						} else if (code > 56 && code < 61) {
							info[0] = code - 57;
							info[1] = 2;
						} else if (code > 60 && code < 65) {
							info[0] = code - 61;
							info[1] = 3;
						} else if (code > 64 && code < 69) {
							info[0] = code - 65;
							info[1] = 4;
						} else if (code > 68 && code < 73) {
							info[0] = code - 69;
							info[1] = 5;
						} else if (code > 72 && code < 77) {
							info[0] = code - 73;
							info[1] = 6;
						} else if (code > 76 && code < 81) {
							info[0] = code - 77;
							info[1] = 7;
						}

						// reverse the position within the group (0→3, 1→2, 2→1, 3→0)
						if (info[0] == 0) {
							info[0] = 3;
						} else if (info[0] == 1) {
							info[0] = 2;
						} else if (info[0] == 2) {
							info[0] = 1;
						} else {
							info[0] = 0;
						}

						// create the flower object at this grid cell's position
						this.addEntity(Flower.create(this, col * super.map.tileWidth, row * super.map.tileHeight, info[1], info[0], 2, nextId, this.player));
						super.phase.advance(this);
						++nextId;
					}
				}
			}

			this.flushEntities();
			super.phase.advance(this);
			return;
		}

		super.state = 1; // reached only when stageCount >= 36
	}

	public final void paintPhase(Graphics graphics) {
		// An exception anywhere in drawing is caught, so the rest of this frame is skipped.
		try {
			// center the background tilemap horizontally and vertically
			super.map.scrollX = -(super.width - super.map.mapWidthPx) / 2;
			super.map.scrollY = -(super.height - super.map.mapHeightPx) / 2;
			super.map.scrollY -= (super.map.tileHeight / 2) - 4; // shift by half a tile minus 4 pixels
			super.map.draw(this, graphics); // draw background tiles
			// With padding 8, QUIT sits at x = width - 28 and both labels at y = height - 12.
			this.drawText(graphics, super.width - this.padding * 7 / 2, super.height - this.padding * 3 / 2, "QUIT", null, this.textColor, 40);
			this.drawText(graphics, 0, super.height - this.padding * 3 / 2, "MENU", null, this.textColor, 40);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Routes input by state: state 7 saves progress and moves to the next stage,
	 * states 8 and 9 switch state, otherwise input goes to the player cursor
	 * (state 5 with the cursor in control) or to the hint overlay.
	 */
	public final void handleInput(KeyState keyState, int time) {
		if (super.state == 7) { // stage cleared
			// update save file with latest stage number
			super.stageCount++;
			if (super.stageCount <= 35) { // still under max (35)
				// Saving the larger of the new and the saved stage keeps progress from dropping on
				// replay; e.g. with 12 saved, clearing stage 3 leaves 12.
				int bestStage = 1;
				SaveStore store;
				String savedStage;
				if (!(savedStage = (store = new SaveStore("Pollen")).load("Stage")).equals("")) {
					bestStage = Integer.parseInt(savedStage);
				}

				// persist the current stage number in the save file (highest stage reached)
				store.save("Stage", String.valueOf(Math.max(super.stageCount, bestStage)));
				store.close();
				// advance stage/level counters
				if (++stage % 6 == 0) {
					// stage runs 1 to 5: clearing stage 5 makes it 6, which moves play to the next
					// level at stage 1.
					level++; // level complete (5 stages done), advance to next level
					stage = 1; // reset stage counter for new level
				}

				super.state = 3;
				return;
			}

			// Clearing stage 35 makes stageCount 36, which ends the game without saving.
			super.state = 1; // max stage reached
		} else {
			if (super.state == 8) {
				super.state = 3;
				return;
			}

			if (super.state == 9) {
				super.state = 1;
				return;
			}

			// active play state: route input to the player cursor
			if (super.state == 5 && Cursor.shown) {
				this.player.handleInput(this, keyState, time); // cursor moves via D-pad
				return;
			}

			// otherwise route input to the hint overlay
			this.hint.handleInput(this, keyState, time);
		}
	}

	/**
	 * Soft keys while the player cursor has control:
	 * key 1 sets pending state 2 and state 1, key 2 quits the app.
	 */
	protected final void onSoftKey(int key) {
		// Both keys act only in state 5 with the cursor shown, so they are ignored while the hint
		// overlay has control.
		switch (key) {
			case 1:
				if (super.state == 5 && Cursor.shown) {
					super.pendingState = 2;
					super.state = 1;
					return;
				}
				break;
			case 2: // quit the app
				if (super.state == 5 && Cursor.shown) {
					super.starter.quitApp(); // delegate to starter for MIDlet shutdown
				}
		}
	}
}
