package dorvero.jitterbug;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.Random;

import sage.app.BaseGame;
import sage.input.IInputManager;
import sage.input.action.AbstractInputAction;
import sage.input.action.IAction;
import sage.scene.HUDString;
import sage.scene.SceneNode;
import sage.scene.shape.Rectangle;

/**
 * Rectangles jitter each frame. Clicking one turns it red and adds to the score.
 */
public class Jitterbug extends BaseGame implements MouseListener
{
    private boolean paused;
    /**
     * Incremented only in mousePressed. It is never reset.
     */
    private int score;
    /**
     * Accumulated elapsedTime, in the same units update() receives. It is never reset.
     */
    private float time;
    private HUDString scoreString, timeString;

    // This method is called by the game loop once, at the start of the
    // game. It is used to build the initial game world.
    public void initGame()
    {
        // Set the initial state of the 'paused' flag.
        paused = false;

        score = 0;                          // initialize score
        time = 0f;                          // initialize time

        // Create some initial moving objects for the scene.  We'll add
        // new ones later when the user presses the spacebar.
        Random rng = new Random();
        for (int i=0; i<10; i++)
            addRectangle(rng);

        // Create the hud string and add it to the game world.
        scoreString = new HUDString("Score = " + score);
        addGameWorldObject(scoreString);

        timeString = new HUDString("Time = " + time);
        // The offset keeps the time line from overlapping the score line at the default location.
        timeString.setLocation(0,0.05);
        addGameWorldObject(timeString);

        // Call the initGameActions() method to
        // set up the game actions.
        initGameActions();

        getDisplaySystem().setTitle("JitterBug");

        // set the mouse to listen for game-specific mouse clicks as well
        // as the JInput (from the initGameActions() call) mouse actions
        getDisplaySystem().addMouseListener(this);
    }

    // This method is called by the game loop once per frame.  It is
    // used to update the game AI and state of all the game objects.
    public void update(float elapsedTime)
    {    
        // If the game is paused, don't process any further updates.
        if (paused)
            return;

        // Add some jitter to all the objects in the world.  The
        // translation for each direction is a random number between
        // -0.005f and 0.005f.
        for (SceneNode s : getGameWorld())
        {
            Random rng = new Random();
            // nextFloat() is in [0,1), so each offset is in [-0.005, 0.005).
            float tx = (rng.nextFloat()*2.0f-1.0f)*0.005f;
            float ty = (rng.nextFloat()*2.0f-1.0f)*0.005f;
            // This also moves the HUD strings, since every scene node is jittered.
            s.translate(tx, ty, 0);
        }

        // Update the score string.
        scoreString.setText("Score = " + score);

        // Update the time string
        time += elapsedTime;
        DecimalFormat df = new DecimalFormat("0.0");
        // The division by 1000 treats elapsedTime as milliseconds. Example: 12345 accumulated
        // shows "Time = 12.3".
        timeString.setText("Time = " + df.format(time / 1000.0));

        // Let the update() method from the super class update the scene
        // controllers and animation.
        super.update(elapsedTime);
    }

    // Helper method for adding a rectangle to the game world at a random location
    private void addRectangle(Random rng)
    {
        // Create a rectangle, add it to the game world.
        Rectangle rect = new Rectangle(0.05f, 0.05f);
        // nextFloat()*2-1 puts each coordinate in [-1, 1), the world window assumed by
        // mousePressed.
        float tx = rng.nextFloat()*2.0f-1.0f;
        float ty = rng.nextFloat()*2.0f-1.0f;
        rect.translate(tx,  ty,  0);
        addGameWorldObject(rect);
    }

