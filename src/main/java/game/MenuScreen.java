package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameEngine;
import unnamed.KeyState;
import unnamed.ResourceLoader;
import unnamed.SaveStore;
import unnamed.ScreenWipe;
import unnamed.Scene;
import unnamed.Sprite;

/**
 * Main menu screen with level/stage selection.
 * Screens: splash, main menu, options and level/stage select.
 * Reads highest completed stage from persistent storage to determine the unlocked levels.
 */

public final class MenuScreen extends ScreenWipe {
	private Sprite levelSprite = null; // animated level number graphic (0-7 frames)
	private Sprite arrowTop = null; // arrow sprite for the level row (4 frames)
	private Sprite arrowBottom = null; // arrow sprite for the stage row (4 frames)
	/**
	 * Zero-based; shown as levelIndex + 1 and used as the frame of levelSprite.
	 */
	private int levelIndex = 0; // currently displayed level (0-6 index)
	private int stageIndex = 1; // currently selected stage (1-5)
	private int menuState = 0; // selected row on the level screen (0=not entered, 1=level, 2=stage, 3=back)
	/**
	 * Left arrows use frames 0 or 2, right arrows 1 or 3; 2 and 3 mark the active or last-pressed
	 * direction.
	 */
	private int levelCursor = 0; // frame of the left level arrow (0 or 2)
	private int levelArrow = 3; // frame of the right level arrow (1 or 3)
	private int stageCursor = 0; // frame of the left stage arrow (0 or 2)
	private int stageArrow = 1; // frame of the right stage arrow (1 or 3)
	private int transitionDelay = 3; // passed to start() on menu transitions
	private int maxLevel = 0; // highest unlocked level (from persistent storage)
	private int stagesPerLevel = 0; // unlocked stages in the highest unlocked level
	private int pollenStage = 0; // saved stage number (save data)
	private int backFocus; // text style of "BACK" (incremented while it is selected)

	public MenuScreen(GameEngine engine) {
		super(engine);
		// initialize back-button highlight color with default text color
		this.backFocus = ((PollenGame)engine).textColor;
		// Placed from the screen size: the level graphic at half width and one sixth height, the
		// arrow rows at one third and seven tenths of the height.
		this.levelSprite = new Sprite(engine, "menu/level.sif", 0, -100, 0, engine.width / 2, engine.height / 6, 0);
		this.levelSprite.addAnimation(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, 120, true);
		this.levelSprite.setSpeed(1, 1);
		this.arrowTop = new Sprite(engine, "menu/arrow.sif", 0, 0, 0, engine.width / 3, engine.height / 3, 0);
		this.arrowTop.addAnimation(new int[]{0, 1, 2, 3}, 120, true);
		this.arrowTop.setSpeed(1, 1);
		this.arrowBottom = new Sprite(engine, "menu/arrow.sif", 0, 0, 0, engine.width / 3, engine.height * 7 / 10, 0);
		this.arrowBottom.addAnimation(new int[]{0, 1, 2, 3}, 120, true);
		this.arrowBottom.setSpeed(1, 1);
	}

	public final void update(GameEngine engine, int time) {
		// delegate to parent to handle wipe transitions
		super.update(engine, time);
	}

	public final String[][] getMenuItems() {
		// A saved stage of "" or "1" counts as no progress and gives the four-item menu without
		// RESUME.
		SaveStore store;
		String savedStage;
		// load saved progress: first-time players see a simpler "S T A R T" label;
		// returning players see "R E S U M E" because they've already started
		if (!(savedStage = (store = new SaveStore("Pollen")).load("Stage")).equals("") && !savedStage.equals("1")) {
			// The row index is the screen number minus one: row 1 is the main menu, row 2 the
			// options; splash and level select have no items.
			return new String[][] {
				new String[0],
				{"R E S U M E", "S T A R T", "O P T I O N S", "M O R E  G A M E S", "Q U I T"},
				{"S O U N D S  O F F", "V I B R A  O F F", "B A C K"},
				new String[0]
			};
		}

		return new String[][] {
			new String[0],
			{"S T A R T", "O P T I O N S", "M O R E G A M E S", "Q U I T"},
			{"S O U N D S  O F F", "V I B R A  O F F", "B A C K"},
			new String[0]
		};
	}

	public final void exitMenu(GameEngine engine) {
		engine.state = 3;
	}

