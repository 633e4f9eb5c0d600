/*
 * Builds themed dialogs from an inflated template that can hold a title image, a title, a message
 * or a custom content view, and up to two buttons. Builder collects settings through chained
 * setters. create inflates the layout and sizes the window from screen-size ratios. It then shows
 * or hides each part according to what was set and wires button clicks to the stored listeners.
 * Finally it resets most settings so the same Builder can be reused. The Builder also keeps the
 * last dialog it created for getDialog.
 */
package com.torvivex.hawa.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.hawa.R;

public class CustomDialog extends Dialog {

    /**
     * Standard Constructor
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Must be an Activity whenever a non-zero width or height ratio is applied, because
         * applyWidth and applyHeight cast it to read the screen metrics. With the default width
         * ratio of 0.8, that is every create call unless setWidthRatio(0) was used.
         */
        private Context context;
        private String title = null;
        private String message = null;
        private String positiveText = null;
        private String negativeText = null;
        /**
         * 0 means no title image. reset stores -1 here instead and relies on the GONE visibility
         * to hide the image.
         */
        private int titleImageRes = 0;
        /**
         * ARGB color applied both to the title text and to the separator line view in create.
         */
        private int titleColor = 0xFFFB728D;
        private int titleImageVisibility = View.VISIBLE;
        private boolean hideBackgrounds = false;
        /**
         * Fractions of the screen size. 0 leaves that dimension to the theme and layout, and the
         * setters clamp any value above 1 down to 1.
         */
        private float widthRatio = 0.8f;
        private float heightRatio = 0f;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;
        private View customView;

        /**
         * The last dialog built by create. It is null until the first call and is overwritten on
         * each call.
         */
        private CustomDialog dialog = null;

        /**
         * Constructor
         *
         * @param context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置弹窗的图片
         *
         * @param titleImageRes
         */
        public Builder setTitleImage(int titleImageRes) {
            this.titleImageRes = titleImageRes;
            return this;
        }

        /**
         * 设置标题图片的可见性
         */
        public Builder setTitleImageVisibility(int visibility) {
            this.titleImageVisibility = visibility;
            return this;
        }

        /**
         * 设置弹窗内容
         *
         * @param message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置弹窗标题
         *
         * @param title
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置弹窗标题
         *
         * @param title
         */
        public Builder setTitleRes(int title) {
            // Resolves the resource text immediately through the context and stores it as a plain
            // title string.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置标题颜色
         *
         * @param titleColor
         */
        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }
        
        /**
         * 重置参数
         */
        public void reset() {
        	// Restores the defaults for title, image, message, custom view, ratios and background
        	// hiding. Button texts, button listeners and the cancel listener are left as they are,
        	// so they carry into the next create unless they are set again.
        	setTitleImage(-1).setTitleImageVisibility(View.GONE).setTitle(null).setTitleColor(0xFFFB728D).
        	setMessage(null).setCustomView(null).setWidthRatio(0.8f).
        	setHeightRatio(0f).setHideBackgrounds(false);
        }

