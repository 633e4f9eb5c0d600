/*
 * Full-height dialog that shows either an update prompt with confirm and cancel buttons or an info
 * view with only close controls, depending on type. The views exist only after onCreate sets the
 * layout, so initViews and bindData run there, and the view fields stay null until the dialog is
 * first shown. Clicks record the outcome in public result fields and then dismiss. Callers
 * therefore read those fields after the dialog has closed.
 */
package com.torvivex.hawa.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.hawa.R;

/**
 * 全屏dialog
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Update type bolds the first line of content and uses the confirm and cancel buttons. Info
     * type shows the image area with close controls only.
     */
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_INFO = 2;
    //类型
    private int type;
    //内容
    private String content;
    //标题
    private TextView titleText;
    //详细内容
    private TextView contentText;
    //确定
    private Button confirmButton;
    //取消
    private Button cancelButton;

    //图片
    private ImageView closeImage;
    private ImageButton closeButton;
    private RelativeLayout imageLayout;

    //分割线
    private View dividerView;
    //上下文
    private Context context;

    //返回状态
    public int resultCancel = 0;//取消按钮
    /**
     * resultConfirm holds 1 only after the confirm button; cancel, the close controls and the back
     * key leave 0.
     */
    public int resultConfirm = 0;//确认按钮
    /**
     * Both close controls assign 2, which is also the starting value.
     */
    public int resultDismiss = 2;//消失

    /**
     * content must be non-null for TYPE_UPDATE, because bindData splits it and spans it. A type
     * matching neither constant binds no click listeners.
     */
    public UpdateDialog(Context context, String content, int type) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
        this.content = content;
        this.type = type;
    }

    private void initViews() {
        switch (type) {
            case TYPE_UPDATE:
                confirmButton = (Button) findViewById(R.id.dialog_confirm);
                cancelButton = (Button) findViewById(R.id.dialog_cancel);

                confirmButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);

                break;
            case TYPE_INFO:
                imageLayout = (RelativeLayout) findViewById(R.id.dialod_img);
                imageLayout.setVisibility(View.VISIBLE);
                confirmButton = (Button) findViewById(R.id.dialog_confirm);
                cancelButton = (Button) findViewById(R.id.dialog_cancel);
                titleText = (TextView) findViewById(R.id.dialog_title);
                contentText = (TextView) findViewById(R.id.dialog_content);
                closeButton = (ImageButton) findViewById(R.id.login_dimss);
                closeImage = (ImageView) findViewById(R.id.login_dimss_img);


                // Info mode hides both buttons and both text views, leaving only the image area
                // and the two close controls.
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                closeButton.setOnClickListener(this);
                closeImage.setOnClickListener(this);

                break;

        }
        // Looked up again after the switch so that both text fields are set for every type,
        // including types that match neither case.
        contentText = (TextView) findViewById(R.id.dialog_content);
        titleText = (TextView) findViewById(R.id.dialog_title);

    }

    private void bindData() {
        if (type == TYPE_UPDATE) {
            titleText.setText(context.getString(R.string.update_version));
            SpannableString ss = new SpannableString(content);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            // Bolds the text up to the first line break. For example, "v2.0\nFixes" gives a span
            // from 0 to 4. Without a line break, the whole text is bold.
            ss.setSpan(span, 0, content.split("\n")[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(ss);
            // Shows at most 13 lines, with both title and content left-aligned.
            contentText.setMaxLines(13);
            contentText.setGravity(Gravity.LEFT);
            titleText.setGravity(Gravity.LEFT);
            confirmButton.setText(context.getString(R.string.btn_yes_text));
            cancelButton.setText(context.getString(R.string.btn_cancel_text));
        }

    }

    @Override
    public void onClick(View view) {
        // Cancel resets resultConfirm to 0 and leaves resultCancel untouched. The close-control
        // cases can only fire in info mode, because only that mode binds them.
        switch (view.getId()) {
            case R.id.dialog_confirm:
                resultConfirm = 1;
                dismiss();
                break;
            case R.id.dialog_cancel:
                resultConfirm = 0;
                dismiss();
                break;
            case R.id.login_dimss:
            case R.id.login_dimss_img:
                resultDismiss = 2;
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches the
        // inflated content.
        setContentView(R.layout.nicedialog_view);
        initViews();
        bindData();
    }

}
