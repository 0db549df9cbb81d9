/*
 * Shows a page in a WebView under a header with a back button. The page is either a URL passed in
 * the intent or, failing that, a bundled terms or privacy page chosen by the "strData" extra. The
 * same extra sets the header title. Links open inside the same view, and Back steps through the
 * view's history before closing the screen.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class TermPrivacyActivity extends BaseActivity {
    private View mView;
    private Context mContext = TermPrivacyActivity.this;
    private TextView top_txt_Center, top_txt_Left;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_privacy_activity_layout);

        String strData = getIntent().getStringExtra("strData");
        String htmlURL = getIntent().getStringExtra("htmlURL");

        // An explicit URL always wins. Without one, a strData that is neither TERM nor PRIVACY
        // leaves htmlURL as it was received.
        if (StringUtils.isEmpty(htmlURL)) {
            if (ConfigUtils.TERM.equals(strData)) {
                htmlURL = "file:///android_asset/html/sytk.html";
            } else if (ConfigUtils.PRIVACY.equals(strData)) {
                htmlURL = "file:///android_asset/html/yscl.html";
            }
        }

        initView(strData, htmlURL);

        AppManager.getAppManager().addActivity(TermPrivacyActivity.this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(String strData, String htmlURL) {
        mView = findViewById(R.id.top_View);
        top_txt_Left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
        top_txt_Left.setVisibility(View.VISIBLE);
        top_txt_Left.setText(R.string.back);

        // Known keys show their localized title; any other non-empty strData is shown as the title
        // text itself.
        if (ConfigUtils.TERM.equals(strData)) {
            top_txt_Center.setText(R.string.term);
        } else if (ConfigUtils.PRIVACY.equals(strData)) {
            top_txt_Center.setText(R.string.privacy);
        } else {
            if (StringUtils.isEmpty(strData)) {
                top_txt_Center.setText("");
            } else {
                top_txt_Center.setText(strData);
            }
        }

        top_txt_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish(mContext);
            }
        });

        webview = (WebView) findViewById(R.id.term_privacy_webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.loadUrl(htmlURL);
        webview.setWebViewClient(new HelloWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only on its first page does the screen close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(mContext);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading each clicked link in this same WebView and returning true keeps navigation inside
     * the screen instead of handing it to another app.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
