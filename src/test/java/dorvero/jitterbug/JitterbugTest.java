/*
 * Runs Jitterbug's real game loop on its own thread and checks the game from outside. The Game
 * subclass wraps each update to count frames and record how far every node moved, and waitFrames
 * and the jitter test read those values from the test thread. Each test dispatches AWT key and
 * mouse events straight to the display panel, then waits for frames so the loop has acted on them
 * before asserting. The helpers walk getGameWorld afresh each time, so lists taken at different
 * moments line up by index only while the world's order stays fixed.
 */
package dorvero.jitterbug;

import static org.junit.Assert.*;

import graphicslib3D.Point3D;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sage.display.DisplaySystem;
import sage.scene.HUDString;
import sage.scene.SceneNode;
import sage.scene.shape.Rectangle;

/** Plays Jitterbug as start() runs it: the real window and input manager, AWT events dispatched to the panel. */
public class JitterbugTest
{
    /** Counts the frames, and keeps how far each node moved on x and y in the last one. */
    static class Game extends Jitterbug
    {
        /**
         * Written only by the loop thread and polled by waitFrames on the test thread; volatile
         * makes each new count visible there.
         */
        volatile int frames;
        /**
         * Replaced by a finished list each frame, so a reader never sees one half filled.
         */
        volatile List<double[]> lastSteps;

        public void update(float elapsedTime)
        {
            // Snapshots taken around super.update isolate one frame's movement; both lists walk
            // the world in the same order, so index i is the same node in each.
            List<Point3D> before = translations(this);
            super.update(elapsedTime);
            List<Point3D> after = translations(this);
            List<double[]> steps = new ArrayList<>();
            for (int i = 0; i < before.size(); i++)
                steps.add(new double[]{after.get(i).getX() - before.get(i).getX(), after.get(i).getY() - before.get(i).getY()});
            lastSteps = steps;
            frames++;
        }
    }

    private final Game game = new Game();
    private final Thread loop = new Thread(game::start);
    private DisplaySystem panel;

    @Before
    public void startGame() throws Exception
    {
        // The panel is read only after frames have run, because start, running on the loop thread,
        // is what opens the window.
        loop.start();
        waitFrames(2);
        panel = game.getDisplaySystem();
    }

    @After
    public void quit() throws Exception
    {
        // Only a press is sent; the bounded join keeps a loop that fails to stop from hanging the
        // suite.
        keyEvent(KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE);
        loop.join(5000);
    }

    @Test
    public void startOpensTheWindowWithTenWhiteRectanglesAndTheScoreAndTime()
    {
        assertEquals("JitterBug", ((Frame) SwingUtilities.getWindowAncestor(panel)).getTitle());
        assertEquals(10, rectangles().size());
        for (Rectangle r : rectangles())
            assertEquals(Color.white, r.getColor());
        assertEquals("Score = 0", text("Score"));
        // Only about two frames have run, so the shown time is still below one second.
        assertTrue(text("Time").startsWith("Time = 0."));
    }

    @Test
    public void everyNodeJittersWithinAFiveThousandthEachFrame() throws Exception
    {
        waitFrames(1);
        List<double[]> steps = game.lastSteps;
        // Twelve nodes are the ten rectangles plus the Score and Time strings, and each of them
        // must move.
        assertEquals(12, steps.size());
        for (double[] step : steps)
            for (double d : step)
                assertTrue(d != 0 && Math.abs(d) <= 0.005 + 1e-6);
    }

    @Test
    public void timeShowsTheSecondsPlayedToOneDecimal() throws Exception
    {
        long started = System.nanoTime();
        Thread.sleep(1000);
        String shown = text("Time");
        assertTrue(shown, shown.matches("Time = \\d+\\.\\d"));
        // substring(7) drops "Time = "; the 0.15 s tolerance covers one-decimal rounding and frame
        // lag, e.g. 1.04 s elapsed shown as "Time = 1.0" is 0.04 off.
        assertEquals((System.nanoTime() - started) / 1e9, Double.parseDouble(shown.substring(7)), 0.15);
    }