	/**
	 * Handles menu option selection from any screen.
	 * Dispatches to stage select, options toggle, URL opening, or screen transitions.
	 */
	public final void handleSelect(GameEngine engine, int menuType, int itemIndex) {
		select:
		switch (menuType) {
			case 1: // splash screen
				this.menuState = 0;
				this.start(2, this.transitionDelay);
				break;
				
			case 2: // main menu
				// The row length tells which menu was built; item indices are 1-based.
				if (menuItems[1].length == 5) {
					// "R E S U M E" path — returning players see this menu
					switch (itemIndex) {
						case 1: // "R E S U M E" — jump to the saved stage number
							SaveStore store;
							String savedStage;
							int savedNumber;
							// Reachable only when the saved stage is non-empty and not "1".
							// Example: saved 7 gives level 1, stage 2; saved 10 gives level 1,
							// stage 5.
							if ((savedNumber = Integer.parseInt(savedStage = (store = new SaveStore("Pollen")).load("Stage"))) % 5 != 0) {
								PollenGame.level = savedNumber / 5;
								PollenGame.stage = savedNumber % 5;
							} else {
								PollenGame.level = savedNumber / 5 - 1;
								PollenGame.stage = 5;
							}

							((PollenGame)engine).stageCount = savedNumber;
							store.close();
							this.start(0, this.transitionDelay);
							break select;
						case 2: // "S T A R T" — go to level/stage select
							this.menuState = 0;
							this.start(4, this.transitionDelay);
							break select;
						case 3: // "O P T I O N S" — go to options screen
							this.menuState = 0;
							this.start(3, this.transitionDelay);
							break select;
						case 4: // "M O R E  G A M E S" — open external URL
							ResourceLoader.openUrl(engine.starter, "http://www.games-portal.example/?partner=R15");
							break select;
						case 5: // "Q U I T" — exit the game
							this.start(-1, this.transitionDelay);
						default:
							break select;
					}
				}

				// Reached only for the four-item menu, because every case above leaves the whole
				// switch through break select.
				switch (itemIndex) { // "S T A R T" path
					case 1: // "S T A R T" — go to level/stage select
						this.menuState = 0;
						this.start(4, this.transitionDelay);
						break;
					case 2: // "O P T I O N S"
						this.menuState = 0;
						this.start(3, this.transitionDelay);
						break;
					case 3: // "M O R E G A M E S" — open external URL
						ResourceLoader.openUrl(engine.starter, "http://www.games-portal.example/?partner=R15");
						break;
					case 4: // "Q U I T" — exit the game
						this.start(-1, this.transitionDelay);
				}
				break;
				
			case 3: // options screen
				// The labels are refreshed after every option press, including BACK, so they match
				// the two flags after each press.
				switch (itemIndex) {
					case 1:
						engine.soundEnabled = !engine.soundEnabled; // toggle sound
						break;
					case 2:
						engine.vibrationEnabled = !engine.vibrationEnabled; // toggle vibra
						break;
					case 3:
						this.start(2, this.transitionDelay); // back to main menu
				}

				// update option labels based on current toggle states
				if (engine.soundEnabled) {
					this.menuItems[2][0] = "S O U N D S  O N";
				} else {
					this.menuItems[2][0] = "S O U N D S  O F F";
				}

				if (engine.vibrationEnabled) {
					this.menuItems[2][1] = "V I B R A  O N";
				} else {
					this.menuItems[2][1] = "V I B R A  O F F";
				}
		}
	}

