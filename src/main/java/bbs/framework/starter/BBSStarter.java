package bbs.framework.starter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.SoundPlayer;

/**
 * Base MIDlet class that manages the GameEngine lifecycle.
 * Launches the game, pauses/resumes on app switch, and opens a URL on exit.
 * Subclasses override getGame() and getUrl() to supply the game instance and exit URL.
 */

public abstract class BBSStarter extends MIDlet {
	
	// URL opened when the app exits
	private String url;
	
	// The active game instance — null until startApp() creates it
	private GameEngine game;

	// First call creates the game and brings it to screen, later calls resume it
	protected void startApp() {
		if (this.game == null) {
			// The exit URL is read once, on the first start; later changes to getUrl() are not
			// seen.
			this.url = getUrl();
			this.game = getGame();
			Display.getDisplay(this).setCurrent(this.game);
			this.game.setFullScreenMode(true);
			this.game.initialize();
		} else {
			this.game.resume();
		}
	}

	// Called on app pause (incoming call, task switch, etc.) — suspend the game
	protected void pauseApp() {
		this.game.pause();
	}
	
	// Convenience method to cleanly exit the MIDlet and game
	public void quitApp() {
		// destroyApp runs before notifyDestroyed, so the game is stopped and the exit URL
		// requested while the MIDlet is still active.
		destroyApp(true); // clean up resources
		notifyDestroyed(); // tell the MIDP runtime we're done
	}

	// Cleanup on exit. @param unconditional if true, force exit even if app is busy.
	protected void destroyApp(boolean unconditional) {
		// Kept in a local because this.game is cleared below while the game is still being shut
		// down.
		GameEngine game = this.game;
		SoundPlayer.stop();
		game.state = 10; // signal the game to shut down
		GameEngine.sleep(300L); // give the game time to wind down
		game.starter = null; // break the back-reference (game → starter)
		this.game = null; // break the reference so the game can be garbage collected
		System.gc();
		try {
			// An empty URL skips the request; any exception from platformRequest is swallowed so
			// the exit still completes.
			if (url.length() > 0) { // open exit URL
				platformRequest(url);
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * @return the GameEngine to launch.
	 */
	public abstract GameEngine getGame();

	/**
	 * @return the URL to open when the app exits.
	 */
	public abstract String getUrl();
}