    @Test
    public void clickTurnsEachRectangleUnderThePointerRedAndTheScoreTextCountsThem() throws Exception
    {
        List<Rectangle> rectangles = rectangles();
        // Parking every rectangle at (5, 5), outside the visible -1 to 1 range, leaves only the
        // two moved to the origin under the centre click, which must turn both red and count two.
        for (Rectangle r : rectangles)
            moveTo(r, 5, 5);
        moveTo(rectangles.get(0), 0, 0);
        moveTo(rectangles.get(1), 0, 0);
        click(panel.getWidth() / 2, panel.getHeight() / 2);
        click(panel.getWidth() / 4, panel.getHeight() / 4);
        // Clicks only queue actions; two frames let the loop run them.
        waitFrames(2);
        assertEquals(Color.red, rectangles.get(0).getColor());
        assertEquals(Color.red, rectangles.get(1).getColor());
        assertEquals(Color.white, rectangles.get(2).getColor());
        assertEquals("Score = 2", text("Score"));
    }

    @Test
    public void spaceAddsOneRectangleOfARandomColourEvenWhenTheKeyRepeats() throws Exception
    {
        // The bare press leaves Space held, so the press inside key() arrives as a repeat; exactly
        // eleven rectangles shows that the repeat added nothing.
        keyEvent(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        key(KeyEvent.VK_SPACE);
        assertEquals(11, rectangles().size());
        assertNotEquals(Color.white, rectangles().get(10).getColor());
    }

    @Test
    public void pauseStopsJitterAndTimeWhileClicksStillScoreAndShowAfterResuming() throws Exception
    {
        key(KeyEvent.VK_P);
        Rectangle target = rectangles().get(0);
        moveTo(target, 0, 0);
        click(panel.getWidth() / 2, panel.getHeight() / 2);
        String time = text("Time");
        Point3D still = rectangles().get(1).getTranslation();
        waitFrames(12);
        // Over twelve paused frames the time text and rectangle 1's x must stay exactly the same;
        // the hit shows at once in the colour but reaches the score text only after resuming.
        assertEquals(time, text("Time"));
        assertEquals(still.getX(), rectangles().get(1).getTranslation().getX(), 0);
        assertEquals(Color.red, target.getColor());
        assertEquals("Score = 0", text("Score"));
        key(KeyEvent.VK_P);
        assertEquals("Score = 1", text("Score"));
        assertNotEquals(still.getX(), rectangles().get(1).getTranslation().getX(), 0);
    }

    @Test
    public void horizontalDragMovesTheRectanglesNotTheTextAndLeavesSizesAlone() throws Exception
    {
        // Pausing stops jitter, so the only movement measured is the drag's.
        key(KeyEvent.VK_P);
        List<Point3D> before = translations(game);
        // The 30-pixel drag arrives as moves of 10 and 20 pixels; rectangles must shift x by -0.3
        // in total, 0.01 world units per pixel against the drag, while the text stays put.
        drag(30, 0);
        List<Point3D> after = translations(game);
        int i = 0;
        for (SceneNode node : game.getGameWorld())
        {
            double moved = node instanceof Rectangle ? 0.3 : 0;
            assertEquals(before.get(i).getX() - moved, after.get(i).getX(), 1e-5);
            assertEquals(before.get(i).getY(), after.get(i++).getY(), 0);
            assertEquals(1, node.getScale().getY(), 0);
        }
    }

    @Test
    public void verticalDragScalesEveryNodeInPlace() throws Exception
    {
        key(KeyEvent.VK_P);
        List<Point3D> before = translations(game);
        // A 10-pixel downward drag arrives as 3 then 7 pixels; each move scales by 1 + 0.01 per
        // pixel, so both axes should reach 1.03 times 1.07 = 1.1021.
        drag(0, 10);
        for (SceneNode node : game.getGameWorld())
        {
            assertEquals(1.03 * 1.07, node.getScale().getX(), 1e-6);
            assertEquals(1.03 * 1.07, node.getScale().getY(), 1e-6);
        }
        assertEquals(before.get(0).getX(), translations(game).get(0).getX(), 0);
    }

    @Test
    public void escapeClosesTheWindowAndEndsTheGame() throws Exception
    {
        keyEvent(KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE);
        // After Escape the loop thread must finish within five seconds and the window must be
        // disposed, which leaves the panel no longer displayable.
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertFalse(panel.isDisplayable());
    }

    @Test
    public void rectanglesDrawnInTheCornersAreHitByClicksInTheCorners() throws Exception
    {
        key(KeyEvent.VK_P);
        Rectangle topLeft = rectangles().get(0), bottomRight = rectangles().get(1);
        // Near-corner positions test the world-to-pixel mapping: (-0.99, 0.99) lies under the
        // top-left pixel and (0.99, -0.99) under the bottom-right one.
        moveTo(topLeft, -0.99, 0.99);
        moveTo(bottomRight, 0.99, -0.99);
        int right = panel.getWidth() - 1, bottom = panel.getHeight() - 1;
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting into an offscreen image lets the test read pixels without capturing the screen;
        // white at both corner pixels shows that the rectangles are drawn there.
        panel.paint(image.getGraphics());
        assertEquals(Color.white.getRGB(), image.getRGB(0, 0));
        assertEquals(Color.white.getRGB(), image.getRGB(right, bottom));
        // Clicks at the same corner pixels must each hit only the rectangle drawn there.
        click(0, 0);
        assertEquals(Color.red, topLeft.getColor());
        assertEquals(Color.white, bottomRight.getColor());
        click(right, bottom);
        assertEquals(Color.red, bottomRight.getColor());
    }

    private static List<Point3D> translations(Jitterbug game)
    {
        List<Point3D> translations = new ArrayList<>();
        for (SceneNode node : game.getGameWorld())
            translations.add(node.getTranslation());
        return translations;
    }

    private List<Rectangle> rectangles()
    {
        List<Rectangle> rectangles = new ArrayList<>();
        for (SceneNode node : game.getGameWorld())
            if (node instanceof Rectangle)
                rectangles.add((Rectangle) node);
        return rectangles;
    }

    private String text(String prefix)
    {
        for (SceneNode node : game.getGameWorld())
            if (node instanceof HUDString && ((HUDString) node).getText().startsWith(prefix))
                return ((HUDString) node).getText();
        // Null means no HUD string starts with the prefix.
        return null;
    }

    private static void moveTo(Rectangle r, double x, double y)
    {
        // Only relative translation exists, so the difference is applied: a rectangle at (0.2,
        // -0.1) moved to (0, 0) is translated by (-0.2, 0.1).
        Point3D at = r.getTranslation();
        r.translate((float) (x - at.getX()), (float) (y - at.getY()), 0);
    }

    private void waitFrames(int count) throws InterruptedException
    {
        // Gives up after 500 sleeps of 10 ms, about five seconds, without failing; a missed frame
        // shows up in the later assertions instead.
        int until = game.frames + count;
        for (int i = 0; i < 500 && game.frames < until; i++)
            Thread.sleep(10);
    }

    private void keyEvent(int id, int code)
    {
        // dispatchEvent runs the panel's listeners on this calling thread before it returns.
        panel.dispatchEvent(new KeyEvent(panel, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private void key(int code) throws InterruptedException
    {
        keyEvent(KeyEvent.KEY_PRESSED, code);
        keyEvent(KeyEvent.KEY_RELEASED, code);
        // Two frames let the loop run the action queued by the press.
        waitFrames(2);
    }

    private void mouse(int id, int x, int y)
    {
        panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                false, MouseEvent.BUTTON1));
    }

    private void click(int x, int y)
    {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    /** Drags from (100, 100) in two moves, a third of the way and then the rest. */
    private void drag(int dx, int dy) throws InterruptedException
    {
        mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
        // Integer division sets the midpoint: dx 30 gives 110 then 130, and dy 10 gives 103 then
        // 110.
        mouse(MouseEvent.MOUSE_DRAGGED, 100 + dx / 3, 100 + dy / 3);
        mouse(MouseEvent.MOUSE_DRAGGED, 100 + dx, 100 + dy);
        mouse(MouseEvent.MOUSE_RELEASED, 100 + dx, 100 + dy);
        waitFrames(2);
    }
}
