/*
 * Shows a full-width bottom popup with two action buttons labelled by the caller and a cancel
 * button, over a translucent backdrop. The constructor inflates the layout and then must run
 * findViews, initWindow and bindListeners in that order, because initWindow sets the button texts
 * and bindListeners attaches handlers, and both use the buttons that findViews looks up. A tap on
 * either action button is passed to the caller's listener and then closes the popup. Cancel, or a
 * touch released above the menu panel, only closes it.
 */
package com.torvivex.hawa.tools.choiceimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torvivex.hawa.R;

@SuppressLint("ViewConstructor") public class BottomMenuPopup extends PopupWindow {

    private Button funcOneButton;
    private Button funcTwoButton;
    private Button cancelButton;

    private String[] items;
    private View contentView;
    private View.OnClickListener listener;

    /**
     * items needs at least two entries: items[0] labels the first button and items[1] the second,
     * or initWindow throws an index error. The caller's listener gets the clicked Button, so it
     * can tell the two actions apart by view id.
     */
    public BottomMenuPopup(Activity context, String[] items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflate.inflate(R.layout.common_pop_window, null);
        findViews();
        initWindow();
        bindListeners();
    }

    protected void bindListeners() {
        // Handles touches on the whole content view, including the area above the panel inside the
        // popup.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge in content-view coordinates. With the panel top at 300 and
                // a release at y 120, the popup closes. Returning true consumes every touch,
                // whatever its action or position.
                int height = contentView.findViewById(R.id.lin_popwindow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no case for the cancel id, so cancel skips the caller and only closes
                // the popup.
                switch (v.getId()) {
                case R.id.btn_func_one:
                    BottomMenuPopup.this.listener.onClick(v);
                    break;
                case R.id.btn_func_two:
                    BottomMenuPopup.this.listener.onClick(v);
                    break;
                }
                // Runs after every button tap, so the caller's callback runs before the popup
                // closes.
                dismiss();
            }
        };

        funcOneButton.setOnClickListener(listener);
        funcTwoButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    protected void findViews() {
        funcOneButton = (Button) contentView.findViewById(R.id.btn_func_one);
        funcTwoButton = (Button) contentView.findViewById(R.id.btn_func_two);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    protected void initWindow() {
        funcOneButton.setText(items[0]);
        funcTwoButton.setText(items[1]);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
