/*
 * Shows a border sprite and an animated needle sprite fixed to the view's scroll position, and
 * writes a centred message by scene state: "D r o p  O v e r" for state 8, and for state 7 "G a m
 * e  O v e r" when stageCount is 35 or "Stage Solved" otherwise. Each draw call writes the message
 * before drawing its sprite part.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.PollenGame;

public final class StageEndScreen extends Actor
{
	private static String borderPath     = null;
	private static String needlePath      = null;

	private StageEndScreen(Sprite[] sprites, int layer, int slot)
	{
		super(sprites, layer, slot);

		mode  = 1;

		parts[0].addAnimation(new int[] { 0 },   30, true);
		parts[1].addAnimation(new int[] { 0 },   30, true);

		parts[0].setAnimation(   1,   0);
		parts[1].setAnimation(   1,   0);
	}

	/**
	 * The x and y arguments are not used; both sprites get the same fixed offsets.
	 */
	public static Actor create(GameEngine engine, int x, int y)
	{
		borderPath   = "sprites/border.sif";
		needlePath    = "sprites/needle.sif";

		return new StageEndScreen(new Sprite[] {
			new Sprite(engine, borderPath,  -100, -100, 0, 0, 0, 0),
			new Sprite(engine, needlePath,   -100, -100, 0, 0, 0, 0),
		}, 3, 2);
	}

	public final void update(Scene scene, int time)
	{
		parts[0].x = scene.map.scrollX;
		parts[0].y = scene.map.scrollY;

		// The needle sits 2 pixels right of and below the border.
		parts[1].x = scene.map.scrollX + 2;
		parts[1].y = scene.map.scrollY + 2;

		// needle animation
		parts[1].animate(   1,   0, time, false);
	}

	public final void onEvent(String event)
	{

	}

	public final int interact(Scene scene, Actor actor, int event)
	{
		return 0;
	}

	public final boolean draw(Scene scene, Graphics graphics, int part)
	{
		if( scene.state == 8 )
		{
			// Once a message shows, mode becomes 2, and nothing in this class sets it back.
			mode  = 2;
			scene.drawText(graphics, scene.width / 2, scene.height / 2, "D r o p  O v e r", null, ((PollenGame)scene).messageColor, Graphics.HCENTER);
		}
		else if( scene.state == 7 )
		{
			if( scene.stageCount == 35 )
			{
				mode = 2;
				scene.drawText(graphics, scene.width / 2, scene.height / 2, "G a m e  O v e r", null, ((PollenGame)scene).messageColor, Graphics.HCENTER);
			}
			else
			{
				mode = 2;
				scene.drawText(graphics, scene.width / 2, scene.height / 2, "Stage Solved", null, ((PollenGame)scene).messageColor, Graphics.HCENTER);
			}
		}
		return super.draw(scene, graphics, part);
	}
}
