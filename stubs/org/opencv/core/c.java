// Stand-in for OpenCV's Point.
package org.opencv.core;

import org.bytedeco.opencv.opencv_core.Point;

public class c
{
    private final double x, y;

    public c(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public Point point()
    {
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
