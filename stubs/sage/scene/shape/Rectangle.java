// Stand-in for the sage engine's rectangle shape: a plain replacement written from what JitterBug calls.
package sage.scene.shape;

import graphicslib3D.Point3D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import sage.scene.SceneNode;

/** A width x height rectangle, in world units, centred on its translation. */
public class Rectangle extends SceneNode
{
    private final float width, height;
    private Color color = Color.white;

    public Rectangle(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    public boolean contains(Point3D p)
    {
        return Math.abs((p.getX() - x) / scaleX) <= width / 2 && Math.abs((p.getY() - y) / scaleY) <= height / 2;
    }

    public void draw(Graphics2D g, int w, int h)
    {
        double halfWidth = width * scaleX / 2, halfHeight = height * scaleY / 2;
        g.setColor(color);
        g.fill(new Rectangle2D.Double((x - halfWidth + 1) / 2 * w, h - (y + halfHeight + 1) / 2 * h,
                halfWidth * w, halfHeight * h));
    }
}
