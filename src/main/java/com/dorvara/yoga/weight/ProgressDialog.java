/*
 * Builds a centered, themed dialog from progressdialog_view and sets its message text;
 * createDialog on any instance creates and keeps a second dialog, which setMessage then edits.
 */
package com.dorvara.yoga.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.valronor.R;

/***
 * 自定义dialog显示 加载中等功能使用
 ***/
public class ProgressDialog extends Dialog {

    private ProgressDialog customProgressDialog = null;

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public ProgressDialog createDialog(Context context) {
        customProgressDialog = new ProgressDialog(context, R.style.ProgressDialog);
        customProgressDialog.setContentView(R.layout.progressdialog_view);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    /**
     * Edits the dialog kept by createDialog, so createDialog must run first on this instance or
     * customProgressDialog is null. It returns that kept dialog, not this, for chaining.
     */
    public ProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.progressdialog_txt_msg);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
        return customProgressDialog;
    }
}
