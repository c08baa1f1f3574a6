package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Flower;
import unnamed.Sprite;

public class RulesTest extends GameHost {

	Actor flower(int type, int pollen) {
		return Flower.create(game, 96, 96, type, pollen, 2, 1, null);
	}

	// A grain of a full flower of that type lands on the target; returns whether it flies on
	boolean hit(Actor target, int type) {
		Actor thrower = Flower.create(game, 0, 0, type, 3, 2, 2, null);
		int k = 1;
		while (thrower.parts[k] == null) k++;
		Sprite grain = thrower.parts[k];
		grain.x = target.parts[0].x;
		grain.y = target.parts[0].y;
		grain.active = true;
		target.interact(game, thrower, 2);
		return grain.active;
	}

	@Test
	public void eachKindsPollenActsOnTheFlowerItHits() {
		for (int type : new int[] {1, 4, 5}) { // white, blue, pink: one size
			Actor target = flower(1, 1);
			assertEquals(false, hit(target, type));
			assertEquals(2, pollen(target));
		}
		for (int type : new int[] {2, 7}) { // red, orange: bloom at once
			Actor target = flower(4, 0);
			int left = game.flowersLeft;
			hit(target, type);
			assertEquals(3, pollen(target));
			assertEquals(left - 1, game.flowersLeft);
			assertTrue(target.parts[1].active);
		}
		game.entities = new Actor[] {flower(1, 1)}; // violet: one size, and it turns violet
		hit(game.entities[0], 3);
		assertEquals(3, field(game.entities[0], "type"));
		assertEquals(2, pollen(game.entities[0]));
		Actor green = flower(6, 1), white = flower(1, 2), seed = flower(1, 0); // green: grows green, shrinks the rest
		hit(green, 6);
		hit(white, 6);
		hit(seed, 6);
		assertEquals(2, pollen(green));
		assertEquals(1, pollen(white));
		assertEquals(0, pollen(seed));
	}

	@Test
	public void pollenPassesAFullFlower() {
		Actor full = flower(1, 3);
		assertTrue(hit(full, 1));
		assertEquals(3, pollen(full));
	}

	@Test
	public void theLoadingScreenWorksTheLevelAndStageOutOfStageCount() {
		LevelLoadingScreen loading = new LevelLoadingScreen(game, 4);
		loading.total = 10;
		Graphics g = Image.createImage(176, 220).getGraphics();
		int[][] cases = {{5, 1, 5}, {6, 2, 1}, {35, 7, 5}};
		for (int[] c : cases) {
			loading.draw(game, g, c[0]);
			assertEquals(c[1], PollenGame.level);
			assertEquals(c[2], PollenGame.stage);
		}
	}

	@Test
	public void theLevelSelectUnlocksALevelOnceTheStageBeforeItIsReached() {
		save("10");
		fire();
		waitScreen(2);
		fire();
		waitScreen(4);
		key(RIGHT);
		key(RIGHT);
		fire(); // level 3 stays locked
		assertEquals(1, game.stageCount);
		key(DOWN);
		fire();
		waitScreen(2);
		save("11");
		fire();
		waitScreen(4);
		fire();
		assertEquals(10, game.stageCount);
	}

	@Test
	public void solvingAStageKeepsTheBestStageSaved() {
		save("20");
		play(2);
		game.state = 7; // as the last bloom sets it
		fire();
		waitFor("stage 3", () -> game.state == 4 && game.stageCount == 3);
		assertEquals("20", saved());
	}
}
