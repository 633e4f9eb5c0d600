/*
 * Shows CustomDialog instances from one shared, lazily created Builder and routes their button
 * presses and cancels to a single DialogCallback. Each show method fills the Builder, creates and
 * shows the dialog, and remembers it. It then resets the Builder for the next call. The default
 * variants chain down to showCustomDialog or showConfirmDialog with fixed button labels.
 */
package com.torvivex.hawa.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.torvivex.hawa.R;

public class DialogHelper {
    private Context context = null;
    private CustomDialog.Builder builder = null;
    /**
     * The dialog shown most recently, replaced on every show call.
     */
    private CustomDialog dialog = null;
    /**
     * One callback serves every dialog this helper shows. It is read at click time, so setting it
     * after show still affects a dialog that is already open.
     */
    private DialogCallback callback = null;

    public DialogHelper(Context context) {
        // Rejected up front because the Builder casts the context to Activity to read the screen
        // size when it sizes the window.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context is not instance of Activity!");
        }
        this.context = context;
    }

    public CustomDialog.Builder getBuilder() {
        if (builder == null) {
            builder = new CustomDialog.Builder(context);
        }
        return builder;
    }

    /**
     * Description: 自定义布局弹窗
     * Output：void
     */
    public void showCustomDialog(String title, View view, final String leftBtn, final String rightBtn) {
        if (builder == null) {
            builder = new CustomDialog.Builder(context);
        }
        // The message is cleared so that create uses the custom view. The left label becomes the
        // negative button and the right label the positive one.
        builder.setTitle(title).setMessage(null)
                .setCustomView(view)
                .setNegativeButton(leftBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegativeClick(which);
                        }
                        // The Builder's click handlers never dismiss, so each listener closes the
                        // dialog itself after notifying the callback.
                        dialog.dismiss();
                    }
                }).setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveClick(which);
                        }
                        dialog.dismiss();
                    }
                }).setHideBackgrounds(true);
       dialog = builder.create();
        // Overrides create's default so that touching outside cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // create has already reset the Builder once. Button labels, their listeners and any cancel
        // listener survive reset and stay on the shared Builder.
        builder.reset();
    }

    public void showCustomDialogDefault(final String title, View view) {
        showCustomDialog(title, view, "Batal", "Ok");
    }


    /**
     * flag becomes hideBackgrounds for this build. With true, empty title and button strips can be
     * dropped.
     */
    public void showConfirmDialog(int icon, final String title, String msg, final String leftBtn, final String rightBtn, boolean flag) {
        if (builder == null) {
            builder = new CustomDialog.Builder(context);
        }
        builder.setTitle(title).setMessage(msg).setNegativeButton(leftBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (callback != null) {
                    callback.onNegativeClick(which);
                }
                dialog.dismiss();
            }
        }).setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onPositiveClick(which);
                }
                dialog.dismiss();
            }
        }).setHideBackgrounds(flag).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                	callback.onCancel2();
                }
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        builder.reset();
    }

    public void showConfirmDialogDefault(int icon, final String title, String msg, final String leftBtn, final String rightBtn) {
        showConfirmDialog(icon, title, msg, leftBtn, rightBtn, true);
    }

    public void showDialogWithIcon(int icon, final String title, String msg) {
        // Chains to a confirm dialog with fixed negative and positive labels and with
        // hideBackgrounds on.
        showConfirmDialogDefault(icon, title, msg, "Batal", "Ok");
    }

    public void showDialogWithDefaultIcon(String title, String msg) {
        showDialogWithIcon(R.drawable.default_image, title, msg);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * <p>
     * 自定义弹窗Activity监听接口
     */
    public interface DialogCallback {
        /**
         * 取消
         */
        public void onNegativeClick(int which);

        /**
         * 确定
         */
        public void onPositiveClick(int which);

        public void onCancel2();
    }
}
