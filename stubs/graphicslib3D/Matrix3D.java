// Stand-in for graphicslib3D's Matrix3D: written from what JitterBug calls, not the library itself.
package graphicslib3D;

public class Matrix3D
{
    /** 16 values, row by row. */
    final double[] values;

    public Matrix3D(double[] values)
    {
        this.values = values;
    }

    /** The inverse, by Gauss-Jordan elimination with partial pivoting. */
    public Matrix3D inverse()
    {
        double[][] a = new double[4][8];
        for (int r = 0; r < 4; r++)
        {
            System.arraycopy(values, r * 4, a[r], 0, 4);
            a[r][4 + r] = 1;
        }
        for (int p = 0; p < 4; p++)
        {
            int best = p;
            for (int r = p + 1; r < 4; r++)
                if (Math.abs(a[r][p]) > Math.abs(a[best][p]))
                    best = r;
            double[] row = a[best];
            a[best] = a[p];
            a[p] = row;
            double pivot = row[p];
            for (int c = 0; c < 8; c++)
                row[c] /= pivot;
            for (int r = 0; r < 4; r++)
            {
                double f = a[r][p];
                if (r != p)
                    for (int c = 0; c < 8; c++)
                        a[r][c] -= f * row[c];
            }
        }
        double[] inverse = new double[16];
        for (int r = 0; r < 4; r++)
            System.arraycopy(a[r], 4, inverse, r * 4, 4);
        return new Matrix3D(inverse);
    }
}
