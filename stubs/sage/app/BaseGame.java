// Stand-in for the sage engine's game base: a plain game loop written from what JitterBug calls.
package sage.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sage.display.DisplaySystem;
import sage.input.IInputManager;
import sage.input.InputManager;
import sage.scene.SceneNode;

public abstract class BaseGame
{
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    /** Iterated by the AWT thread while the game thread adds to it. */
    private final List<SceneNode> world = new CopyOnWriteArrayList<>();
    private DisplaySystem display;
    private InputManager inputManager;
    private volatile boolean gameOver;

    protected abstract void initGame();

    /** Opens the window, builds the game and runs it at about 60 frames a second until it is over. */
    public void start()
    {
        display = new DisplaySystem(world);
        inputManager = new InputManager(display);
        initGame();
        long last = System.nanoTime();
        while (!gameOver)
        {
            long now = System.nanoTime();
            float elapsed = (now - last) / 1e6f;
            last = now;
            inputManager.runQueuedActions(elapsed);
            update(elapsed);
            display.repaint();
            long wait = now + FRAME_NANOS - System.nanoTime();
            try
            {
                if (wait > 0)
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        display.close();
    }

    /** The engine's scene-controller update: this stand-in has no controllers to run. */
    public void update(float elapsedTime)
    {
    }

    public void addGameWorldObject(SceneNode node)
    {
        world.add(node);
    }

    public Iterable<SceneNode> getGameWorld()
    {
        return world;
    }

    public DisplaySystem getDisplaySystem()
    {
        return display;
    }

    public IInputManager getInputManager()
    {
        return inputManager;
    }

    public void setGameOver(boolean gameOver)
    {
        this.gameOver = gameOver;
    }
}
