/*
 * Shows a three-sprite character pinned to the scrolled view, with a speech bubble of tips about a
 * flower type for the stage numbers that have them. create picks the text by stage and builds the
 * actor. update keeps the sprites on the view and steps their animations. draw shows sprites and
 * bubble only while the seconds since the first update are under durationSeconds. Fire, while the
 * bubble still has pages, zeroes that duration; once the bubble has finished, fire shows the
 * cursor and clears the game's hint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.PollenGame;

public final class HintScreen extends Actor
{
	// speech bubble
	private SpeechBubble   bubble  = new SpeechBubble();
	/**
	 * Seconds each page of text stays up; it gives both the bubble's per-page delay in
	 * milliseconds and the total display time.
	 */
	private static int   secondsPerLine = 6;

	private int lineCount = 0;

	/**
	 * Static, so each new HintScreen overwrites the value that every instance reads.
	 */
	public static int durationSeconds;
	private boolean hasText = false;
	private long  startTime  = 0;
	private int elapsedSeconds  = 0;

	private HintScreen(GameEngine engine, Sprite[] sprites, int layer, int slot, String[] texts)
	{
		super(sprites, layer, slot);

		hasText = texts != null;

		if (hasText)
			bubble.setText(engine, texts, (8 * engine.width)/10, secondsPerLine * 1000, ((PollenGame)engine).textAnchor);
		else
			bubble = null;
		mode  = 2;

		// calculate number of lines
		lineCount = hasText ? texts.length : 0;

		// calculate timer based on number of lines  and lifetime of a line of text
		durationSeconds = secondsPerLine * lineCount;

		parts[0].addAnimation(new int[] { 0 },   120, true);
		parts[1].addAnimation(new int[] { 1, 1, 1,  1, 1, 1,  1, 1, 1, 1,  1, 2, 3, 2, 1 },  120, true);
		parts[2].addAnimation(new int[] { 4, 5, 6,  6, 5, 4,  5, 6, 6, 5 },   90, true);

		parts[0].setAnimation(   1,   0);
		parts[1].setAnimation(   1,   0);
		parts[2].setAnimation(   1,   0);
	}

	public static Actor create(GameEngine engine, int x, int y, int stageNumber)
	{
		// Stages not listed below keep texts null, giving an actor with no bubble that never
		// draws.
		String[] texts = null;

		switch(stageNumber)
		{
			case 1 : texts = new String[] { "White Flower: Throws pollen to up - down - left and right directions.", " The target flower gets one size bigger."};	break;
			case 6 : texts = new String[] { "Pink Flower: Throws pollens to cross directions.", " The target flower gets one size bigger."};	break;
			case 11 : texts = new String[] { "Blue Flower: Throws pollens to all (cross, up, down, left and right) directions.", " The target flower gets one size bigger. "};break;
			case 16 : texts = new String[] { "Red Flower: Throws pollens to just up and down directions.", " It makes the target flower grup up and bloom instantly even if it's very small. "};break;
			case 21 : texts = new String[] { "Orange Flower: Throws pollens to just left and right directions.", " It makes the target flower grup up and bloom instantly even if it's very small. "}; break;
			case 26 : texts = new String[] { "Violet Flower: Throws pollens to up - down - left and right directions.", " It makes the target flower grow one size and turns non blooming flowers into violet. "}; break;
			case 31 : texts = new String[] { "Green Flower: Throws pollens to up, down, left and right directions.", "The target green flower gets one size bigger,other color flowers gets one size small."}; break;
		}

		return new HintScreen(engine, new Sprite[] {
			new Sprite(engine, "sprites/prof_sprite.sif",  -70,  40, 0, 0, 0, 0),
			new Sprite(engine, "sprites/prof_sprite.sif",  -70,  40, 0, 0, 0, 0),
			new Sprite(engine, "sprites/prof_sprite.sif",  -70,  40, 0, 0, 0, 0)
		}, 4, 3, texts);
	}

	public final void update(Scene scene, int time)
	{
		// The timer starts at the first update, not at construction.
		if (startTime == 0)
			startTime = scene.lastTime;

		parts[0].x = scene.map.scrollX;
		parts[0].y = scene.height + scene.map.scrollY;
		parts[1].x = scene.map.scrollX;
		parts[1].y = scene.height + scene.map.scrollY;
		parts[2].x = scene.map.scrollX;
		parts[2].y = scene.height + scene.map.scrollY;

		parts[0].setAnimation(   1,   0);

		// Part 1 advances only on calls where part 2's animate returns true.
		if( parts[2].animate(   1,   0, time, true) )
			parts[1].animate(   1,   0, time, true);

	}

	public final void onEvent(String event)
	{

	}

	public final int interact(Scene scene, Actor actor, int event)
	{
		return 0;
	}

	public final void handleInput(Scene scene, KeyState keys, int time)
	{
		// Fire is ignored while the scene has input disabled.
		if( keys.fire && scene.inputEnabled )
		{
			if( (bubble != null) && !bubble.isFinished() )
			{
				// Zeroing the shared duration makes draw's elapsed-time test fail, so character
				// and bubble stop drawing.
				durationSeconds = 0;

				scene.flushGraphics();
			}
			else
			{
				Cursor.shown = true;
				if( ((PollenGame)scene).hint != null )
					((PollenGame)scene).hint = null;
			}
		}
	}

	public final boolean draw(Scene scene, Graphics graphics, int part)
	{
		// Example: 7500 ms since startTime gives 7 seconds, still under a 12-second duration.
		elapsedSeconds = (int)(scene.lastTime - startTime)/1000;

		// Only the call for part 0 draws, and it draws all three sprites itself; calls for other
		// parts draw nothing but still return true.
		if ((elapsedSeconds < durationSeconds) && (part == 0) && hasText) {
			super.draw(scene, graphics, 0);
			super.draw(scene, graphics, 1);
			super.draw(scene, graphics, 2);
			if( hasText ) {
				// The bubble's anchor is x 0 and a point half of part 0's height above its y,
				// moved into screen coordinates by subtracting the scroll.
				bubble.drawBubble(scene, graphics, 0, parts[0].y - (parts[0].getHeight() / 2) - scene.map.scrollY, true);
			}
		}

		return true;
	}
}
