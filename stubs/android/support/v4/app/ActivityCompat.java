// Stand-in for the support library's permission request: the answer comes back to the activity's
// onRequestPermissionsResult with the request code.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat
{
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        activity.requestPermissions(permissions, requestCode);
    }
}
