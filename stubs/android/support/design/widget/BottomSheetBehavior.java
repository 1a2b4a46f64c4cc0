// Stand-in for the design library's BottomSheetBehavior: the sheet starts collapsed showing its
// first row, a tap expands it, and each change of state goes to the callback.
package android.support.design.widget;

import android.view.View;
import android.view.ViewGroup;

public class BottomSheetBehavior
{
    public static final int STATE_EXPANDED = 3, STATE_COLLAPSED = 4;

    public abstract static class BottomSheetCallback
    {
        public abstract void onSlide(View bottomSheet, float slideOffset);

        public abstract void onStateChanged(View bottomSheet, int newState);
    }

    private final View sheet;
    private BottomSheetCallback callback;
    private int state = STATE_COLLAPSED;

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
                setState(STATE_EXPANDED);
            }
        });
    }

    public static BottomSheetBehavior from(View sheet)
    {
        return new BottomSheetBehavior(sheet);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback)
    {
        this.callback = callback;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int newState)
    {
        if (newState == state)
        {
            return;
        }
        state = newState;
        place();
        if (callback != null)
        {
            callback.onStateChanged(sheet, newState);
        }
    }

    private void place()
    {
        View firstRow = ((ViewGroup) sheet).getChildAt(0);
        sheet.setTranslationY(state == STATE_EXPANDED ? 0 : sheet.getHeight() - firstRow.getBottom());
    }
}
