// Stand-in for the sage engine's display system: a plain Swing window, not the engine's renderer.
package sage.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

import sage.scene.SceneNode;

/** The game's drawing area, in a window of its own. */
public class DisplaySystem extends JPanel
{
    private final JFrame frame = new JFrame();
    private final Iterable<SceneNode> world;

    public DisplaySystem(Iterable<SceneNode> world)
    {
        this.world = world;
        setPreferredSize(new Dimension(800, 600));
        setBackground(Color.darkGray.darker());
        setFocusable(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(this);
        frame.pack();
        frame.setVisible(true);
        requestFocusInWindow();
    }

    public void setTitle(String title)
    {
        frame.setTitle(title);
    }

    public void close()
    {
        frame.dispose();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        for (SceneNode node : world)
            node.draw((Graphics2D) g, getWidth(), getHeight());
    }
}
