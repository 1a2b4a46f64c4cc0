// Stand-in for OpenCV's loader callback.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class BaseLoaderCallback implements LoaderCallbackInterface
{
    public BaseLoaderCallback(Context context)
    {
    }

    @Override
    public void onManagerConnected(int status)
    {
        // A failure status is only logged here; OpenCV's BaseLoaderCallback shows an error dialog
        // instead.
        if (status != SUCCESS)
        {
            Log.e("OpenCVLoader", "OpenCV did not load: " + status);
        }
    }
}
