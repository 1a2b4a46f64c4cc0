// Stand-in for OpenCV's Imgproc: hands on to org.bytedeco.opencv's opencv_imgproc.
package org.opencv.imgproc;

import org.bytedeco.opencv.global.opencv_imgproc;
import org.opencv.core.Mat;
import org.opencv.core.c;
import org.opencv.core.d;
import org.opencv.core.e;

public class Imgproc
{
    // cvtColor
    public static void a(Mat src, Mat dst, int code)
    {
        opencv_imgproc.cvtColor(src.nativeObj, dst.nativeObj, code);
    }

    public static void a(Mat src, Mat dst, e size, double fx, double fy, int interpolation)
    {
        opencv_imgproc.resize(src.nativeObj, dst.nativeObj, size.size(), fx, fy, interpolation);
    }

    public static void a(Mat src, Mat dst, e size)
    {
        opencv_imgproc.resize(src.nativeObj, dst.nativeObj, size.size());
    }

    public static void a(Mat img, String text, c org, int fontFace, double fontScale, d color, int thickness)
    {
        opencv_imgproc.putText(img.nativeObj, text, org.point(), fontFace, fontScale, color.scalar(), thickness,
                opencv_imgproc.LINE_8, false);
    }

    public static void a(Mat image, Mat mask, c seedPoint, d newVal)
    {
        opencv_imgproc.floodFill(image.nativeObj, mask.nativeObj, seedPoint.point(), newVal.scalar());
    }

    public static void b(Mat src, Mat dst, Mat kernel)
    {
        opencv_imgproc.erode(src.nativeObj, dst.nativeObj, kernel.nativeObj);
    }

    public static void a(Mat src, Mat dst, Mat kernel)
    {
        opencv_imgproc.dilate(src.nativeObj, dst.nativeObj, kernel.nativeObj);
    }
}
