// Stand-in for the sage engine's input manager: a plain replacement written from what JitterBug calls.
// It reads the display's AWT key and mouse events instead of polling devices through JInput.
package sage.input;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.java.games.input.AbstractComponent;
import net.java.games.input.Component;
import net.java.games.input.Event;

import sage.input.action.IAction;

public class InputManager extends MouseAdapter implements IInputManager, KeyListener
{
    private static final String KEYBOARD = "Keyboard", MOUSE = "Mouse";
    private static final Map<Integer, Component.Identifier> KEYS = Map.of(
            KeyEvent.VK_ESCAPE, Component.Identifier.Key.ESCAPE,
            KeyEvent.VK_SPACE, Component.Identifier.Key.SPACE,
            KeyEvent.VK_P, Component.Identifier.Key.P);

    private final List<Binding> bindings = new CopyOnWriteArrayList<>();
    private final Queue<Pending> queued = new ConcurrentLinkedQueue<>();
    /** Touched on the AWT thread only. */
    private final Set<Integer> keysHeld = new HashSet<>();
    private int lastX, lastY;

    public InputManager(java.awt.Component display)
    {
        display.addKeyListener(this);
        display.addMouseListener(this);
        display.addMouseMotionListener(this);
    }

    public String getKeyboardName()
    {
        return KEYBOARD;
    }

    public String getMouseName()
    {
        return MOUSE;
    }

    public String getFirstGamepadName()
    {
        return null;
    }

    public void associateAction(String deviceName, Component.Identifier id, IAction action, INPUT_ACTION_TYPE type)
    {
        bindings.add(new Binding(deviceName, id, action, type));
    }

    /** Runs the actions of the events queued since the last call; the game loop calls it each frame. */
    public void runQueuedActions(float time)
    {
        for (Pending p; (p = queued.poll()) != null; )
            p.action.performAction(time, p.event);
    }

    public void keyPressed(KeyEvent e)
    {
        boolean repeat = !keysHeld.add(e.getKeyCode());
        Component.Identifier id = KEYS.get(e.getKeyCode());
        if (id != null)
            fire(KEYBOARD, id, 1, repeat);
    }

    public void keyReleased(KeyEvent e)
    {
        keysHeld.remove(e.getKeyCode());
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        lastX = e.getX();
        lastY = e.getY();
        if (e.getButton() == MouseEvent.BUTTON1)
            fire(MOUSE, Component.Identifier.Button.LEFT, 1, false);
    }

    /** The movement in pixels since the last event; y grows downward. */
    public void mouseDragged(MouseEvent e)
    {
        fire(MOUSE, Component.Identifier.Axis.X, e.getX() - lastX, false);
        fire(MOUSE, Component.Identifier.Axis.Y, e.getY() - lastY, false);
        lastX = e.getX();
        lastY = e.getY();
    }

    private void fire(String device, Component.Identifier id, float value, boolean repeat)
    {
        for (Binding b : bindings)
            if (b.device.equals(device) && b.getIdentifier() == id && (b.type == null || !repeat))
            {
                Event event = new Event();
                event.set(b, value, System.nanoTime());
                queued.add(new Pending(b.action, event));
            }
    }

    private record Pending(IAction action, Event event)
    {
    }

    /** An action bound to a device's component; it is also the JInput component its events name. */
    private static class Binding extends AbstractComponent
    {
        final String device;
        final IAction action;
        final INPUT_ACTION_TYPE type;

        Binding(String device, Component.Identifier id, IAction action, INPUT_ACTION_TYPE type)
        {
            super(id.getName(), id);
            this.device = device;
            this.action = action;
            this.type = type;
        }

        protected float poll()
        {
            return 0;
        }

        public boolean isRelative()
        {
            return getIdentifier() instanceof Component.Identifier.Axis;
        }
    }
}
