// Stand-in for the emulator detector library: it reports an emulator when one of the named
// packages is installed on the device.
package com.framgia.android.emulator;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class EmulatorDetector
{
    public interface OnEmulatorDetectorListener
    {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packages = new ArrayList<String>();

    private EmulatorDetector(Context context)
    {
        this.context = context;
    }

    public static EmulatorDetector with(Context context)
    {
        return new EmulatorDetector(context);
    }

    // The library's two options: this stand-in takes them and has no use for them
    public EmulatorDetector setCheckTelephony(boolean value)
    {
        return this;
    }

    public EmulatorDetector setDebug(boolean value)
    {
        return this;
    }

    public EmulatorDetector addPackageName(String packageName)
    {
        packages.add(packageName);
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener)
    {
        for (String packageName : packages)
        {
            try
            {
                context.getPackageManager().getPackageInfo(packageName, 0);
                listener.onResult(true);
                return;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // not installed
            }
        }
        listener.onResult(false);
    }
}
