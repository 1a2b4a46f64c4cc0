// Stand-in for OpenCV's camera view base: a View that, while enabled, hands each frame to its
// listener.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;

public abstract class c extends View
{
    // A frame from the camera
    public interface a
    {
        Mat a();
    }

    public interface c_2
    {
        Mat a(a inputFrame);

        void a(int width, int height);

        void k();
    }

    protected c_2 listener;

    public c(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCvCameraViewListener(c_2 listener)
    {
        this.listener = listener;
    }

    // enable
    public abstract void a();

    // disable
    public abstract void b();
}
