/*
 * Shows a full-width bottom popup with two action buttons and a cancel button over a dimmed
 * backdrop. The constructor inflates the layout, and then three steps run in order. findViews
 * fills the button fields, setupViews applies the labels and window settings, and bindListeners
 * wires touches and clicks. Each step reads fields that the one before it set, so the order cannot
 * change. Clicks on the two action buttons are forwarded to the caller's listener. Every button
 * click dismisses the window, as does a release above the panel.
 */
package com.torvivex.hawa.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torvivex.hawa.R;

/**
 * 两个按钮Popup弹出框
 */
@SuppressLint("ViewConstructor")
public class ButtonPopupWindow extends PopupWindow {
	
	private Activity activity;
	private View contentView;

	private RelativeLayout layoutPopup;
	private Button btnOne;
	private Button btnTwo;
	private Button btnCancel;
	
	private String[] labels;
	private View.OnClickListener clickListener;

	/**
	 * labels must hold at least two entries. setupViews reads indexes 0 and 1, so a shorter array
	 * throws ArrayIndexOutOfBoundsException during construction.
	 */
	public ButtonPopupWindow(Activity activity, String[] labels, View.OnClickListener clickListener) {
		this.labels = labels;
		this.clickListener = clickListener;
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.common_pop_window, null);
		
		findViews();
		setupViews();
		bindListeners();
	}

	protected void bindListeners() {
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge inside the content view separates the backdrop from the
				// buttons. A release at y 300 against a panel top of 900 dismisses the popup,
				// while releases on the panel itself do not.
				int height = contentView.findViewById(R.id.lin_popwindow).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch, including the down event, which keeps the
				// following up event coming to this listener.
				return true;
			}
		});
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
					case R.id.btn_func_one:
						// The caller receives the clicked Button itself and must tell the two
						// actions apart by its id. The cancel button falls to default and only
						// dismisses.
						clickListener.onClick(v);
						break;
					case R.id.btn_func_two:
						clickListener.onClick(v);
						break;
					default:
						break;
				}
				
				dismiss();
			}
		};
		
		btnOne.setOnClickListener(onClickListener);
		btnTwo.setOnClickListener(onClickListener);
		btnCancel.setOnClickListener(onClickListener);
	}

	protected void findViews() {
		btnOne = (Button) contentView.findViewById(R.id.btn_func_one);
		btnTwo = (Button) contentView.findViewById(R.id.btn_func_two);
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		layoutPopup = (RelativeLayout) contentView.findViewById(R.id.relativelayout_pop);
	}
	
	protected void setupViews() {
		btnOne.setText(labels[0]);
		btnTwo.setText(labels[1]);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Partly transparent black ARGB fill behind the content view, so the screen shows dimmed
		// through the area above the panel.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setContentView(contentView);
		
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pop_up);
		layoutPopup.setAnimation(animation);
	}
}
