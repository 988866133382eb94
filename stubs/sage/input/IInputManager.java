// Stand-in for the sage engine's input manager type: a plain replacement written from what JitterBug calls.
package sage.input;

import net.java.games.input.Component;

import sage.input.action.IAction;

public interface IInputManager
{
    enum INPUT_ACTION_TYPE { ON_PRESS_ONLY }

    String getKeyboardName();

    String getMouseName();

    /** Null when there is no gamepad. */
    String getFirstGamepadName();

    /** A null type fires on every event of the component. */
    void associateAction(String deviceName, Component.Identifier id, IAction action, INPUT_ACTION_TYPE type);
}
