// Stand-in for the sage engine's base input action: a plain replacement written from what JitterBug calls.
package sage.input.action;

public abstract class AbstractInputAction implements IAction
{
}
