// Stand-in for the sage engine's scene node: a plain replacement written from what JitterBug calls.
package sage.scene;

import graphicslib3D.Point3D;

import java.awt.Graphics2D;

public abstract class SceneNode
{
    protected float x, y, z;
    protected float scaleX = 1, scaleY = 1, scaleZ = 1;

    public void translate(float tx, float ty, float tz)
    {
        x += tx;
        y += ty;
        z += tz;
    }

    /** Multiplies the size only; the translation stays. */
    public void scale(float sx, float sy, float sz)
    {
        scaleX *= sx;
        scaleY *= sy;
        scaleZ *= sz;
    }

    public Point3D getTranslation()
    {
        return new Point3D(x, y, z);
    }

    public Point3D getScale()
    {
        return new Point3D(scaleX, scaleY, scaleZ);
    }

    /** Draws the node on a width x height picture of the world's x and y from -1 to 1. */
    public abstract void draw(Graphics2D g, int width, int height);
}
