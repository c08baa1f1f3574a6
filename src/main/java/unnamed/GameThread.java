/*
 * Runs one of three loops on its own thread, chosen by the mode given at construction: the
 * engine's tick loop, its render loop, or a loop that polls the sound player every 30 ms until the
 * engine's state equals 10.
 */
package unnamed;

public final class GameThread extends Thread
{
    private GameEngine game;
    private int mode;

    public static int MODE_TICK = 1;
    public static int MODE_REDRAW = 2;
    public static int MODE_SOUND = 3;

    public GameThread(GameEngine game, int mode)
    {
        this.game = game;
        this.mode = mode;
        start();
    }

    public final void run()
    {
        if (mode == MODE_TICK)
        {
            game.gameLoop();
        }
        else if (mode == MODE_REDRAW)
        {
            game.renderLoop();
        }
        else if (mode == MODE_SOUND)
        {
            while (game.state != 10)
            {
                SoundPlayer.startRequested(game);
                GameEngine.sleep(30);
            }
        }
    }
}
