// Stand-in for OpenCV's Mat: hands on to org.bytedeco.opencv's Mat; a submat shares its
// parent's data.
package org.opencv.core;

import org.bytedeco.javacpp.indexer.Indexer;
import org.bytedeco.opencv.opencv_core.Range;

public class Mat
{
    public final org.bytedeco.opencv.opencv_core.Mat nativeObj;

    public Mat(org.bytedeco.opencv.opencv_core.Mat nativeObj)
    {
        this.nativeObj = nativeObj;
    }

    public Mat()
    {
        this(new org.bytedeco.opencv.opencv_core.Mat());
    }

    public Mat(int rows, int cols, int type)
    {
        this(new org.bytedeco.opencv.opencv_core.Mat(rows, cols, type));
    }

    // ones
    public static Mat b(int rows, int cols, int type)
    {
        return new Mat(org.bytedeco.opencv.opencv_core.Mat.ones(rows, cols, type).asMat());
    }

    // zeros
    public static Mat c(int rows, int cols, int type)
    {
        return new Mat(org.bytedeco.opencv.opencv_core.Mat.zeros(rows, cols, type).asMat());
    }

    // rows
    public int k()
    {
        return nativeObj.rows();
    }

    public int h()
    {
        return k();
    }

    // cols
    public int l()
    {
        return nativeObj.cols();
    }

    public int b()
    {
        return l();
    }

    public e i()
    {
        return new e(l(), k());
    }

    public int j()
    {
        return nativeObj.type();
    }

    public void g()
    {
        nativeObj.release();
    }

    // submat
    public Mat a(int rowStart, int rowEnd, int colStart, int colEnd)
    {
        return new Mat(nativeObj.apply(new Range(rowStart, rowEnd), new Range(colStart, colEnd)));
    }

    // copyTo
    public void a(Mat dst)
    {
        nativeObj.copyTo(dst.nativeObj);
    }

    // convertTo
    public void a(Mat dst, int type)
    {
        nativeObj.convertTo(dst.nativeObj, type);
    }

    public void a(Mat dst, int type, double alpha, double beta)
    {
        nativeObj.convertTo(dst.nativeObj, type, alpha, beta);
    }

    // The element's channels
    public double[] a(int row, int col)
    {
        try (Indexer indexer = nativeObj.createIndexer())
        {
            double[] values = new double[nativeObj.channels()];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = indexer.getDouble(row, col, i);
            }
            return values;
        }
    }

    // Puts the values from (row, col) on, row by row
    public void a(int row, int col, double[] data)
    {
        int channels = nativeObj.channels();
        long start = ((long) row * l() + col) * channels;
        try (Indexer indexer = nativeObj.createIndexer())
        {
            for (int i = 0; i < data.length; i++)
            {
                long at = start + i;
                indexer.putDouble(new long[]{at / channels / l(), at / channels % l(), at % channels}, data[i]);
            }
        }
    }

    public void a(int row, int col, int[] data)
    {
        double[] values = new double[data.length];
        for (int i = 0; i < data.length; i++)
        {
            values[i] = data[i];
        }
        a(row, col, values);
    }

    // setTo
    public void a(d value)
    {
        nativeObj.put(value.scalar());
    }
}
