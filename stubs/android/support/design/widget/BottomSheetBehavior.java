// Stand-in for the design library's BottomSheetBehavior: the sheet starts collapsed (4) showing
// its first row, a tap expands it (3), and each change of state goes to the callback.
package android.support.design.widget;

import android.view.View;
import android.view.ViewGroup;

public class BottomSheetBehavior
{
    public abstract static class a
    {
        public abstract void a(View bottomSheet, float slideOffset);

        public abstract void a(View bottomSheet, int newState);
    }

    private final View sheet;
    private a callback;
    private int state = 4;

    private BottomSheetBehavior(View sheet)
    {
        this.sheet = sheet;
        sheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                place();
            }
        });
        sheet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                b(3);
            }
        });
    }

    public static BottomSheetBehavior b(View sheet)
    {
        return new BottomSheetBehavior(sheet);
    }

    public void a(a callback)
    {
        this.callback = callback;
    }

    public int a()
    {
        return state;
    }

    // 3: expanded, 4: collapsed
    public void b(int newState)
    {
        if (newState == state)
        {
            return;
        }
        state = newState;
        place();
        if (callback != null)
        {
            callback.a(sheet, newState);
        }
    }

    private void place()
    {
        View firstRow = ((ViewGroup) sheet).getChildAt(0);
        sheet.setTranslationY(state == 3 ? 0 : sheet.getHeight() - firstRow.getBottom());
    }
}
