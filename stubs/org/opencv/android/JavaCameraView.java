// Stand-in for OpenCV's JavaCameraView, the camera being a device: while enabled it feeds the
// listener a plain synthetic RGBA scene, a new Mat per frame.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.core.Mat;
import org.opencv.core.d;

public class JavaCameraView extends c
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
    public synchronized void a()
    {
        if (frames != null)
        {
            return;
        }
        enabled = true;
        frames = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                listener.a(WIDTH, HEIGHT);
                started = true;
                for (int n = 0; enabled; n++)
                {
                    final Mat frame = scene(n);
                    listener.a(new a()
                    {
                        @Override
                        public Mat a()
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
    public synchronized void b()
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
            listener.k();
        }
    }

    // Sky, ground and a square that moves from frame to frame
    private static Mat scene(int n)
    {
        Mat frame = new Mat(HEIGHT, WIDTH, org.opencv.core.a.c);
        frame.a(new d(120.0, 170.0, 230.0, 255.0));
        frame.a(HEIGHT / 2, HEIGHT, 0, WIDTH).a(new d(70.0, 140.0, 60.0, 255.0));
        int x = (n * 8) % (WIDTH - 100);
        frame.a(190, 290, x, x + 100).a(new d(230.0, 200.0, 40.0, 255.0));
        return frame;
    }
}
