package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameEngine;

/**
 * MIDlet entry point.
 * Launches PollenGame and opens the partner URL on exit.
 */

public class ATStarter extends BBSStarter {
	public GameEngine getGame() {
		// Builds a new game on each call; BBSStarter calls this only while it holds no game.
		return new PollenGame(this); // create the game instance
	}
	
	public String getUrl() {
		return "http://www.games-portal.example/?partner=R13"; // exit URL
	}
}
