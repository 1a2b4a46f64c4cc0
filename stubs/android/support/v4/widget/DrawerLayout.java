// Stand-in for the support library's DrawerLayout: a FrameLayout whose drawers are the visible
// children laid at an edge.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout
{
    public DrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Whether a drawer at the gravity's edge is open
    public boolean isDrawerOpen(int gravity)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY && (childGravity & gravity) == gravity && child.getVisibility() == VISIBLE)
            {
                return true;
            }
        }
        return false;
    }
}
