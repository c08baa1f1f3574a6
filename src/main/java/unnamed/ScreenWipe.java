/*
 * Menu base that animates screen changes. start arms a wipe; update shrinks the radius to zero,
 * covering the screen in black, switches the menu screen, then grows the radius back; drawWipe
 * paints the black area with a white edge in one of five shapes. A nextState of 0 or below ends
 * the wipe once covered and deactivates the menu, then resumes the engine for 0 or quits the app
 * for a negative value. onInput moves the 1-based selection and passes fire to handleSelect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenWipe extends Menu
{
	private int startX;
	private int startY;
	private int radius;
	private int state;
	private int nextState = 1;
	private int pendingStep = 1;
	private int shape;
	private int maxRadius;
	private boolean busy;

	public ScreenWipe(GameEngine engine)
	{
		super(engine);

		state = 0;
		busy  = false;

		// Start point taken from the clock: lastTime 20000 gives 20000 % 9731 = 538, then 538 %
		// 240 = 58 on a 240-wide screen. Only shape 4 uses it.
		startX = (int) (engine.lastTime % 9731) % engine.width;
		startY = (int) (engine.lastTime % 11327) % engine.height;
		maxRadius = Math.max(engine.width, engine.height);
		// A radius at the larger screen side means drawWipe paints nothing.
		radius  = maxRadius;
	}

	public final void start(int nextState, int shape)
	{
		// A start call while a wipe is running is ignored.
		if (state == 0)
		{
			// The new screen opens with item 1 selected.
			pendingStep = 1;
			this.nextState = nextState;
			state = 1;
			this.shape = shape;
		}
	}

	public void onInput(GameEngine engine, KeyState keys, int time)
	{
		// screen indexes menuItems from 1, so selectedItem stays between 1 and the current
		// screen's item count.
		if (keys.down && (selectedItem < menuItems[screen - 1].length))
			selectedItem++;

		if (keys.up && (selectedItem > 1))
			selectedItem--;

		if (keys.fire || keys.doubleFire)
			handleSelect(engine, screen, selectedItem);
	}

	public void update(GameEngine engine, int time)
	{
		if( state != 0 )
		{
			switch( state )
			{
				case 1  : {
					// fade out
					radius = Math.max(0, radius + Math.min(-3, -radius / 4));
					if( radius == 0 )
					{
						if( nextState > 0 )
						{
							screen = nextState;
							selectedItem = pendingStep;
							state = 2;
						}
						else
							state = 0;

						// pause briefly
						GameEngine.sleep(240);
					}
				} break;

				case 2  : {
					// fade in
					radius = Math.min(maxRadius, radius + Math.max(3, radius / 4));
					if( radius == maxRadius )
					{
						state = 0;

						// A fresh start point is picked for the next box wipe.
						startX = (int) (engine.lastTime % 9731) % engine.width;
						startY = (int) (engine.lastTime % 11327) % engine.height;
					}

				} break;
			}

			// Only wipes with no following screen end here; after a normal screen change the menu
			// stays active.
			if( (state == 0) && (nextState <= 0) )
			{
				busy = false;
				deactivate(engine);
				if( nextState == 0 )
				{
					resume(engine);
				}
				else
				{
					engine.starter.quitApp();
					return;
				}
			}
		}
	}

	public void drawWipe(GameEngine engine, Graphics graphics)
	{
		// At full radius nothing is drawn, so drawWipe can be called every frame.
		if( radius < Math.max(engine.width, engine.height) )
		{
			int w = engine.width;
			int h = engine.height;

			graphics.setColor(0, 0, 0);
			switch( shape )
			{
				case 1  : {
					// horizontal wave
					graphics.fillRect(0, 0, Math.max(0, w / 2 - radius), h);
					graphics.fillRect(Math.min(w, w / 2 + radius), 0, Math.max(0, w - Math.min(w, w / 2 + radius)), h);

					graphics.setColor(0xFF, 0xFF, 0xFF);
					graphics.drawRect(Math.max(0, w / 2 - radius), 0, 1, h);
					graphics.drawRect(Math.min(w, w / 2 + radius), 0, 1, h);
				} return;
				case 2  : {
					// vertical wave
					graphics.fillRect(0, 0, w, Math.max(0, h / 2 - radius));
					graphics.fillRect(0, Math.min(h, h / 2 + radius), w, Math.max(0, h - Math.min(h, h / 2 + radius)));

					graphics.setColor(0xFF, 0xFF, 0xFF);
					graphics.fillRect(0, Math.max(0, h / 2 - radius), w, 1);
					graphics.fillRect(0, Math.min(h, h / 2 + radius), w, 1);
				} return;
				case 3  : {
					// diagonal wave
					graphics.fillTriangle(0, 0 - radius, w, -radius, 0, h - radius);
					graphics.fillTriangle(w, h + radius, 0, h + radius, w, radius);

					graphics.setColor(0xFF, 0xFF, 0xFF);
					graphics.drawLine(w, -radius, 0, h - radius);
					graphics.drawLine(0, h + radius, w, radius);
				} return;
				case 4  : {
					// box around a random point
					graphics.fillRect(0, 0, Math.max(0, startX - radius), h);
					graphics.fillRect(Math.min(w, startX + radius), 0, Math.max(0, w - Math.min(w, startX + radius)), h);
					graphics.fillRect(0, 0, w, Math.max(0, startY - radius));
					graphics.fillRect(0, Math.min(h, startY + radius), w, Math.max(0, h - Math.min(h, startY + radius)));

					graphics.setColor(0xFF, 0xFF, 0xFF);
					graphics.drawRect(Math.max(0, startX - radius),
					                  Math.max(0, startY - radius),
					                  Math.min(w, startX + radius) - Math.max(0, startX - radius),
					                  Math.min(h, startY + radius) - Math.max(0, startY - radius));
				} return;
				case 5  : {
					// four triangles towards the center
					graphics.fillTriangle(0, -radius, w, -radius, w / 2, h / 2 - radius);
					graphics.fillTriangle(0, h + radius, w, h + radius, w / 2, h / 2 + radius);
					graphics.fillTriangle(-radius, 0, -radius, h, w / 2 - radius, h / 2);
					graphics.fillTriangle(w + radius, 0, w + radius, h, w / 2 + radius, h / 2);

					graphics.setColor(0xFF, 0xFF, 0xFF);
					graphics.drawLine(0, -radius, w / 2, h / 2 - radius);
					graphics.drawLine(w, -radius, w / 2, h / 2 - radius);
					graphics.drawLine(0, h + radius, w / 2, h / 2 + radius);
					graphics.drawLine(w, h + radius, w / 2, h / 2 + radius);
					graphics.drawLine(-radius, 0, w / 2 - radius, h / 2);
					graphics.drawLine(-radius, h, w / 2 - radius, h / 2);
					graphics.drawLine(w + radius, 0, w / 2 + radius, h / 2);
					graphics.drawLine(w + radius, h, w / 2 + radius, h / 2);
				} return;
			}
		}
	}
}
