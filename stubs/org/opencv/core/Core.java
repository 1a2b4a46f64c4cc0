// Stand-in for OpenCV's Core: hands on to org.bytedeco.opencv's opencv_core.
package org.opencv.core;

import org.bytedeco.opencv.global.opencv_core;

public class Core
{
    // multiply by a scalar
    public static void a(Mat src, d value, Mat dst)
    {
        org.bytedeco.opencv.opencv_core.Mat factor = new org.bytedeco.opencv.opencv_core.Mat(src.k(), src.l(),
                opencv_core.CV_64FC(src.nativeObj.channels()), value.scalar());
        opencv_core.multiply(src.nativeObj, factor, dst.nativeObj, 1.0, src.nativeObj.depth());
    }

    public static void a(Mat src1, double alpha, Mat src2, double beta, double gamma, Mat dst, int dtype)
    {
        opencv_core.addWeighted(src1.nativeObj, alpha, src2.nativeObj, beta, gamma, dst.nativeObj, dtype);
    }

    public static void a(Mat src1, Mat src2, Mat dst)
    {
        opencv_core.bitwise_or(src1.nativeObj, src2.nativeObj, dst.nativeObj);
    }

    public static void a(Mat src, Mat dst)
    {
        opencv_core.bitwise_not(src.nativeObj, dst.nativeObj);
    }

    public static void a(Mat src, Mat dst, int channel)
    {
        opencv_core.extractChannel(src.nativeObj, dst.nativeObj, channel);
    }

    // sum
    public static d a(Mat src)
    {
        org.bytedeco.opencv.opencv_core.Scalar sum = opencv_core.sumElems(src.nativeObj);
        return new d(sum.get(0), sum.get(1), sum.get(2), sum.get(3));
    }

    public static void b(Mat src1, Mat src2, Mat dst)
    {
        opencv_core.divide(src1.nativeObj, src2.nativeObj, dst.nativeObj);
    }

    public static void b(Mat src, Mat dst)
    {
        opencv_core.dct(src.nativeObj, dst.nativeObj);
    }

    public static void b(Mat src, Mat dst, int flipCode)
    {
        opencv_core.flip(src.nativeObj, dst.nativeObj, flipCode);
    }

    public static int b(Mat src)
    {
        return opencv_core.countNonZero(src.nativeObj);
    }

    public static void c(Mat src, Mat dst)
    {
        opencv_core.idct(src.nativeObj, dst.nativeObj);
    }

    public static void c(Mat src, Mat dst, int channel)
    {
        opencv_core.insertChannel(src.nativeObj, dst.nativeObj, channel);
    }

    // The number of threads OpenCV works with
    public static int c()
    {
        return opencv_core.getNumThreads();
    }

    public static void d(Mat src, Mat dst)
    {
        opencv_core.transpose(src.nativeObj, dst.nativeObj);
    }
}
