package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Cursor;
import unnamed.SoundPlayer;
import unnamed.HintScreen;
import unnamed.KeyState;
import unnamed.Phase;
import unnamed.SpeechBubble;
import unnamed.Sprite;

public class PlayTest extends GameHost {

	@Test
	public void loadingFillsTheBarToReadyThenFireStartsPlay() {
		toStage(6);
		Phase phase = (Phase) field(game, "phase");
		assertEquals(phase.total, field(phase, "progress"));
		assertEquals(2, PollenGame.level);
		assertEquals(1, PollenGame.stage);
		fire();
		waitFor("play", () -> game.state == 5);
	}

	@Test
	public void theCursorKeepsToItsBoundsAndADropGrowsTheFlower() {
		play(2);
		key(LEFT);
		key(UP);
		assertEquals(5 * 16 + 8, cursor().x);
		assertEquals(6 * 16 + 8, cursor().y);
		for (int c = 0; c < 9; c++) {
			key(RIGHT);
			key(DOWN);
		}
		assertEquals(12 * 16 + 8, cursor().x);
		assertEquals(13 * 16 + 8, cursor().y);
		dropOn(8, 7);
		assertEquals(2, pollen(flowerAt(8, 7)));
		assertEquals(3, drops());
	}

	@Test
	public void aFullFlowerThrowsItsPollenAndTheFlowerItHitsGrows() {
		play(2);
		Sprite needle = game.entities[1].parts[1]; // steps every frame, at the game's clock of 30 ms a frame
		int clock = (Integer) field(needle, "lastTime");
		long start = System.currentTimeMillis();
		dropOn(7, 6);
		assertTrue((Integer) field(needle, "lastTime") - clock <= System.currentTimeMillis() - start + 60);
		assertEquals(3, pollen(flowerAt(7, 6)));
		assertEquals(3, pollen(flowerAt(7, 7)));
	}

	@Test
	public void theLastBloomSolvesTheStageAndAKeySavesItAndLoadsTheNext() {
		play(1);
		dropOn(6, 6);
		dropOn(9, 10);
		waitFor("Stage Solved", () -> game.state == 7);
		fire();
		waitFor("stage 2", () -> game.state == 4 && game.stageCount == 2);
		assertEquals("2", saved());
	}

	@Test
	public void afterStage35GameOverThenTheMenu() {
		play(35);
		dropOn(11, 9);
		dropOn(6, 6);
		waitFor("Game Over", () -> game.state == 7);
		fire();
		waitScreen(1);
		assertEquals("35", saved());
	}

	@Test
	public void outOfDropsWithFlowersLeftIsDropOverAndAKeyReloadsTheStage() {
		play(20);
		dropOn(7, 6);
		waitFor("Drop Over", () -> game.state == 8);
		fire();
		waitFor("stage 20 again", () -> game.state == 4 && game.stageCount == 20);
	}

	@Test
	public void onAHintStageTheProfessorTakesTheKeysTillFireSkipsHim() {
		toStage(11);
		fire();
		waitFor("play", () -> game.state == 5);
		assertFalse(Cursor.shown);
		assertNotNull(game.hint);
		key(RIGHT);
		assertEquals(5 * 16 + 8, cursor().x);
		fire();
		waitFor("the cursor", () -> Cursor.shown);
		key(RIGHT);
		assertEquals(6 * 16 + 8, cursor().x);
		Actor none = HintScreen.create(game, 4, 3, 2); // a stage with no hint: fire goes straight to the cursor
		KeyState keys = new KeyState();
		keys.fire = true;
		Cursor.shown = false;
		none.handleInput(game, keys, 0);
		assertTrue(Cursor.shown);
	}

	@Test(timeout = 20000)
	public void theHintBubbleWrapsEveryTextAndStandsByItsSpeaker() {
		SpeechBubble bubble = new SpeechBubble();
		String text = "A Pollenpollenpollenpollenpollenpollen grows"; // a word wider than the bubble
		bubble.setText(game, new String[] {text}, 100, 6000, game.textAnchor);
		assertEquals(text.replace(" ", ""), String.join("", ((String[][]) field(bubble, "lines"))[0]).replace(" ", ""));
		text = "The pollen of a full flower flies on over the flowers that are full already and lands on the next one."; // more characters than the font has glyphs, each line 15 high
		bubble.setText(game, new String[] {text}, 100, 6000, game.textAnchor);
		assertEquals(15 * ((String[][]) field(bubble, "lines"))[0].length, ((int[][]) field(bubble, "boxSizes"))[0][1]);
		Image screen = Image.createImage(176, 220);
		Graphics g = screen.getGraphics();
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 176, 220);
		bubble.setText(game, new String[] {"Hi"}, 0, 6000, game.textAnchor);
		bubble.drawBubble(game, g, 130, 100, true); // a box 80 wide over x 90 to 170, y 65 to 80
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 150, 72, 1, 1);
		assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void inPlayMenuOpensTheMainMenuAndQuitEndsTheMidlet() {
		play(2);
		key(SOFT1);
		assertEquals(1, game.state);
		waitScreen(2);
		fire(); // R E S U M E: stage 35 unlocked by toStage
		waitFor("stage 35", () -> game.state == 4);
		fire();
		waitFor("play", () -> game.state == 5);
		key(SOFT2);
		waitFor("the MIDlet to end", () -> game.state == 10);
	}

	@Test
	public void hideNotifyPausesPlayAndShowNotifyResumesIt() {
		play(2);
		game.hideNotify();
		assertEquals(6, game.state);
		game.showNotify();
		assertEquals(5, game.state);
	}

	@Test
	public void withSoundsOnAStageLoadsItsSoundsAndADropPlaysOne() {
		fire();
		waitScreen(2);
		key(DOWN);
		fire();
		waitScreen(3);
		fire(); // SOUNDS ON
		key(DOWN);
		key(DOWN);
		fire();
		waitScreen(2);
		play(2);
		Hashtable<?, ?> sounds = (Hashtable<?, ?>) field(SoundPlayer.class, "players");
		assertTrue(sounds.containsKey("pollen"));
		boolean[] played = new boolean[1];
		((Player) sounds.get("drop")).addPlayerListener((player, event, data) -> played[0] = true);
		dropOn(8, 7);
		waitFor("the drop's sound", () -> played[0]);
	}

	@Test
	public void withSoundsOffNoneIsLoaded() {
		play(2);
		assertTrue(((Hashtable<?, ?>) field(SoundPlayer.class, "players")).isEmpty());
	}

	@Test
	public void theTouchPadMovesTheCursorAndDropsAsTheKeysDo() {
		play(2);
		touch(150, 176); // right
		touch(118, 205); // down
		assertEquals(6 * 16 + 8, cursor().x);
		assertEquals(7 * 16 + 8, cursor().y);
		touch(80, 176); // left
		touch(118, 140); // up
		touch(150, 176);
		assertEquals(6 * 16 + 8, cursor().x);
		assertEquals(6 * 16 + 8, cursor().y);
		touch(118, 176); // centre: fire on the flower at 7, 6
		waitFor("the drop", () -> drops() == 3);
		assertEquals(3, pollen(flowerAt(7, 6)));
	}
}
