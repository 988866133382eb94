// Stand-in for the sage engine's input action: a plain replacement written from what JitterBug calls.
package sage.input.action;

import net.java.games.input.Event;

public interface IAction
{
    void performAction(float time, Event e);
}
