// Stand-in for OpenCV's loader callback.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class b
{
    public b(Context context)
    {
    }

    // 0: loaded
    public void a(int status)
    {
        if (status != 0)
        {
            Log.e("OpenCVLoader", "OpenCV did not load: " + status);
        }
    }
}
