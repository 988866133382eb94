// Stand-in for graphicslib3D's Point3D: written from what JitterBug calls, not the library itself.
package graphicslib3D;

public class Point3D
{
    private final double x, y, z;

    public Point3D(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    /** The point as the row vector (x, y, z, 1) times m. */
    public Point3D mult(Matrix3D m)
    {
        double[] v = {x, y, z, 1};
        double[] r = new double[3];
        for (int c = 0; c < 3; c++)
            for (int k = 0; k < 4; k++)
                r[c] += v[k] * m.values[k * 4 + c];
        return new Point3D(r[0], r[1], r[2]);
    }
}