    // This method is called by initGame() to
    // set up the game actions.
    private void initGameActions()
    {
        IInputManager im = getInputManager();

        // Get a handle to the currently active keyboard,
        // mouse, and gamepad.
        String keyboardName = im.getKeyboardName();
        String mouseName = im.getMouseName();
        String gamepadName = im.getFirstGamepadName();
        
        // Define QuitGameAction and associate it
        // with the ESC key of the keyboard.
        IAction quitGame = new QuitGameAction();
        im.associateAction(keyboardName, net.java.games.input.Component.Identifier.Key.ESCAPE, quitGame,
                IInputManager.INPUT_ACTION_TYPE.ON_PRESS_ONLY);

        // Repeat for the gamepad, but this time use the button "9":
        if (gamepadName != null && !gamepadName.equals("") && 
            !gamepadName.equalsIgnoreCase("<null>") && 
            !gamepadName.equalsIgnoreCase("'null'") && 
            !gamepadName.equalsIgnoreCase("null"))
        {
            // Reached only when a gamepad name was found. The checks above reject null, empty and
            // the textual spellings of null.
            im.associateAction(gamepadName, net.java.games.input.Component.Identifier.Button._9, quitGame,
                    IInputManager.INPUT_ACTION_TYPE.ON_PRESS_ONLY);
        }

        IAction addTarget = new AddTargetAction();
        im.associateAction(keyboardName, net.java.games.input.Component.Identifier.Key.SPACE, addTarget,
                IInputManager.INPUT_ACTION_TYPE.ON_PRESS_ONLY);

        IAction pause = new PauseAction();
        im.associateAction(keyboardName, net.java.games.input.Component.Identifier.Key.P, pause,
                IInputManager.INPUT_ACTION_TYPE.ON_PRESS_ONLY);

        // Define the fire action and assign it to the left button
        // of the mouse as a "press only" action.
        IAction fire = new FireAction();
        im.associateAction(
            mouseName, net.java.games.input.Component.Identifier.Button.LEFT,
            fire, 
            IInputManager.INPUT_ACTION_TYPE.ON_PRESS_ONLY);

        // Now, we set up mouse actions for the mouse moving.  We set up
        // mouse actions on both the X- and Y-axis of the mouse.
        IAction mouseXMove = new MouseMoveXAction();
        im.associateAction(
            mouseName,  net.java.games.input.Component.Identifier.Axis.X,
            mouseXMove,
            null);

        IAction mouseYMove = new MouseMoveYAction();
        im.associateAction(
            mouseName, net.java.games.input.Component.Identifier.Axis.Y,
            mouseYMove,
            null);
    }

    // Entry point for the game.
    public static void main(String[] args)
    {
        System.out.println("Space to add new target\nP to pause\nLeft button to fire at targets\nX-drag to move targets\nY-drag to scale targets\nESC to quit");
        new Jitterbug().start();
    }
    
    // Private class representing the action to be performed when
    // the user presses the quit game key (ESC).  All it does is
    // tell the base game that the game is over.
    private class QuitGameAction extends AbstractInputAction
    {
        // Tell the base game that it is time to exit.
        public void performAction(float time, net.java.games.input.Event e)
        {
            Jitterbug.this.setGameOver(true);
        }
    }

    // Private class representing the action to be performed when
    // the user presses the 'space' key.  The action adds a new 
    // rectangle to the game world at a random x, y location.
    private class AddTargetAction extends AbstractInputAction
    {
        // Add a new rectangle to the game world.
        public void performAction(float time, net.java.games.input.Event e)
        {
            // add some targets with random colors as well
            Random rng = new Random();
            Rectangle rect = new Rectangle(0.05f, 0.05f);
            // Same placement range as addRectangle, [-1, 1) on each axis.
            float tx = rng.nextFloat()*2.0f-1.0f;
            float ty = rng.nextFloat()*2.0f-1.0f;
            rect.translate(tx,  ty,  0);

            // set the rectangle's color to a random
            Color color = new Color(rng.nextFloat(), rng.nextFloat(), rng.nextFloat());
            // Each color component is in [0, 1). Rectangles from addRectangle keep their default
            // color until hit.
            rect.setColor(color);
            
            addGameWorldObject(rect);
        }
    }

    // Private class representing the action to be performed when
    // the user presses the 'p' key.  It just inverts the state of
    // the 'paused' flag.
    private class PauseAction extends AbstractInputAction
    {
        // Invert the state of the paused flag.
        public void performAction(float time, net.java.games.input.Event e)
        {
            // Only update() reads this flag, so jitter, the time count and super.update stop. The
            // space, mouse-move and mouse-click handlers still change the world while paused.
            paused = !paused;
        }
    }

    // Private class representing the action to be performed when
    // the user presses the left mouse button.  The action
    // doesn't do anything.
    private class FireAction extends AbstractInputAction
    {
        // Empty fire action.  All the real work is
        // done in our mouse listener.
        public void performAction(float time, net.java.games.input.Event evt)
        {
        }
    }

    // Private class representing the action to be performed when
    // the horizontal position of the mouse changes.  It moves
    // all of the rectangles left and right.
    private class MouseMoveXAction extends AbstractInputAction
    {
        // Move all the rectangles left and right.  The amount of
        // motion is proportional to the mouse's movement.
        public void performAction(float time, net.java.games.input.Event evt)
        {
            // Move all the rectangles.
            for (SceneNode s : getGameWorld())
                if (s instanceof Rectangle)
                    s.translate(-evt.getValue()*0.01f, 0, 0);
        }
    }

