// Stand-in for OpenCV's Android loader: loads the natives of OpenCV's own Java classes
// (org.opencv.core and the others), which org.bytedeco:opencv carries.
package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader
{
    // Loads the natives: true on success
    public static boolean initDebug()
    {
        try
        {
            Loader.load(opencv_java.class);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    // Loads the natives, then tells the callback
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback)
    {
        boolean loaded = initDebug();
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
