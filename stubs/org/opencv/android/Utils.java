// Stand-in for OpenCV's Android Utils, whose bitmap calls need Android's natives: resources and
// bitmaps to Mats and back, through OpenCV's Java classes.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class Utils
{
    // A drawable resource decoded to a 3-channel BGR Mat
    public static Mat loadResource(Context context, int resourceId) throws IOException
    {
        byte[] bytes;
        try (InputStream stream = context.getResources().openRawResource(resourceId))
        {
            bytes = stream.readAllBytes();
        }
        // IMREAD_COLOR always gives three channels, while OpenCV's loadResource decodes unchanged
        // and keeps an alpha channel.
        return Imgcodecs.imdecode(new MatOfByte(bytes), Imgcodecs.IMREAD_COLOR);
    }

    // Bitmap to an RGBA Mat
    public static void bitmapToMat(Bitmap bitmap, Mat mat)
    {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels yields unpremultiplied colours, while OpenCV's bitmapToMat copies the bitmap's
        // premultiplied memory by default.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++)
        {
            rgba[i * 4] = (byte) (pixels[i] >> 16);
            rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
            rgba[i * 4 + 2] = (byte) pixels[i];
            rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    // A 1-, 3- (RGB) or 4-channel (RGBA) Mat to the bitmap
    public static void matToBitmap(Mat mat, Bitmap bitmap)
    {
        Mat rgba = new Mat();
        switch (mat.channels())
        {
            case 1:
                Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
                break;
            case 3:
                Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
                break;
            default:
                mat.copyTo(rgba);
                break;
        }
        byte[] bytes = new byte[rgba.rows() * rgba.cols() * 4];
        rgba.get(0, 0, bytes);
        int[] pixels = new int[bytes.length / 4];
        for (int i = 0; i < pixels.length; i++)
        {
            pixels[i] = (bytes[i * 4 + 3] & 0xff) << 24 | (bytes[i * 4] & 0xff) << 16
                    | (bytes[i * 4 + 1] & 0xff) << 8 | (bytes[i * 4 + 2] & 0xff);
        }
        // The Mat's size is not checked against the bitmap's, a match that OpenCV's matToBitmap
        // requires.
        bitmap.setPixels(pixels, 0, rgba.cols(), 0, 0, rgba.cols(), rgba.rows());
    }
}
