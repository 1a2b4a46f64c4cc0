// Stand-in for OpenCV's Scalar: up to four values, the rest 0.
package org.opencv.core;

import org.bytedeco.opencv.opencv_core.Scalar;

public class d
{
    public final double[] a = new double[4];

    public d(double... values)
    {
        System.arraycopy(values, 0, a, 0, values.length);
    }

    public Scalar scalar()
    {
        return new Scalar(a[0], a[1], a[2], a[3]);
    }
}
