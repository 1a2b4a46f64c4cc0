// Stand-in for OpenCV's camera view base: a View that, while enabled, hands each frame to its
// listener.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends View
{
    // A frame from the camera
    public interface CvCameraViewFrame
    {
        Mat rgba();
    }

    public interface CvCameraViewListener2
    {
        Mat onCameraFrame(CvCameraViewFrame inputFrame);

        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();
    }

    protected CvCameraViewListener2 listener;

    public CameraBridgeViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener)
    {
        this.listener = listener;
    }

    public abstract void enableView();

    public abstract void disableView();
}
