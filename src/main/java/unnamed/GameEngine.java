/*
 * Runs a MIDP game canvas as a state machine driven by two loops. gameLoop polls keys or an
 * on-screen touch pad, dispatches input, and advances the menu, the loading phase or the game,
 * paced to about 30 ms per tick. renderLoop draws whatever the current state shows. Both loops
 * share the state field (1 menu, 2 dialog, 3 loading, 4 loaded, 5 playing, 6 paused, 10 stops both
 * loops) and pass frames through frameReady, which gameLoop sets to 1 and renderLoop clears after
 * flushGraphics. Images and bitmap fonts share one cache, which reset empties.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Subclasses supply the font names, the menu, the loading phase, stage loading, and the per-tick
 * update, paint and input for states 5 and above.
 */
public abstract class GameEngine extends GameCanvas {
	public boolean vibrationEnabled = false;
	public boolean debugMode = false;
	public boolean soundEnabled = false;
	public boolean inputEnabled = true;
	/**
	 * True between pointerPressed and pointerReleased; while it is set, gameLoop replaces the
	 * polled key state with the touch-pad hit test.
	 */
	private boolean pointerDown = false;
	private boolean dragging = false;
	/**
	 * Set by the first press and never cleared here, so the pad overlay appears once touch is
	 * used, and then only while a pointer event is under 5000 ms old.
	 */
	private boolean pointerTouched = false;
	/**
	 * Passed to Phase.draw as its third argument; LoadingPhase prints it in its Loading and Level
	 * labels.
	 */
	public int stageCount = 1;
	public int frameReady = 0; // render thread synchronization

	public int width; // view width
	public int height; // view height
	public int state = 0;
	private int savedState = 0; // we save here previous state during pause
    // Key-press simulation vars --------------------------
    private int keyStates = 0;
	private int pointerX = 0;
	private int pointerY = 0;
	// Timers ---------------------------------------------	
	public long lastTime = System.currentTimeMillis();
	private long lastPointerTime = 0;
	/**
	 * Time of the last tick with fire held, compared against the 240 ms double-tap window.
	 */
	private long lastTapTime = 0;
    // --  
	public String[] fontNames;
	/**
	 * Keyed by resource name; holds Image objects from loadImage and BitmapFont objects from
	 * getFont, so the casts in each rely on the names not colliding.
	 */
	public Hashtable imageCache = new Hashtable();
	// ----------------------------------------------------
	private KeyState keys = new KeyState(); // key-states holder
	public TileMap map;
	private Menu menu;
	protected Phase phase;
	private Dialog dialog;
	private Graphics screenGraphics;
	public BBSStarter starter;
	// ----------------------------------------------------
	private Vector tasks = new Vector();
	/**
	 * Copied into a newly created menu's entryState, then set back to 1.
	 */
	public int pendingState = 1;
	
	public abstract String[] loadFontNames();
	public abstract Menu createMenu();
	public abstract Phase createPhase();
	public abstract void loadStage();
	public abstract void paintPhase(Graphics g);
	public abstract void update(int time);
	public abstract void handleInput(KeyState keys, int time);
	public void paintAt(Graphics g, int col, int row) {}
	public void paintLayer(Graphics g, int mode) {}
	
	// --------------------------------------------------
	public GameEngine(BBSStarter starter) { 
		// Passing true makes GameCanvas suppress key events for game-action keys, so those keys
		// reach the game only through getKeyStates polling, while keyPressed still sees the other
		// keys.
		super(true);
		this.starter = starter;
	}

	/**
	 * Constructs three GameThread objects in tick, redraw and sound modes and keeps them in tasks,
	 * then enters state 1 so gameLoop builds the menu on its next tick.
	 */
	public final void initialize() {
		fontNames = loadFontNames();
		// Width and height start at 0, so this call stores the real size and fetches the screen
		// Graphics that renderLoop draws into.
		sizeChanged(getWidth(), getHeight());
		tasks.addElement(new GameThread(this, GameThread.MODE_TICK));
        tasks.addElement(new GameThread(this, GameThread.MODE_REDRAW));
        tasks.addElement(new GameThread(this, GameThread.MODE_SOUND));
        this.state = 1;
	}
	
	protected final void sizeChanged(int w, int h) {		
		// Calls that repeat the stored size are ignored; screenGraphics is fetched once and reused
		// after later resizes.
		if ((width != w) || (height != h)) {
			width = w;
			height = h;
			
			if (map != null) map.resize(this);
			if (screenGraphics == null) screenGraphics = getGraphics();
		}	
	}
	
	public final void loadSound(String name) {
		// Does nothing unless soundEnabled is set, so sounds requested while muted are never
		// loaded.
		if (soundEnabled) 
			SoundPlayer.load(this, name, false);
	}
	
