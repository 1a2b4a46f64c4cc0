// Stand-in for the design library's Snackbar: a bar at the bottom of the activity's content with
// its text and an action; one shows at a time.
package android.support.design.widget;

import android.graphics.Color;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar
{
    public static final int LENGTH_INDEFINITE = -2, LENGTH_SHORT = -1, LENGTH_LONG = 0;
    private static Snackbar showing;
    private final ViewGroup parent;
    private final LinearLayout bar;
    private final Button action;
    private int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration)
    {
        this.parent = parent;
        this.duration = duration;
        bar = new LinearLayout(parent.getContext());
        bar.setBackgroundColor(Color.rgb(50, 50, 50));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(24, 16, 24, 16);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        action = new Button(parent.getContext());
        action.setTextColor(Color.rgb(255, 193, 7));
        action.setBackgroundColor(Color.TRANSPARENT);
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    public static Snackbar make(View view, CharSequence text, int duration)
    {
        return new Snackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content), text, duration);
    }

    public Snackbar setDuration(int duration)
    {
        this.duration = duration;
        return this;
    }

    public View getView()
    {
        return bar;
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener)
    {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public void show()
    {
        if (showing != null)
        {
            showing.dismiss();
        }
        showing = this;
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE)
        {
            bar.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    dismiss();
                }
            }, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    private void dismiss()
    {
        parent.removeView(bar);
        if (showing == this)
        {
            showing = null;
        }
    }
}
