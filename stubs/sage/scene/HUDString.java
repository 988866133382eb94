// Stand-in for the sage engine's HUD text: a plain replacement written from what JitterBug calls.
package sage.scene;

import java.awt.Color;
import java.awt.Graphics2D;

public class HUDString extends SceneNode
{
    private String text;
    /** The text's place as fractions of the window from its bottom-left corner. */
    private double locationX, locationY;

    public HUDString(String text)
    {
        this.text = text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setLocation(double x, double y)
    {
        locationX = x;
        locationY = y;
    }

    /** The translation, in world units (2 across the window), adds to the place. */
    public void draw(Graphics2D g, int w, int h)
    {
        g.setColor(Color.lightGray);
        g.drawString(text, (float) ((locationX + x / 2) * w), (float) (h - (locationY + y / 2) * h));
    }
}