	public final void playSound(String name) {
		if (soundEnabled) {
			SoundPlayer.play(this, name);
		} 
	}
	
	/**
	 * Returns the cached image for name; otherwise reads /res/name, caches it and runs the garbage
	 * collector. A load failure is swallowed and null is returned without caching, so the next
	 * call tries again.
	 */
	public final Image loadImage(String name) {
		Image img = null;
		
		// Try to find image in memory
		if (imageCache.containsKey(name))
			img = (Image)imageCache.get(name);
		
		if (img == null) { // not found in heap (cache)
			try {
		    	img = Image.createImage("/res/" + name);
		    	imageCache.put(name, img);
		    	System.gc();
			} catch(Exception e) {}
		}
		
		return img;
	}
	
	/**
	 * Releases sounds, the tile map and every cached image and font; gameLoop calls it before
	 * building a new menu or phase.
	 */
	public void reset() {
		SoundPlayer.closeAll();
		if (map != null) {
			map.unload();
			map = null;
		}
		imageCache.clear();
	    System.gc();
	}
	
	/**
	 * type is 1-based: type 1 uses fontNames[0]. The font is built on first use and kept in
	 * imageCache under its name until reset or Phase.cleanup removes it.
	 */
	public final BitmapFont getFont(int type) {
		if (!imageCache.containsKey(fontNames[type-1])) 
			imageCache.put(fontNames[type-1], new BitmapFont(this, fontNames[type-1]));
		return (BitmapFont)imageCache.get(fontNames[type-1]);
	}
	
	/**
	 * Each glyph advances by 70% of its atlas width, and characters the font lacks are skipped
	 * without advancing. Nothing is drawn when the font has no atlas. When chars is non-null, it
	 * sets the length and supplies the characters.
	 */
	public final void drawText(Graphics g, int cX, int cY, String text, char[] chars, int type, int anchor) {
		BitmapFont f = getFont(type);
		if (f.atlas != null) {
			int len = 0, total = 0, c = 0, w, gP;
			char qC = 0;
			if (text != null) len = text.length();
			if (chars != null) len = chars.length;
			if (len > 0) {	
				// recalculate anchor
				total = 0;
				// This first pass sums the advances to shift cX for the RIGHT or HCENTER anchor.
				// For example, three glyphs 10 px wide advance 7 each for a total of 21, so
				// HCENTER moves cX left by 10. Any other anchor keeps cX as the left edge.
				for (int c2 = 1; c2 <= len; c2++) {		
					if (text != null) qC = text.charAt(c2 - 1);
					if (chars != null) qC = chars[c2 - 1];
					if ((c = f.characters.indexOf(qC)) != -1)
						total += (f.glyphMetrics[c][2] * 7) / 10;
				}	
				switch (anchor) {
					case Graphics.RIGHT:   cX -= total; break; 
					case Graphics.HCENTER: cX -= total / 2; break;
				}		

				for (int c2 = 1; c2 <= len; c2++) {		
					if (text != null) qC = text.charAt(c2 - 1);
					if (chars != null) qC = chars[c2 - 1];
					if ((c = f.characters.indexOf(qC)) != -1) {
						gP = f.glyphMetrics[c][2];
						w = (gP * 7) / 10;
						// Glyphs more than one glyph width or height off screen are not drawn, but
						// cX still advances so later glyphs keep their place.
						if ((cX > -gP) && (cX < width + gP) && (cY > -f.glyphMetrics[c][3]) && (cY < height + f.glyphMetrics[c][3]))						
							g.drawRegion(f.atlas, f.glyphMetrics[c][0], f.glyphMetrics[c][1], gP, f.glyphMetrics[c][3], 0, cX, cY, 0);
						cX += w;		
					}					
				}	
			}	
		}
	}
    
	public final void hideNotify() { 
		pause();
	}
	
	public final void showNotify() {
		resume();
	}
	
	/**
	 * Only state 5 moves to 6 and back; a pause in any other state is ignored, and resume restores
	 * the state saved here.
	 */
	public final void pause() {
		if (state == 5) { // Pause for loop screen only
			savedState = state;
			state = 6;
		}
	}
	
	public final void resume() {
		if (state == 6) {// Resume from loop screen pause
			state = savedState;
		}
	}  
	
	public static void sleep(long time) {
		try {
            Thread.sleep(time);
        } catch (Exception ie) {}
	}
	
    // Pointer event (touchscreen) handlers ---------------
	protected final void pointerPressed(int x, int y) { 
		// Pointer times are stamped with lastTime, the loops' clock, so the 5000 ms overlay
		// timeout is measured on the same base.
		pointerX = x;
		pointerY = y;
		pointerDown = true;
		pointerTouched = true;
		lastPointerTime = lastTime;
	}
	
