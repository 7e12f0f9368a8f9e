/*
 * Checks YiSheng credentials by sending username and pwd as query parameters in a GET request to
 * the configured URL. The result is reported through a LoginListener. The request is posted to the
 * main looper, so it is started on the main thread whichever thread calls onLogin. A transport or
 * HTTP failure calls loginFail. A body equal to "True" after trimming, ignoring case, calls
 * loginSuccee. Any other non-null body calls loginFail.
 */
package cn.calnotra.login.yisheng;

import android.os.Handler;
import android.os.Looper;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.com.base.SupportApi;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class YiShengLoginApi extends SupportApi {

  /**
   * Server address read once from a string resource when the class loads.
   */
  public static final String URL =
      SimbaApplication.mContext.getString(R.string.yizheng_login_server_url);

  static Handler handler = new Handler(Looper.getMainLooper());

  public static void onLogin(final String userName, final String passWord,
      final LoginListener loginListener) {

    handler.post(new Runnable() {
      @Override
      public void run() {
        RequestParams requestParams = new RequestParams();
        // Concatenating with an empty string means a null name is sent as the text "null"; the
        // same applies to pwd.
        requestParams.put("username", userName + "");
        requestParams.put("pwd", passWord + "");
        // mAsyncHttpClient is the shared client inherited from SupportApi.
        mAsyncHttpClient.get(URL, requestParams, new TextHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, String responseBody,
              Throwable throwable) {
              if (loginListener!= null){
                  loginListener.loginFail();
              }
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // A null body calls neither listener method.
            if (responseBody != null) {
              // For example, " true\n" or "TRUE" count as success, while "1" or "ok" count as
              // failure.
              if (responseBody.trim().equalsIgnoreCase("True")) {
                  if (loginListener!= null){
                      loginListener.loginSuccee();
                  }
              }else {
                  if (loginListener!= null){
                      loginListener.loginFail();
                  }
              }
            }
          }
        });
      }
    });
  }

}
