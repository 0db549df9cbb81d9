/*
 * Base fragment that mirrors BaseActivity on a smaller scale: onCreate captures the host activity,
 * the application object and a BaseNetRequest, and the class offers one progress dialog at a time
 * and toasts.
 */
package com.dorvara.yoga.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.weight.ProgressDialog;

public class BaseFragment extends Fragment {

    private ProgressDialog proDialog;

    private Context ctx;

    public BaseNetRequest http;

    public YoGaApplication application;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached by onCreate, so getActivity() is non-null here, and ctx is what
        // showToast uses later.
        ctx = this.getActivity();
        http = new BaseNetRequest();
        application = (YoGaApplication)this.getActivity().getApplication();
    }

    /**
     * 开启等待dialog
     */
    public void startProgressDialog(Context context) {
        // Like BaseActivity, a dialog is created only when none is active; stopProgressDialog
        // clears the instance, so a later call shows a new one.
        if (proDialog == null) {
            // Uses the context passed in, not ctx, so the caller picks which context owns the
            // dialog.
            proDialog = new ProgressDialog(context).createDialog(context);

            proDialog.show();
        }
    }

    /**
     * 隐藏等待dialog
     */
    public void stopProgressDialog() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
        proDialog = null;
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
