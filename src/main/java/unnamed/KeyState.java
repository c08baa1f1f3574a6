package unnamed;

public final class KeyState {
	// keys held down this frame, set by GameEngine.gameLoop()
	public boolean up = false;
	public boolean down = false;
	public boolean left = false;
	public boolean right = false;
	public boolean fire = false;
	public boolean doubleFire = false; // fire tapped twice within 240 ms
}
