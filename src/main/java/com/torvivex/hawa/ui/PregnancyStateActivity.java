/*
 * Shows a grid of tappable symptom tags for one date and, when the toolbar back icon is tapped,
 * stores a changed selection in the user-state table. onCreate reads the date and a
 * semicolon-joined symptom string from the launching intent, splits the string into
 * selectedSymptoms and keeps a separate copy as the baseline. Each tag built by createSymptomTag
 * adds or removes its own text from selectedSymptoms when tapped. saveSymptoms compares the
 * selection with the baseline and, if they differ, joins the selection, writes it to the UserState
 * row for that date and returns the string to the caller as the "symptoms" extra.
 */
package com.torvivex.hawa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lidroid.xutils.exception.DbException;
import com.torvivex.hawa.R;
import com.torvivex.hawa.base.BaseActivity;
import com.torvivex.hawa.base.HawaApp;
import com.torvivex.hawa.dao.UserStateDao;
import com.torvivex.hawa.entity.BookBean;
import com.torvivex.hawa.entity.UserState;
import com.torvivex.hawa.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PregnancyStateActivity extends BaseActivity {


    /**
     * symptoms is the raw semicolon-joined string from the intent; selectDate is the key used to
     * find or create the UserState row. Both stay null when the intent has no such extras.
     */
    private String symptoms, selectDate;

    private List<String> selectedSymptoms = new ArrayList<>();
    private List<String> originalSymptoms = new ArrayList<>();

    private FlexboxLayout symptomLayout;
    private Toolbar toolbar;

    private void saveSymptoms() {
        // The selection counts as unchanged when it has the same size and every item is in the
        // baseline, so order is ignored: with baseline [A, B], tapping A off and on again gives
        // [B, A], and the method returns without saving or setting a result.
        if (selectedSymptoms != null && originalSymptoms != null && selectedSymptoms.size() == originalSymptoms.size() && originalSymptoms.containsAll(selectedSymptoms)) {
            return;
        }

        // A missing date writes nothing and sets no result. An empty selection clears the day's
        // symptoms.
        if (selectedSymptoms != null && selectDate != null) {

            // Joins with ";" and no trailing separator: [A, B, C] becomes "A;B;C", and an empty
            // selection becomes "".
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < selectedSymptoms.size(); i++) {
                if(i == 0) {
                    sb.append(selectedSymptoms.get(i));
                } else {
                    sb.append(";");
                    sb.append(selectedSymptoms.get(i));
                }
            }

            try {
                UserState userState = UserStateDao.getInstance().findUserStateByDate(selectDate);
                // A new row gets the account id, pregnancy type and date; an existing row keeps
                // those and has only its period date and symptoms replaced.
                if (userState == null) {
                    userState = new UserState();
                    userState.setAccountId(String.valueOf(HawaApp.userPrefs.getAccountId()));
                    userState.setIsPregnant(HawaApp.userPrefs.getPregnantType());
                    userState.setDataDate(selectDate);
                }
                // The period date is read from a static field of CalendarSetActivity at the moment
                // of saving.
                userState.setPeriodDate(CalendarSetActivity.lastPeriodDate);
                userState.setSymptoms(sb.toString());
                UserStateDao.getInstance().saveOrUpdateUserState(userState);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The result is set after the try block, so the caller receives the joined string
            // whether or not the database write succeeded.
            setResult(Activity.RESULT_OK, new Intent().putExtra("symptoms", sb.toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancystate);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving runs before finish so that any result is set before the activity closes.
                saveSymptoms();
                finish();
            }
        });

        if (getIntent() != null) {
            selectDate = getIntent().getStringExtra("selectDate");
            symptoms = getIntent().getStringExtra("symptoms");
        }

        // originalSymptoms is a separate copy, so toggling tags never changes the baseline that
        // saveSymptoms compares against. An empty string splits into [""], which is dropped.
        if (symptoms != null) {
            selectedSymptoms = new ArrayList<>(Arrays.asList(symptoms.split(";")));
            selectedSymptoms.remove("");

            originalSymptoms = new ArrayList<>(selectedSymptoms);
        }

        // One tag per entry of the string array, in array order; each tag's id and view tag is its
        // index in the array.
        String[] symptomArray = getResources().getStringArray(R.array.perganacy_state);
        symptomLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
        for (int i = 0; i < symptomArray.length; i++) {
            BookBean bookBean = new BookBean();
            bookBean.setId(i);
            bookBean.setName(symptomArray[i]);
            symptomLayout.addView(createSymptomTag(bookBean));
        }


    }

    private TextView createSymptomTag(BookBean bean) {
        final TextView tagView = new TextView(this);
        tagView.setGravity(Gravity.CENTER);
        tagView.setText(bean.getName());
        tagView.setTextSize(14);
        tagView.setSelected(false);


        // Every tag starts unselected, so this always picks the pink text colour; the check below
        // switches tags already in selectedSymptoms to selected with white text.
        if (tagView.isSelected()) {
            tagView.setTextColor(getResources().getColor(R.color.white));
        } else {
            tagView.setTextColor(getResources().getColor(R.color.pink_primary));
        }
        tagView.setBackgroundResource(R.drawable.perganacy_state_bg);
        tagView.setTag(bean.getId());


        // Matching is by exact name. A stored symptom not present in the resource array gets no
        // tag, stays in selectedSymptoms and is written back unchanged on save.
        if (selectedSymptoms.contains(bean.getName())) {
            tagView.setSelected(true);
            tagView.setTextColor(getResources().getColor(R.color.white));
        }

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("book", bean.getName());
                // The view's own selected state decides the direction of the toggle; remove drops
                // only the first matching entry from the list.
                if (tagView.isSelected()) {
                    tagView.setSelected(false);
                    tagView.setTextColor(getResources().getColor(R.color.pink_primary));
                    String symptom = tagView.getText().toString();
                    selectedSymptoms.remove(symptom);
                } else {
                    tagView.setSelected(true);
                    tagView.setTextColor(getResources().getColor(R.color.white));
                    String symptom = tagView.getText().toString();
                    selectedSymptoms.add(symptom);
                }
            }
        });
        // Padding is 8dp top and bottom and 12dp start and end; the relative form puts start and
        // end on the correct sides for the layout direction.
        int paddingVertical = DeviceUtils.dpToPx(8);
        int paddingHorizontal = DeviceUtils.dpToPx(12);

        ViewCompat.setPaddingRelative(tagView, paddingHorizontal, paddingVertical,
                paddingHorizontal, paddingVertical);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout
                .LayoutParams.WRAP_CONTENT);
        // A 5dp margin on every side keeps neighbouring tags apart inside the flexbox.
        int marginValue = DeviceUtils.dpToPx(5);
        layoutParams.setMargins(marginValue, marginValue, marginValue, marginValue);
        tagView.setLayoutParams(layoutParams);

        return tagView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


}