        /**
         * 设置弹窗内容
         *
         * @param message
         */
        public Builder setMessageRes(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置弹窗自定义布局
         *
         * @param view
         */
        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * 设置弹窗宽度缩放比例
         *
         * @param ratio
         */
        public Builder setWidthRatio(float ratio) {
            // For example, 1.5 becomes 1, so the window is at most the full screen width. A value
            // of 0 makes applyWidth skip resizing.
            this.widthRatio = (ratio > 1) ? 1f : ratio;
            return this;
        }

        /**
         * 设置弹窗高度缩放比例
         *
         * @param ratio
         */
        public Builder setHeightRatio(float ratio) {
            // Uses the same clamp as the width. A value of 0 makes applyHeight skip, so the
            // content keeps its layout height.
            this.heightRatio = (ratio > 1) ? 1f : ratio;
            return this;
        }

        public CustomDialog getDialog() {
            return this.dialog;
        }

        /**
         * If set as true, the title background and the button background
         * are hidden when they have no content
         *
         * @param hideBackgrounds
         */
        public Builder setHideBackgrounds(boolean hideBackgrounds) {
            this.hideBackgrounds = hideBackgrounds;
            return this;
        }

        /**
         * Set the Positive button resource and it's listener
         *
         * @param positiveText
         * @param listener
         */
        public Builder setPositiveButton(int positiveText, OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the Negative button resource and it's listener
         *
         * @param negativeText
         * @param listener
         */
        public Builder setNegativeButton(int negativeText, OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the Positive button resource and it's listener
         *
         * @param positiveText
         * @param listener
         */
        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the Negative button resource and it's listener
         *
         * @param negativeText
         * @param listener
         */
        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the cancel listener
         *
         * @param listener
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // reset runs only at the very end, after every setting has been read into the views.
            // Moving it earlier would clear values before they are used.
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new CustomDialog(context, R.style.CustomDialog);

            // Outside touches do not cancel by default. DialogHelper turns this back on after
            // create returns.
            dialog.setCanceledOnTouchOutside(false);

            final View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the custom dialog components - text, image and button
            applyWidth(dialog);
            applyHeight(layout, dialog);

            ImageView title_image = (ImageView) layout.findViewById(R.id.title_image);
            // The image is shown only with a non-zero resource and VISIBLE visibility. With
            // INVISIBLE and a resource set, neither branch runs and the view keeps its state from
            // the layout.
            if ((titleImageRes == 0) || (titleImageVisibility == View.GONE)) {
                title_image.setVisibility(View.GONE);
            } else if ((titleImageRes != 0) && (titleImageVisibility == View.VISIBLE)) {
                title_image.setBackgroundResource(titleImageRes);
            }

            // set the title
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // With hideBackgrounds on, the title strip is removed only when the title is empty and
            // titleImageRes is exactly 0. The -1 that reset stores does not meet this test.
            if (hideBackgrounds && TextUtils.isEmpty(title) && (titleImageRes == 0)) {
                layout.findViewById(R.id.titleBackGround).setVisibility(View.GONE);
            }
            
            //设置分隔线颜色
            layout.findViewById(R.id.custom_dialog_line).setBackgroundColor(titleColor);

            // set the positive button and the listener
            if (!TextUtils.isEmpty(positiveText)) {

                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);

                // No click handler is attached when the listener is null. The handler itself never
                // dismisses, so the listener must close the dialog if it should close.
                if (positiveListener != null) {
                    // Copied into final locals so that the handler keeps this listener and this
                    // dialog even after later setter calls or another create change the Builder
                    // fields.
                    final DialogInterface.OnClickListener builtPositiveListener = positiveListener;
                    final CustomDialog builtDialog = dialog;
                    ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (builtPositiveListener != null) {
                                builtPositiveListener.onClick(builtDialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    });
                }
            } else {
                // if no button text was specified then remove the button
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // set the Negative button and the listener
            if (!TextUtils.isEmpty(negativeText)) {

                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);

                // Same wiring as the positive button, reporting BUTTON_NEGATIVE to the listener.
                if (negativeListener != null) {
                    final DialogInterface.OnClickListener builtNegativeListener = negativeListener;
                    final CustomDialog builtDialog = dialog;
                    ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (builtNegativeListener != null) {
                                builtNegativeListener.onClick(builtDialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    });
                }
            } else {
                // if no button text was specified then remove the button
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // Applied even when null. Because reset keeps cancelListener, a listener from an
            // earlier build is attached again unless it is replaced.
            dialog.setOnCancelListener(cancelListener);

            // The button strip is hidden only when hideBackgrounds is on and both button texts are
            // empty. In that case both buttons were already set to GONE above.
            if (hideBackgrounds && TextUtils.isEmpty(positiveText) && (TextUtils.isEmpty(negativeText))) {
                layout.findViewById(R.id.buttonBackGround).setVisibility(View.GONE);
            }

            // A non-null message wins over customView, even when it is an empty string. The custom
            // view is used only when message is null. It then replaces everything in the content
            // container and is sized with WRAP_CONTENT.
            if (message != null) {
                // if a message has been set show it in the dialog
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else {
                // if a view has been specified add it to the dialog
                if (customView != null) {
                    ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Sets the already-attached layout again as the dialog's sole content view.
            dialog.setContentView(layout);
            // reset创建完对象后重置参数
            reset();
            // The dialog is returned unshown, so callers must call show themselves.
            return dialog;
        }

        // 重新设置Dialog的宽度
        private void applyWidth(CustomDialog dialog) {
            // For example, a 1080-pixel-wide screen with the default 0.8 gives a window width of
            // 864 pixels.
            if (widthRatio == 0f)
                return;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = (int) (screenWidth * widthRatio);
            dialog.getWindow().setAttributes(p);
        }

        // 重新设置Dialog的高度
		private void applyHeight(View dialogView, CustomDialog dialog) {
            // Sets both the window height and the height of the content container. The container
            // gets the window share minus 115sp converted to pixels.
            if (heightRatio == 0f)
                return;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;

            LinearLayout content = ((LinearLayout) dialogView.findViewById(R.id.content));
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // For example, a 1920-pixel screen with ratio 0.5 and a text scale of 3 gives 960 -
            // 345 = 615 pixels for the container, while the window gets 960.
            params.height = (int) (screenHeight * heightRatio - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 115, context.getResources().getDisplayMetrics()));

            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.height = (int) (screenHeight * heightRatio);
            dialog.getWindow().setAttributes(p);
        }
    }
}