	/**
	 * Renders the current menu screen with sprites depending on state.
	 * - Splash: draws logo image
	 * - Main/Options: draws menu background and menu options
	 * - Level select: draws level + stage indicators with arrows
	 */
	public final void drawWipe(GameEngine engine, Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, engine.width, engine.height);
		switch (super.screen) {
			case 1: // splash screen — logo only
				graphics.drawImage(engine.loadImage("menu/jarbull.png"), engine.width / 2, engine.height / 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
				
			case 2: // main menu
			case 3: // options
				graphics.drawImage(engine.loadImage("menu/menu.png"), engine.width / 2, engine.height / 2, Graphics.HCENTER | Graphics.VCENTER); // center the PNG
				// The menu is bottom-aligned: y = height - items * fontHeight, e.g. height 128, 5
				// items and fontHeight 10 give 78.
				this.drawMenu(engine, graphics, 0, engine.height - this.menuItems[super.screen - 1].length * ((PollenGame)engine).fontHeight, 4, ((PollenGame)engine).fontHeight, ((PollenGame)engine).textColor, ((PollenGame)engine).textColor + 1, 0);
				break;
				
			case 4: // level/stage select screen
				engine.drawText(graphics, engine.width / 2, engine.height / 16, "L E V E L " + (this.levelIndex + 1), null, ((PollenGame)engine).textAnchor, Graphics.HCENTER);
				// One sprite draws both level arrows: x moves from 30% to 70% of the width and the
				// frame changes between the two draws.
				this.arrowTop.x = engine.width * 30 / 100;
				this.arrowTop.setFrame(this.levelCursor);
				this.arrowTop.draw((Scene)engine, graphics);
				this.levelSprite.draw((Scene)engine, graphics);
				this.arrowTop.x = engine.width * 70 / 100;
				this.arrowTop.setFrame(this.levelArrow);
				this.arrowTop.draw((PollenGame)engine, graphics);
				engine.drawText(graphics, engine.width / 2, engine.height / 2, "S T A G E", null, ((PollenGame)engine).textAnchor, Graphics.HCENTER);
				// The stage arrows reuse one sprite the same way.
				this.arrowBottom.x = engine.width * 30 / 100;
				this.arrowBottom.setFrame(this.stageCursor);
				this.arrowBottom.draw((Scene)engine, graphics);
				this.arrowBottom.x = engine.width * 7 / 10;
				this.arrowBottom.setFrame(this.stageArrow);
				this.arrowBottom.draw((PollenGame)engine, graphics);
				engine.drawText(graphics, engine.width / 2, engine.height * 13 / 20, String.valueOf(this.stageIndex), null, ((PollenGame)engine).textAnchor, Graphics.HCENTER);
				engine.drawText(graphics, engine.width / 2, engine.height - (((PollenGame)engine).padding << 1), "B A C K", null, this.backFocus, Graphics.HCENTER);
				System.gc();
		}
		super.drawWipe(engine, graphics); // the wipe lies over the screen
	}

