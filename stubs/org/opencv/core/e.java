// Stand-in for OpenCV's Size.
package org.opencv.core;

import org.bytedeco.opencv.opencv_core.Size;

public class e
{
    private final double width, height;

    public e(double width, double height)
    {
        this.width = width;
        this.height = height;
    }

    public Size size()
    {
        return new Size((int) width, (int) height);
    }
}
