/*
 * Dialog showing a LoadingLayout on a transparent background, built entirely in the constructor
 * from the loading layout using the progressive dialog style. setContentBackground can later
 * replace the background of the whole content view.
 */
package com.torvivex.hawa.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivex.hawa.R;

public class LoadingDialog extends Dialog {
    private View contentView;
    private LoadingLayout loadingLayout;

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressiveDialog);
        contentView = this.getLayoutInflater().inflate(R.layout.loading_ui, null);
        this.setContentView(contentView);
        loadingLayout = (LoadingLayout) contentView.findViewById(R.id.notice_progressbar);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        contentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // The margins are raw pixels, 20 on each side of the layout's image view. A weight of 1
        // lets the image view take the free space in a LinearLayout parent.
        para.setMargins(20, 20, 20, 20);
        loadingLayout.getImageView().setLayoutParams(para);
    }

    public void setContentBackground(int res) {
        // Zero or negative ids are ignored, which leaves the current background in place.
        if (res > 0) {
            contentView.setBackgroundResource(res);
        }
    }
}
