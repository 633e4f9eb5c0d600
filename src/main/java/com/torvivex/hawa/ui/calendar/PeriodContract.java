/*
 * Defines the calendar screen's view and presenter pair: the presenter loads and edits period
 * records and hands the computed date lists to the view through showPeriods, and the view also
 * shows loading and error states.
 */
package com.torvivex.hawa.ui.calendar;

import android.view.View;
import android.widget.TextView;

import com.torvivex.hawa.entity.PeriodBaen;

import java.util.List;

public class PeriodContract {

    public interface PeriodView {
        /**
         * PeriodPresenterImpl passes the easy-pregnancy, ovulation, forecast and menstruation
         * dates in that order, then the stored records.
         */
        void showPeriods(List<String> highlightDates, List<String> startDates,
                List<String> highlightDates2, List<String> intervalDates,
                List<PeriodBaen> periodRecords);

        void showError();

        void showLoading();

        void hideLoading();
    }

    public interface PeriodPresenter {
        void loadPeriods();

        void bindDateViews(String dateStr, TextView textView1, TextView textView2,
                View view1, View view2);

        void savePeriod(String dateStr);

        void startPeriod(String dateStr);

        void endPeriod(String dateStr);
    }
}
