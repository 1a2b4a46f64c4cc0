// Stand-in for OpenCV's MatOfInt: a list of ints.
package org.opencv.core;

public class b
{
    public final int[] values;

    public b(int... values)
    {
        this.values = values;
    }
}
