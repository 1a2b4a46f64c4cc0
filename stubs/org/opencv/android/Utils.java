// Stand-in for OpenCV's Android Utils: resources and bitmaps to Mats and back, through
// org.bytedeco.opencv.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.global.opencv_imgcodecs;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.opencv.core.Mat;

public class Utils
{
    // A drawable resource decoded to a 3-channel BGR Mat
    public static Mat a(Context context, int resourceId) throws IOException
    {
        byte[] bytes;
        try (InputStream stream = context.getResources().openRawResource(resourceId))
        {
            bytes = stream.readAllBytes();
        }
        org.bytedeco.opencv.opencv_core.Mat encoded = new org.bytedeco.opencv.opencv_core.Mat(new BytePointer(bytes));
        return new Mat(opencv_imgcodecs.imdecode(encoded, opencv_imgcodecs.IMREAD_COLOR));
    }

    // Bitmap to an RGBA Mat
    public static void a(Bitmap bitmap, Mat mat)
    {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++)
        {
            rgba[i * 4] = (byte) (pixels[i] >> 16);
            rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
            rgba[i * 4 + 2] = (byte) pixels[i];
            rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        mat.nativeObj.create(height, width, opencv_core.CV_8UC4);
        mat.nativeObj.data().put(rgba);
    }

    // A 1-, 3- (RGB) or 4-channel (RGBA) Mat to the bitmap
    public static void a(Mat mat, Bitmap bitmap)
    {
        org.bytedeco.opencv.opencv_core.Mat rgba = new org.bytedeco.opencv.opencv_core.Mat();
        switch (mat.nativeObj.channels())
        {
            case 1:
                opencv_imgproc.cvtColor(mat.nativeObj, rgba, opencv_imgproc.COLOR_GRAY2RGBA);
                break;
            case 3:
                opencv_imgproc.cvtColor(mat.nativeObj, rgba, opencv_imgproc.COLOR_RGB2RGBA);
                break;
            default:
                mat.nativeObj.copyTo(rgba);
                break;
        }
        byte[] bytes = new byte[rgba.rows() * rgba.cols() * 4];
        rgba.data().get(bytes);
        int[] pixels = new int[bytes.length / 4];
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = (bytes[i * 4 + 3] & 0xff) << 24 | (bytes[i * 4] & 0xff) << 16
                    | (bytes[i * 4 + 1] & 0xff) << 8 | (bytes[i * 4 + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, rgba.cols(), 0, 0, rgba.cols(), rgba.rows());
    }
}
