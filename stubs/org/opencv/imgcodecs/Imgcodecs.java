// Stand-in for OpenCV's Imgcodecs: hands on to org.bytedeco.opencv's opencv_imgcodecs.
package org.opencv.imgcodecs;

import org.bytedeco.opencv.global.opencv_imgcodecs;
import org.opencv.core.Mat;
import org.opencv.core.b;

public class Imgcodecs
{
    // imwrite with (parameter, value) pairs
    public static boolean a(String filename, Mat img, b params)
    {
        return opencv_imgcodecs.imwrite(filename, img.nativeObj, params.values);
    }
}
