// Stand-in for OpenCV's CvType: the types MainActivity names.
package org.opencv.core;

public class a
{
    public static final int a = 0;   // CV_8U
    public static final int c = 24;  // CV_8UC4
    public static final int m = 4;   // CV_32S
}
