// Stand-in for the support library's drawer toggle: it shows the action bar's home indicator
// while enabled.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class ActionBarDrawerToggle
{
    private final Activity activity;
    private boolean enabled;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout)
    {
        this.activity = activity;
    }

    // Syncs the indicator with the toggle's state
    public void syncState()
    {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setDrawerIndicatorEnabled(boolean enabled)
    {
        this.enabled = enabled;
        syncState();
    }
}
