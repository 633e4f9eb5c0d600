// Stand-in for the picker library's options picker: up to three independent wheels of options whose picked indexes go to an OnOptionsSelectListener.
package picker.wheel.time;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import picker.wheel.time.listener.CustomLayoutListener;

public class OptionsPicker extends BasePicker {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final WheelView[] wheels = new WheelView[3];

    private OptionsPicker(Builder b) {
        super(b.context, b.decorView, b.layoutRes, b.customListener, "optionspicker");
        builder = b;
    }

    /** One wheel per non-null list, each starting on its setSelectOptions index. */
    public void setNPicker(List<String> options1, List<String> options2, List<String> options3) {
        wheelRow.removeAllViews();
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
            if (lists[i] == null) continue;
            wheels[i] = addWheel(builder.contentTextSize, builder.lineSpacing, builder.textColorCenter, builder.dividerColor);
            wheels[i].setItems((List<String>) lists[i]);
            wheels[i].setCurrentItem(builder.selectOptions[i]);
        }
    }

    /** Hands the picked indexes (0 for a missing wheel) to the listener. */
    public void returnData() {
        if (builder.listener == null) return;
        builder.listener.onOptionsSelect(index(0), index(1), index(2), null);
    }

    private int index(int i) { return wheels[i] == null ? 0 : wheels[i].getCurrentItem(); }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomLayoutListener customListener;
        private int contentTextSize = 18;
        private int textColorCenter = 0xFF2A2A2A;
        private float lineSpacing = 1.6f;
        private int dividerColor = 0xFFD5D5D5;
        private final int[] selectOptions = new int[3];
        private ViewGroup decorView;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The layout shown; its view with id "optionspicker" (a LinearLayout) holds the wheels. */
        public Builder setLayoutRes(int res, CustomLayoutListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** Item text size in dp. */
        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacing = multiplier;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            selectOptions[0] = option1;
            selectOptions[1] = option2;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public OptionsPicker build() { return new OptionsPicker(this); }
    }
}
