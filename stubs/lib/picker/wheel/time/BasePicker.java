// Stand-in for the picker library's base picker view: shows a custom layout with a row of wheels at the bottom of the screen over a dimmed backdrop.
package picker.wheel.time;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import picker.wheel.time.listener.CustomLayoutListener;

public abstract class BasePicker {
    protected final Context context;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    /** The row the wheels go in: the view with id containerIdName in the custom layout, else a row added under it. */
    protected final LinearLayout wheelRow;

    protected BasePicker(Context context, ViewGroup decorView, int layoutRes, CustomLayoutListener customListener, String containerIdName) {
        this.context = context;
        this.decorView = decorView != null ? decorView : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });
        View content = LayoutInflater.from(context).inflate(layoutRes, rootView, false);
        content.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(content, lp);
        View row = content.findViewById(context.getResources().getIdentifier(containerIdName, "id", context.getPackageName()));
        if (row instanceof LinearLayout) {
            wheelRow = (LinearLayout) row;
        } else {
            wheelRow = new LinearLayout(context);
            ((ViewGroup) content).addView(wheelRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        if (customListener != null) customListener.customLayout(content);
    }

    protected WheelView addWheel(float textSizeDp, float lineSpacing, int centerColor, int dividerColor) {
        WheelView wheel = new WheelView(context);
        wheel.setStyle(textSizeDp, lineSpacing, centerColor, dividerColor);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        if (!isShowing()) decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() { return rootView.getParent() != null; }

    public void dismiss() {
        if (isShowing()) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
}
