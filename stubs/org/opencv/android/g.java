// Stand-in for OpenCV's Android loader: loads org.bytedeco.opencv's natives.
package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.global.opencv_core;

public class g
{
    // Loads the natives: true on success
    public static boolean a()
    {
        try
        {
            Loader.load(opencv_core.class);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    // Loads the natives, then tells the callback: 0 on success, 255 on failure
    public static boolean a(String version, Context context, b callback)
    {
        boolean loaded = a();
        callback.a(loaded ? 0 : 255);
        return loaded;
    }
}
