// Stand-in for the picker library's time picker: year/month/day/hour/minute/second wheels (those setType turns on) that hand the picked Date to an OnTimeSelectListener.
package picker.wheel.time;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import picker.wheel.time.listener.CustomLayoutListener;

public class TimePicker extends BasePicker {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Builder builder;
    private final WheelView[] wheels = new WheelView[6];

    private TimePicker(Builder b) {
        super(b.context, b.decorView, b.layoutRes, b.customListener, "timepicker");
        builder = b;
        Calendar date = b.date != null ? b.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            wheels[i] = addWheel(b.contentSize, b.lineSpacing, b.highlightColor, b.dividerColor);
            if (!b.centerLabel) wheels[i].setLabel(b.labels[i]);
        }
        setWheel(0, numbers(START_YEAR, END_YEAR), date.get(Calendar.YEAR) - START_YEAR);
        setWheel(1, b.monthLabels != null ? b.monthLabels : numbers(1, 12), date.get(Calendar.MONTH));
        setWheel(3, numbers(0, 23), date.get(Calendar.HOUR_OF_DAY));
        setWheel(4, numbers(0, 59), date.get(Calendar.MINUTE));
        setWheel(5, numbers(0, 59), date.get(Calendar.SECOND));
        if (wheels[2] != null) {
            wheels[2].setItems(numbers(1, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            wheels[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
            WheelView.OnItemSelectedListener refreshDays = new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    wheels[2].setItems(numbers(1, selectedDate().getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
            };
            if (wheels[0] != null) wheels[0].setOnItemSelectedListener(refreshDays);
            if (wheels[1] != null) wheels[1].setOnItemSelectedListener(refreshDays);
        }
    }

    private void setWheel(int i, List<String> items, int current) {
        if (wheels[i] == null) return;
        wheels[i].setItems(items);
        wheels[i].setCurrentItem(current);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) list.add(String.valueOf(i));
        return list;
    }

    /** The date the wheels show; fields without a wheel keep the starting date's value, the day is kept within the month. */
    private Calendar selectedDate() {
        Calendar c = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int day = builder.date != null ? builder.date.get(Calendar.DAY_OF_MONTH) : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (wheels[0] != null) c.set(Calendar.YEAR, START_YEAR + wheels[0].getCurrentItem());
        if (wheels[1] != null) c.set(Calendar.MONTH, wheels[1].getCurrentItem());
        for (int i = 3; i < 6; i++) if (wheels[i] != null) c.set(FIELDS[i], wheels[i].getCurrentItem());
        if (wheels[2] != null) day = wheels[2].getCurrentItem() + 1;
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    /** Hands the picked date to the listener. */
    public void confirm() {
        if (builder.listener != null) builder.listener.onTimeSelect(selectedDate().getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomLayoutListener customListener;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private int contentSize = 18;
        private int highlightColor = 0xFF2A2A2A;
        private float lineSpacing = 1.6f;
        private Calendar date;
        private int dividerColor = 0xFFD5D5D5;
        private ViewGroup decorView;
        private List<String> monthLabels;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The layout shown; its view with id "timepicker" (a LinearLayout) holds the wheels. */
        public Builder setLayoutRes(int res, CustomLayoutListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** false: each item carries its label; true: labels are not drawn. */
        public Builder setCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Item text size in dp. */
        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        /** Colour of the item in the middle. */
        public Builder setHighlightColor(int color) {
            highlightColor = color;
            return this;
        }

        /** Item height as a multiple of the text size. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            lineSpacing = multiplier;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** The view the picker is shown in; null means the activity's content view. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        /** When enabled, the month wheel shows these twelve names instead of 1 to 12. */
        public Builder setMonthLabels(boolean enabled, List<String> labels) {
            monthLabels = enabled ? labels : null;
            return this;
        }

        public TimePicker build() { return new TimePicker(this); }
    }
}