	/**
	 * Clearing pointerDown makes gameLoop return to real key polling on its next tick.
	 */
	protected final void pointerReleased(int x, int y) {
		pointerDown = false;
		lastPointerTime = lastTime;
	}
	
	protected final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		lastPointerTime = lastTime;
	}
	 
	protected void onSoftKey(int index) {}
	/**
	 * A key name starting with soft calls onSoftKey with its last digit, so soft2 gives index 2.
	 * Other keys fall back to raw key codes that map to soft key 1 or 2.
	 */
	protected void keyPressed(int keyCode) {
		String keyDesc = getKeyName(keyCode).toLowerCase();
		if (keyDesc.startsWith("soft")) {
			onSoftKey(keyDesc.charAt(keyDesc.length() - 1) - '0');
		} else {
			switch (keyCode) {
                case -22:
                case -7:
                case -12:
                case -203:
                case 22:
                case 106: onSoftKey(2);
                break;
                case -21:
                case -6:
                case -11:
                case -202:
                case 21:
                case 105: onSoftKey(1);
                break;
            }
		}
	}
	
	// Render thread --------------------------------------
	public final void renderLoop() {
		// Polls every 5 ms until state 10 and paints only when gameLoop or Phase.advance has set
		// frameReady to 1. State 1 draws the menu, states 3 and 4 draw the phase, state 2 draws
		// nothing, and any other nonzero state calls paintPhase.
		while (this.state != 10) {			
			if (frameReady == 1) {
				if (this.state != 0) {
					if (this.state == 1) {
						if (menu != null) menu.draw(this, screenGraphics);
					} else if (this.state == 2) {
						if (dialog != null) {}
					} else if ((this.state != 3) && (this.state != 4)) {
						paintPhase(screenGraphics);
					} else if (phase != null) {
						phase.draw(this, screenGraphics, stageCount);
					}
				}
				
				// virtual joystick overlay
				if (pointerTouched && lastTime - lastPointerTime < 5000) {
					// The pad cell size w is a sixth of the shorter side. On 240x320, w is 40: the
					// left button spans x 40..80, and the four arrows ring the cell x 140..180, y
					// 240..280, which gameLoop treats as fire.
					int x = width, y = height;
					int w = Math.min(x / 6, y / 6);  

					// left button outline
					screenGraphics.setColor(200,200,100);
					screenGraphics.drawRect(w, y - (w << 1), w, w);
					screenGraphics.drawRect(w + 2, y - (w << 1) + 2, w - 4, w - 4); 

					// arrow pad
					screenGraphics.fillTriangle(x - (w * 5) / 2, y - (w << 1), x - (w * 3) / 2, y - (w << 1), x - (w << 1), y - (w << 1) - w / 4);
					screenGraphics.fillTriangle(x - (w * 5) / 2, y - (w << 1), x - (w * 5) / 2, y - w, x - (w * 5) / 2 - w / 4, y - (w * 3) / 2);
					screenGraphics.fillTriangle(x - (w * 5) / 2, y - w, x - (w * 3) / 2, y - w, x - (w << 1), y - w + w / 4);
					screenGraphics.fillTriangle(x - (w * 3) / 2, y - (w << 1), x - (w * 3) / 2, y - w, x - (w * 3) / 2 + w / 4, y - (w * 3) / 2);
				}	
				// Clearing frameReady after the flush releases any Phase.advance that is waiting
				// for this frame to show.
				flushGraphics();  
				frameReady = 0;
			}
			
			lastTime = System.currentTimeMillis();
			sleep(5);
		}
	}
	
	// Game loop ------------------------------------------
	public final void gameLoop() {
	    // Each tick polls input, dispatches it by state, advances the current state, signals a
	    // frame and sleeps out the rest of a 30 ms step. gameTime counts 30 per tick and wraps to
	    // 0 after 120000, so it is not wall time.
	    long lastGameTime = lastTime;
		long timeStep; int gameTime = 0;
		
		while (this.state != 10) {  
			keyStates = getKeyStates(); 
			// While the screen is touched, the pad hit test replaces the polled keys. On 240x320
			// (w 40), a touch at (200, 260) sets RIGHT, (160, 260) sets FIRE and (60, 260) sets
			// GAME_A. Corner areas can set two directions at once, and each constant is added at
			// most once.
			if (pointerDown) {
				int x = width, y = height;
				int px = pointerX, py = pointerY;
				boolean touched = false;
				int w = Math.min(x / 6, y / 6);  
				int pressed = 0;
				
				// right, left, down, up
				if (px >= x - w * 3 / 2 && py > y - w * 7 / 2) pressed += RIGHT_PRESSED;
				if (px <= x - w * 5 / 2 && px > x - (w << 2) && py > y - w * 7 / 2) pressed += LEFT_PRESSED;
				if (px > x - (w << 2) && py >= y - w) pressed += DOWN_PRESSED;
				if (px > x - (w << 2) && py <= y - (w << 1) && py > y - w * 7 / 2) pressed += UP_PRESSED;
				
				// fire (pad center) and left button
				if (touched == false) {
					if (px > x - w * 5 / 2 && px < x - w * 3 / 2 && py > y - (w << 1) && py < y - w) pressed += FIRE_PRESSED;
					if (px > w && px < (w << 1) && py > y - (w << 1) && py < y - w) pressed += GAME_A_PRESSED;
				}	
				keyStates = pressed;
			} else {
				dragging = false;
			}

			// Flags are rebuilt, and handlers run, only on ticks with a key down; on idle ticks
			// keys keeps its last values.
			if (keyStates != 0) { // means one of the key is down
                keys.up = false;
                keys.down = false;
                keys.left = false;
                keys.right = false;
                keys.fire = false;
                keys.doubleFire = false;

                if ((keyStates & LEFT_PRESSED) != 0) keys.left = true;
                if ((keyStates & RIGHT_PRESSED) != 0) keys.right = true;
                if ((keyStates & UP_PRESSED) != 0) keys.up = true;
                if ((keyStates & DOWN_PRESSED) != 0) keys.down = true;
                if ((keyStates & FIRE_PRESSED) != 0) keys.fire = true;    

                // A fire press within 240 ms of the last tick with fire held becomes doubleFire
                // instead of fire, provided a tick with no keys re-enabled input in between. For
                // example, fire at 1000 ms, release, then fire at 1200 ms: 200 < 240, so
                // doubleFire.
                if (keys.fire == true) {
                	if (inputEnabled && lastTime - lastTapTime < 240)  {
                		keys.doubleFire = true;
                		keys.fire = false;
                	}	
                	lastTapTime = lastTime;
                }	

                // Menu and phase handlers run only while inputEnabled is set, so a held key
                // reaches them on its first tick only; other states call handleInput on every tick
                // the key is down.
                if (this.state != 0) {
					if (this.state == 1) { // Processing current menu
						if ((menu != null) && (inputEnabled == true))
							menu.handleInput(this, keys, gameTime);
					} else if (this.state == 2) {
						if ((dialog != null) && (inputEnabled == true)) {}
					} else if ((this.state == 3) || (this.state ==4)) {
						if ((phase != null) && (inputEnabled == true))
							phase.handleInput(this, keys);
					} else {
						handleInput(keys, gameTime); // must be implemented on game-env
					}
				}
			}

			// A null menu or phase is the signal to build one. State 1 resets and creates the
			// menu, and states 3 and 4 reset, create a phase and call loadStage. States 5 and
			// above drop any leftover menu, dialog and phase before calling update.
			if (this.state != 0) { // not stopped
				if (this.state == 1) { // Game is running
					if (menu != null) {
						menu.update(this, gameTime);
					} else { // menu is not ready to start
						reset(); 
						menu = createMenu();
						menu.entryState = pendingState;
						pendingState = 1;
					}
				} else if (this.state == 2) {
					if (dialog == null) {
						menu = null;
						reset();
						dialog = null;
					}
				} else if ((this.state == 3) || (this.state ==4)) { // Loading
					if (phase != null) {
						phase.update(gameTime);
					} else {
						menu = null;
						dialog = null;
						reset();
						
						// Create a new phase and load the stage
						phase = createPhase();
						// If loadStage reports progress through Phase.advance, each step blocks
						// this loop until renderLoop has drawn it.
						loadStage();
					}
				} else {
					if (phase != null) {
						menu = null;
						dialog = null;
						phase = null;
					}
					update(gameTime); // Game-specific update routines
				}
			}
		
			frameReady = 1;
			// Input is re-enabled only after a tick with no key down, which makes menu and phase
			// input fire once per press.
			if (keyStates == 0) inputEnabled = true; else inputEnabled = false;
			
			// Calculate times / frame
			gameTime += 30; if (gameTime > 120000) gameTime = 0;
			lastTime = System.currentTimeMillis();
			// Sleeps whatever is left of a 30 ms frame, measured from the end of the previous
			// frame's sleep. If this tick took 12 ms the sleep is 18 ms; if it took 40 ms there is
			// no sleep and the lost time is not made up.
			timeStep = Math.max(30 - (lastTime - lastGameTime), 0L);
			lastGameTime = lastTime + timeStep; // the frame ends after its sleep
			
			if (timeStep > 0) sleep(timeStep);
		}
	}
}
