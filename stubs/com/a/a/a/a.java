// Stand-in for the emulator detector library: it reports an emulator when one of the named
// packages is installed on the device.
package com.a.a.a;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class a
{
    public interface a_2
    {
        void a(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packages = new ArrayList<String>();

    private a(Context context)
    {
        this.context = context;
    }

    public static a a(Context context)
    {
        return new a(context);
    }

    // The library's two options: this stand-in takes them and has no use for them
    public a b(boolean value)
    {
        return this;
    }

    public a a(boolean value)
    {
        return this;
    }

    public a a(String packageName)
    {
        packages.add(packageName);
        return this;
    }

    public void a(a_2 listener)
    {
        for (String packageName : packages)
        {
            try
            {
                context.getPackageManager().getPackageInfo(packageName, 0);
                listener.a(true);
                return;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // not installed
            }
        }
        listener.a(false);
    }
}
