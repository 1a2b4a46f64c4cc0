// Stand-in for OpenCV's JavaCameraView, the camera being a device: while enabled it feeds the
// listener a plain synthetic RGBA scene, a new Mat per frame.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

public class JavaCameraView extends CameraBridgeViewBase
{
    private static final int WIDTH = 640, HEIGHT = 480;
    private volatile boolean enabled;
    private boolean started;
    private Thread frames;

    public JavaCameraView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public synchronized void enableView()
    {
        if (frames != null)
        {
            return;
        }
        // Frames start at once here, while OpenCV's view waits until its surface exists and it is
        // visible.
        enabled = true;
        frames = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onCameraViewStarted(WIDTH, HEIGHT);
                started = true;
                for (int n = 0; enabled; n++)
                {
                    final Mat frame = scene(n);
                    // The Mat the listener returns is dropped, and a null listener is not checked;
                    // OpenCV's view draws the returned Mat and skips a missing listener.
                    listener.onCameraFrame(new CvCameraViewFrame()
                    {
                        @Override
                        public Mat rgba()
                        {
                            return frame;
                        }
                    });
                    try
                    {
                        Thread.sleep(33);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        });
        frames.start();
    }

    @Override
    public synchronized void disableView()
    {
        if (frames == null)
        {
            return;
        }
        enabled = false;
        try
        {
            frames.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        frames = null;
        if (started)
        {
            started = false;
            listener.onCameraViewStopped();
        }
    }

    // Sky, ground and a square that moves from frame to frame
    private static Mat scene(int n)
    {
        Mat frame = new Mat(HEIGHT, WIDTH, CvType.CV_8UC4);
        frame.setTo(new Scalar(120.0, 170.0, 230.0, 255.0));
        frame.submat(HEIGHT / 2, HEIGHT, 0, WIDTH).setTo(new Scalar(70.0, 140.0, 60.0, 255.0));
        int x = (n * 8) % (WIDTH - 100);
        frame.submat(190, 290, x, x + 100).setTo(new Scalar(230.0, 200.0, 40.0, 255.0));
        return frame;
    }
}
