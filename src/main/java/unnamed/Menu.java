package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Menu {
	public int entryState; // screen to open on, set by GameEngine after createMenu()
	protected String[][] menuItems; // items of each screen
	protected int screen = 0; // screen on show, from 1
	protected int selectedItem = 1; // selected item of that screen, from 1
	private boolean active = true;
	
	public abstract String[][] getMenuItems();
	public abstract void exitMenu(GameEngine engine);
	public abstract void handleSelect(GameEngine engine, int menu, int item);
	public abstract void drawWipe(GameEngine engine, Graphics g);
	public abstract void onInput(GameEngine engine, KeyState keys, int time);
	public abstract void update(GameEngine engine, int time);
	
	// --------------------------------------------------
	public Menu(GameEngine engine) {
		menuItems = getMenuItems();
	}
	
	public final void draw(GameEngine engine, Graphics g) {
		if (screen == 0) screen = entryState;
		if (active) drawWipe(engine, g);
	}
	
	public final void handleInput(GameEngine engine, KeyState keys, int time) {
		if (screen == 0) screen = entryState;
		if (active) onInput(engine, keys, time);
	}
	
	// Items of the current screen one a line, centred, the selected one in selectedStyle
	public final void drawMenu(GameEngine engine, Graphics g, int x, int y, int IGNORE, int lineHeight, int style, int selectedStyle, int IGNORE2) {
		for (int c = 0; c < menuItems[screen - 1].length; c++) {
			engine.drawText(g, engine.width / 2 + x, y + c * lineHeight, menuItems[screen - 1][c], null, (c + 1 == selectedItem) ? selectedStyle : style, Graphics.HCENTER);
		}
	}
	
	public final void deactivate(GameEngine engine) {
		active = false;
	}
	
	public final void resume(GameEngine engine) {
		exitMenu(engine);
	}
}
