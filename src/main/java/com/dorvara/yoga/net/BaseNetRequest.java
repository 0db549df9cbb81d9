/*
 * Sends HTTP requests through an xUtils HttpUtils client and turns the server's JSON envelope into
 * success or failure callbacks. baseHttpRequest sends asynchronously, and its anonymous
 * RequestCallBack can show a progress dialog on start and hide it on completion. It parses the
 * body with fastjson and hands the Data field to onSuccess when Code is 200; otherwise it hands
 * the code to onFailure as a string. For codes of 1000 and above, a toast also shows ErrorCode's
 * message when one exists. All requests made through one instance share a single progress-dialog
 * field.
 */
package com.dorvara.yoga.net;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

public class BaseNetRequest {

  private HttpUtils netHttp;
  private ProgressDialog proDialog;

  public BaseNetRequest() {
    netHttp = new HttpUtils();
    // Each request gives up after 10000 ms. A cache expiry of zero keeps responses from being
    // reused from the client's cache.
    netHttp.configTimeout(10000);
    netHttp.configCurrentHttpCacheExpiry(0L);
  }


  public void baseHttpRequest(final Context ctx,
                              final HttpRequest.HttpMethod httpMethod, final RequestParams params, final String url, boolean isShowDialog,
                              final httpCallBack callback) {
    // Copied into a final local so the anonymous callback can read the flag.
    final boolean isShowDialog2 = isShowDialog;

    netHttp.send(httpMethod, url, params, new RequestCallBack<String>() {
      @Override
      public void onStart() {
        super.onStart();
        if (isShowDialog2) {
          startProgressDialog(ctx);
        }
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        if (isShowDialog2) {
          stopProgressDialog();
        }

        String result = responseInfo.result;
        int code;
        Map<String, Object> map;
        LogUtils.e("----接口url-----:\n" + url);
        try {
          // A null body becomes an exception so it takes the same path as bad JSON. Its message is
          // null, so the caller gets onFailure(null).
          if (result == null) {
            throw new Exception();
          }
          map = JSON.parseObject(result);
        } catch (Exception e) {
          if (callback != null) {
            callback.onFailure(e.getMessage());
          }
          LogUtils.e("---解析Data异常 --- \n msg:" + e.getMessage());
          return;
        }

        // A missing Code counts as 0. That value is neither 200 nor at least 1000, so the caller
        // gets onFailure("0") and no toast.
        if (map.get("Code") == null) {
          code = 0;
        } else {
          code = (Integer) map.get("Code");
        }
        if (code == 200) { // data数据
          String data;
          try {
            // If Data is absent, toString on null throws and the caller gets onSuccess(null), not
            // a failure. An object or array in Data arrives as JSON text.
            data = map.get("Data").toString();
          } catch (Exception e) {
            LogUtils.e("---Data_get_error---");
            if (callback != null) {
              callback.onSuccess(null);
            }
            return;
          }
          if (callback != null) {
            callback.onSuccess(data);
          }

        } else { // 错误码 code
          LogUtils.e("---错误Code---:" + code);
          if (callback != null) {
            // This runs for every non-200 code, before any toast. For example, Code 1003 gives
            // onFailure("1003"), then a toast only if ErrorCode maps it to text.
            callback.onFailure(code + "");
          }
          if (code >= 1000) {
            String _error = ErrorCode.getErrorCode(ctx, code);
            if (StringUtils.isEmpty(_error)) {
              LogUtils.e("未知错误" + code);

            } else {
                // Uses the application context, so the toast does not depend on ctx.
                Toast.makeText(YoGaApplication.getApp(),_error, Toast.LENGTH_LONG).show();
            }
          }
        }

      }

      @Override
      public void onFailure(HttpException error, String msg) {
        if (callback != null) {
          // Transport errors pass xUtils' message text here, not a numeric code.
          callback.onFailure(msg);
        }
        LogUtils.e("---接口url---:" + url + "  \n失败     msg: " + msg);
        if (isShowDialog2) {
          stopProgressDialog();
        }
      }
    });
  }

  public interface httpCallBack {
    /**
     * 按照接口规则的get到的数据语句
     */
    public void onSuccess(String data);

    /**
     * 网络请求失败——error网络或者code
     */
    public void onFailure(String error);
  }

  public void startProgressDialog(Context ctx) {
    // A dialog is created only when none is active; stopProgressDialog clears the instance, so a
    // later request shows a new one on its own Context.
    if (proDialog == null) {
      proDialog = new ProgressDialog(ctx).createDialog(ctx);
      proDialog.show();
    }
  }

  /**
   * With two overlapping requests on one instance, the second reuses the first's dialog, and
   * whichever finishes first dismisses it for both.
   */
  public void stopProgressDialog() {
    if (proDialog != null && proDialog.isShowing()) {
      proDialog.dismiss();
    }
    proDialog = null;
  }
}