	/**
	 * Handles D-pad/fire input for the level/stage select screen.
	 * Reads save data on entry to determine which levels are unlocked.
	 */
	public final void onInput(GameEngine engine, KeyState keyState, int time) {
		super.onInput(engine, keyState, time);
		if (super.screen == 4) { // level/stage select screen
			// menuState 0 marks the first input after entering; handleSelect resets it before
			// start(4), so the save is read once per visit.
			if (this.menuState == 0) {
				// first entry — read persistent storage to determine max unlocked level/stage
				this.menuState = 1;
				SaveStore store;
				String savedStage;
				if (!(savedStage = (store = new SaveStore("Pollen")).load("Stage")).equals("")) {
					this.pollenStage = Integer.parseInt(savedStage); // resume: restore saved progress
				} else {
					this.pollenStage = 1; // start: first level, stage 1 already unlocked
				}

				// convert saved stage count into max-level and stage-within-that-level
				// formula: every 5 stages = one level; stages not a multiple of 5 are extra stages in a partial level
				if (this.pollenStage % 5 != 0) {
					this.maxLevel = this.pollenStage / 5 + 1; // e.g. stage 7 → partial level (7/5+1) = 2
					this.stagesPerLevel = this.pollenStage % 5; // 7%5 = 2 extra stages
				} else {
					this.maxLevel = this.pollenStage / 5; // e.g. stage 10 → exactly level 2
					this.stagesPerLevel = 5; // all 5 stages of level 2 unlocked
				}

				store.close();
			}

			// up/down: move between the level, stage and back rows

			if (keyState.up && engine.inputEnabled) {
				// Up does nothing on the level row; down stops at the BACK row (3).
				if (this.menuState > 1) {
					--this.menuState;
					if (this.menuState == 1) { // level row
						this.levelCursor = 0;
						this.levelArrow = 3;
						this.stageCursor = 0;
						this.stageArrow = 1;
						this.backFocus = ((PollenGame)engine).textColor;
					} else if (this.menuState == 2) { // stage row
						this.levelCursor = 0;
						this.levelArrow = 1;
						this.stageCursor = 0;
						this.stageArrow = 3;
						this.backFocus = ((PollenGame)engine).textColor;
					} else if (this.menuState == 3 || this.menuState == 0) { // back button
						++this.backFocus;
						this.levelCursor = 0;
						this.levelArrow = 1;
						this.stageCursor = 0;
						this.stageArrow = 1;
					}
				}
			} else if (keyState.down && engine.inputEnabled && this.menuState < 3) {
				++this.menuState;
				if (this.menuState == 1) {
					this.levelCursor = 0;
					this.levelArrow = 3;
					this.stageCursor = 0;
					this.stageArrow = 1;
					this.backFocus = ((PollenGame)engine).textColor;
				} else if (this.menuState == 2) {
					this.levelCursor = 0;
					this.levelArrow = 1;
					this.stageCursor = 0;
					this.stageArrow = 3;
					this.backFocus = ((PollenGame)engine).textColor;
				} else if (this.menuState == 3 || this.menuState == 0) {
					// backFocus rises by one on entering BACK, giving textColor + 1 as the
					// highlight; the other rows reset it to textColor.
					++this.backFocus;
					this.levelCursor = 0;
					this.levelArrow = 1;
					this.stageCursor = 0;
					this.stageArrow = 1;
				}
			}

			// fire/left/right within the selected row

			if (this.menuState == 1) {
				if (keyState.fire && engine.inputEnabled) {
					// Only an unlocked level (levelIndex < maxLevel) sets the level and
					// stageCount; a locked one still moves on to the stage row.
					if (this.maxLevel > this.levelIndex) {
						PollenGame.level = this.levelIndex;
						// Example: levelIndex 2 gives stageCount 10.
						engine.stageCount = PollenGame.level * 5;
						this.levelCursor = 0;
						this.levelArrow = 1;
						this.stageCursor = 0;
						this.stageArrow = 3;
					}

					this.menuState = 2;
				}

				if (keyState.left && engine.inputEnabled) {
					// Locked levels show frame 7 instead of their number; levelIndex stays within
					// 0 to 6.
					if (this.levelIndex > 0 && this.maxLevel > this.levelIndex - 1) {
						--this.levelIndex;
						this.levelSprite.setFrame(this.levelIndex);
					} else if (this.levelIndex > 0) {
						--this.levelIndex;
						this.levelSprite.setFrame(7);
					}

					this.levelCursor = 2;
					this.levelArrow = 1;
				} else if (keyState.right && engine.inputEnabled) {
					if (this.levelIndex < 6 && this.maxLevel > this.levelIndex + 1) {
						++this.levelIndex;
						this.levelSprite.setFrame(this.levelIndex);
					} else if (this.levelIndex < 6) {
						++this.levelIndex;
						this.levelSprite.setFrame(7);
					}

					this.levelCursor = 0;
					this.levelArrow = 3;
				}
			} else if (this.menuState == 2) {
				if (keyState.fire && engine.inputEnabled) {
					PollenGame.stage = this.stageIndex;
					engine.stageCount = 1; // a locked level starts stage 1
					if (this.maxLevel > this.levelIndex) { // the stage shown, under the level shown
						// Example: levelIndex 1 and stage 3 give stageCount 8.
						engine.stageCount = this.levelIndex * 5 + this.stageIndex;
						this.stageCursor = 0;
						this.stageArrow = 1;
					}

					this.start(0, 1);
				}

				if (keyState.left && engine.inputEnabled) {
					if (this.stageIndex > 1) {
						--this.stageIndex;
					}

					this.stageCursor = 2;
					this.stageArrow = 1;
				} else if (keyState.right) {
					// Right is allowed while the next stage is within saved progress:
					// stagesPerLevel + (maxLevel - 1) * 5 equals the saved stage count, e.g. 7, so
					// on levelIndex 1 the stage stops at 2.
					if (this.stageIndex < 5 && this.stagesPerLevel + (this.maxLevel - 1) * 5 > this.levelIndex * 5 + this.stageIndex) {
						++this.stageIndex;
					}

					this.stageCursor = 0;
					this.stageArrow = 3;
				}
			} else if ((this.menuState == 0 || this.menuState > 2) && keyState.fire && engine.inputEnabled) {
				// BACK returns to the main menu; backFocus is reset so the label is not left
				// highlighted on the next visit.
				this.backFocus = ((PollenGame)engine).textColor;
				this.start(2, 1);
			}
		}
	}
}