    // Private class representing the action to be performed when
    // the vertical position of the mouse changes.  It scales all of
    // the rectangles bigger or smaller. 
    private class MouseMoveYAction extends AbstractInputAction
    {
        // Scale all the rectangles bigger or smaller.  The amount
        // of scaling is proportional to the mouse's movement.
        public void performAction(float time, net.java.games.input.Event evt)
        {
            // Get the mouse movement amount.
            float value = evt.getValue();
            // No movement would give a scale of exactly 1, so the loop is skipped. Example: value
            // 10 gives sf 1.1, and value -10 gives 0.9. Scales compound per event: two events of
            // +10 give 1.21. A value of -100 or below gives 0 or less.
            if (value == 0)
                return;

            // Translate the mouse movement to a
            // range suitable for the scale factor.
            float sf = 1.0f + value*0.01f;

            // Scale all the rectangles.  We scale only along
            // the X and Y axis.
            for (SceneNode s : getGameWorld())
                s.scale(sf, sf, 1.0f);
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        // unused
    }

    public void mouseEntered(MouseEvent e)
    {
        // unused
    }

    public void mouseExited(MouseEvent e)
    {
        // unused
    }

    public void mousePressed(MouseEvent e)
    {

        // convert screenPoint into a world-coordinate point
        Point3D screenPoint = new Point3D(e.getX(), e.getY(), 0);        // 3D screen point

        // Convert the screen coordinates into normalized device
        // coordinates ([0,0 to 1,1]).  The transform is a scale by (width, -height)
        // followed by a translation by (0, height)
        double screenWidth = getDisplaySystem().getWidth();
        double screenHeight = getDisplaySystem().getHeight();
        // Screen y grows downward, so the y scale is negated and shifted by the height. A screen
        // point (x, y) maps to ND (x/W, 1 - y/H). Zero width or height makes this matrix singular,
        // so inverse() cannot give a usable result.
        Matrix3D nDtoScreen = new Matrix3D(
            new double[]{
                screenWidth,     0.0,             0.0,            0.0,
                0.0,             -screenHeight,   0.0,            0.0,
                0.0,             0.0,             1.0,            0.0,
                0.0,             screenHeight,    0.0,            1.0});    // 4x4 matrix of translate(0, height) scale(width, -height)
 
        Matrix3D screenToND = nDtoScreen.inverse();
        // The translation terms sit in the fourth row, matching the point-times-matrix order of
        // mult. Example: in an 800x600 window, a click at (400, 150) gives ND (0.5, 0.75).
        Point3D ndPoint = screenPoint.mult(screenToND);

        // The -1..1 window matches the range addRectangle and AddTargetAction use for placement.
        double windowWidth = 2;                // if -1 to 1, then this is 2
        double windowHeight = 2;
        double windowLeft = -1;
        double windowBottom = -1;
        // This maps world (wx, wy) to ND ((wx+1)/2, (wy+1)/2). Its inverse turns ND (0.5, 0.75)
        // into world (0, 0.5).
        Matrix3D worldToND = new Matrix3D(
            new double[]{
                1/windowWidth,   0.0,             0.0,                   0.0,
                0.0,             1/windowHeight,  0.0,                   0.0,
                0.0,             0.0,             1.0,                   0.0,
                ((1/windowWidth)*(-windowLeft)),
                ((1/windowHeight)*(-windowBottom)),    
                                 0.0,             1.0});                // 4x4 matrix of scale(1/windowWidth, 1/windowHeight) after translate(-windowLeft, -windowBottom)

        Matrix3D ndToWorld = worldToND.inverse();
        Point3D worldPoint = ndPoint.mult(ndToWorld);

        // Every rectangle under the point scores, so overlapping rectangles each add a point.
        // Clicking an already red rectangle scores again.
        for (SceneNode s : getGameWorld())
        {
            // The HUD strings live in the game world too, and this check keeps them out of the hit
            // test.
            if (s instanceof Rectangle)
            {
                Rectangle r = (Rectangle) s;
                if (r.contains(worldPoint))
                {
                    r.setColor(Color.red);
                    // This listener doesn't read the paused flag. The score text only refreshes in
                    // update(), so clicks made while paused show up after unpausing.
                    score++;
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        // unused
    }
}
