/*
 * Dialog with a progress indicator and a message line, inflated in the constructor. The message,
 * the background and the indeterminate drawable can be changed afterwards, and invalid inputs
 * leave the current state untouched.
 */
package com.torvivex.hawa.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.hawa.R;

public class ProgressDialog2 extends Dialog {
    private View rootView;
    private TextView messageView;
    private ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        super(context, R.style.ProgressiveDialog);
        rootView = this.getLayoutInflater().inflate(R.layout.progress_view, null);
        this.setContentView(rootView);
        rootView.setBackgroundResource(R.drawable.custom_progressive_dialog_bg);
        // Looked up after setContentView through the platform text1 and progress ids, which the
        // inflated layout must contain.
        messageView = (TextView) findViewById(android.R.id.text1);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        setMessage(0);
    }

    public void setRootBackground(int res) {
        if (res > 0) {
            rootView.setBackgroundResource(res);
        }
    }

    public void setMessage(int res) {
        // 0 selects the default loading text, which the constructor applies. Positive ids set that
        // string resource, and negative values change nothing.
        if (res == 0) {
            messageView.setText(R.string.loading);
        } else if (res > 0) {
            messageView.setText(res);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        // Replaces only the indeterminate drawable, and null is ignored.
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }
}
