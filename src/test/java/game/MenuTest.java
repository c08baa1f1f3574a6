package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameHost {

	static boolean logged(String text) {
		for (String line : log)
			if (line.contains(text)) return true;
		return false;
	}

	@Test
	public void startsOnTheSplash() {
		sleep(500);
		assertEquals(1, game.state);
		assertEquals(1, screen());
	}

	@Test
	public void fireLeavesTheSplashForTheMainMenuWhichMovesOneItemAPress() {
		fire();
		waitScreen(2);
		assertArrayEquals(new String[] {"S T A R T", "O P T I O N S", "M O R E G A M E S", "Q U I T"}, items());
		assertEquals(1, selected());
		key(DOWN);
		assertEquals(2, selected());
		key(DOWN);
		key(UP);
		assertEquals(2, selected());
	}

	@Test
	public void optionsTurnSoundsAndVibraOnAndOffThenBackReturns() {
		fire();
		waitScreen(2);
		key(DOWN);
		fire();
		waitScreen(3);
		fire();
		assertTrue(game.soundEnabled);
		assertEquals("S O U N D S  O N", items()[0]);
		fire();
		assertEquals(false, game.soundEnabled);
		assertEquals("S O U N D S  O F F", items()[0]);
		key(DOWN);
		fire();
		assertTrue(game.vibrationEnabled);
		assertEquals("V I B R A  O N", items()[1]);
		key(DOWN);
		fire();
		waitScreen(2);
	}

	@Test
	public void moreGamesAsksTheDeviceToOpenTheGamesPage() {
		fire();
		waitScreen(2);
		key(DOWN);
		key(DOWN);
		fire();
		waitFor("the games page", () -> logged("http://www.games-portal.example/?partner=R15"));
		assertEquals(1, game.state);
	}

	@Test
	public void quitEndsTheMidletAfterItsWipeAskingForTheExitPage() {
		fire();
		waitScreen(2);
		for (int c = 0; c < 3; c++) key(DOWN);
		fire();
		waitFor("the MIDlet to end", () -> game.state == 10);
		waitFor("the exit page", () -> logged("http://www.games-portal.example/?partner=R13"));
	}

	@Test
	public void levelSelectStartsTheStageItShowsNotALockedLevelAndBackReturns() {
		save("3"); // stages 1 to 3 open, level 2 locked
		play(2); // through the level row's fire
		key(SOFT1);
		waitScreen(2);
		key(DOWN); // S T A R T, below R E S U M E
		fire();
		waitScreen(4);
		key(RIGHT); // level 2
		fire();
		assertEquals(2, game.stageCount); // a locked level sets nothing
		key(DOWN); // BACK
		fire();
		waitScreen(2);
		key(DOWN);
		fire();
		waitScreen(4);
		key(LEFT);
		key(DOWN); // to the stage row with Down, the level row not fired
		key(RIGHT);
		key(RIGHT);
		fire();
		waitFor("stage 3 to load", () -> game.state == 4 && game.stageCount == 3);
		save("7"); // level 2 open to its stage 2
		fire();
		waitFor("play", () -> game.state == 5);
		key(SOFT1);
		waitScreen(2);
		key(DOWN);
		fire();
		waitScreen(4);
		key(RIGHT);
		fire();
		for (int c = 0; c < 4; c++) key(RIGHT); // stops at stage 2
		fire();
		waitFor("stage 7 to load", () -> game.state == 4 && game.stageCount == 7);
	}

	@Test
	public void resumeStartsAtTheSavedStage() {
		play(2);
		save("7");
		key(SOFT1);
		waitScreen(2);
		assertEquals("R E S U M E", items()[0]);
		fire();
		waitFor("stage 7 to load", () -> game.state == 4 && game.stageCount == 7);
		assertEquals(2, PollenGame.level);
		assertEquals(2, PollenGame.stage);
	}
}
