/*
 * Two-button confirmation dialog styled by R.style.MyDialog, with title, message, yes and no views
 * from its layout. The setters only store texts and listeners in fields. onCreate copies the texts
 * into the views once, so text set after the dialog is first shown does not appear. Listeners are
 * read at click time, so changing them later does take effect. Touching outside does not cancel
 * the dialog, and neither button closes it by itself; the listener decides what happens.
 */
package com.torvivex.hawa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvivex.hawa.R;

public class ConfirmDialog extends Dialog {

	public interface PositiveListener {
		public void onPositive();
	}

	public interface NegativeListener {
		public void onNegative();
	}

	private Button yesButton, noButton;
	private TextView titleView, messageView;

	private PositiveListener positiveListener;
	private NegativeListener negativeListener;

	private String yesText, noText, titleText, messageText;

	public ConfirmDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	private void initViews() {
		yesButton = (Button) findViewById(R.id.yes);
		noButton = (Button) findViewById(R.id.no);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_exercise_sure_dialog_layout);
		setCanceledOnTouchOutside(false);
		initViews();
		// refreshViews writes into the views that initViews looks up, so it must run after
		// initViews.
		refreshViews();
		bindListeners();

	}

	private void bindListeners() {
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the button click does nothing.
				if (positiveListener != null) {
					positiveListener.onPositive();
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onNegative();
				}
			}
		});
	}

	public void setNegativeListener(String negativeButtonText, NegativeListener listener) {
		// A null text keeps whatever text was set before or the layout's own. The listener is
		// replaced even when null, which clears an earlier one.
		if (negativeButtonText != null) {
			this.noText = negativeButtonText;
		}
		this.negativeListener = listener;
	}

	public void setPositiveListener(String positiveButtonText, PositiveListener listener) {
		if (positiveButtonText != null) {
			this.yesText = positiveButtonText;
		}
		this.positiveListener = listener;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * Each field that is still null leaves the layout's default text in place.
	 */
	private void refreshViews() {
		if (titleText != null) {
			titleView.setText(titleText);
		}
		if (messageText != null) {
			messageView.setText(messageText);
		}

		if (yesText != null) {
			yesButton.setText(yesText);
		}
		if (noText != null) {
			noButton.setText(noText);
		}
	}

	public void setMessageText(String msg) {
		this.messageText = msg;
	}
}
