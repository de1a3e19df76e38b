/*
 * Wraps an OkHttp callback so that the optional loading dialog is closed and the result handlers
 * run on the main thread. The final onResponse and onFailure hand off through BRUtils.mainThread
 * to onSuccess or to the two-argument onFailure, which subclasses override. Inside onSuccess a
 * subclass can call checkSuccess. Anything that onSuccess throws goes through the worker's failure
 * hook to the two-argument onFailure.
 */
package com.hx.android.event;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.hx.android.R;
import com.hx.android.core.BRContextProvider;
import com.hx.android.data.BRResponse;
import com.hx.android.error.BRResponseException;
import com.hx.android.ui.BRDialog;
import com.hx.android.ui.BRDismissWatcher;
import com.hx.android.ui.BRLoadingDialog;
import com.hx.android.utils.BRLogger;
import com.hx.android.utils.BRUtils;
import com.hxplug.okhttp3.Call;
import com.hxplug.okhttp3.Callback;
import com.hxplug.okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;

/**
 * Http请求处理
 */
public abstract class BRHttpListener implements Callback {

  /**
   * 加载弹窗
   */
  private BRLoadingDialog loadingDialog;

  public BRHttpListener() {
    this((String) null);
  }

  /**
   * A null or empty message creates no dialog, so the three dialog helpers do nothing. A non-empty
   * message creates the dialog and displays it at once.
   */
  public BRHttpListener(String message) {
    if (BRUtils.isNotEmpty(message)) {
      loadingDialog = new BRLoadingDialog(message);
      loadingDialog.display();
    }
  }

  public BRHttpListener(BRLoadingDialog loadingDialog) {
    this.loadingDialog = loadingDialog;
  }

  /**
   * 关闭弹窗
   */
  protected void dismissLoading() {
    // Dismisses only a dialog that is currently showing, so calling it twice or with no dialog has
    // no effect.
    if (BRUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * 隐藏弹窗
   */
  public void hideLoading() {
    if (BRUtils.isNotEmpty(loadingDialog)) {
      loadingDialog.hide();
    }
  }

  /**
   * 展示弹窗
   */
  public void showLoading() {
    if (BRUtils.isNotEmpty(loadingDialog)) {
      loadingDialog.show();
    }
  }

  /**
   *  获取资源字符串
   *
   * @param res 资源id
   * @return 返回资源字符串
   */
  private String getResString(int res) {
    return BRContextProvider.getContext().getString(res);
  }

  /**
   * 检查网络状态并构造重试事件
   *
   * @param listener 事件实现类
   * @return 返回网络状态是否正常
   */
  public boolean checkNetwork(BRValueListener<BRDialog> listener) {
    // When the network is down, the loading dialog is hidden and dismissed, a disconnect dialog
    // appears, and false is returned so the caller can skip the request. The retry button passes
    // that dialog to the given listener.
    if (!BRUtils.isNetworkAvailable()) {
      hideLoading();
      BRLogger.d("..........................................." + loadingDialog);
      if (BRUtils.isNotEmpty(loadingDialog)) {
        loadingDialog.dismiss();
      }
      // Mi devices get their own disconnect text. The detect button hides this dialog and shows a
      // BRDismissWatcher; when that watcher is dismissed, the disconnect dialog is shown again.
      BRDialog.create(BRUtils.isMiDevice()
          ? getResString(R.string.hx_mi_disconnect)
          : getResString(R.string.hx_disconnect_error))
          .setNegativeButton(R.string.hx_detect_text, new BRValueListener<BRDialog>() {
            @Override
            public void onValue(BRDialog value) {
              value.hide();
              // 检测窗口关闭后重新展示提示弹窗
              new BRDismissWatcher() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                  super.onDismiss(dialog);
                  value.show();
                }
              }.display();
            }
          }).setPositiveButton(R.string.hx_retry_text, listener).display();
      BRLogger.d("..........................................."
          + (BRUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()));
      return false;
    }
    return true;
  }

  @Override
  public final void onResponse(Call call, final Response response)
      throws IOException {
    // Loading is dismissed before onSuccess runs. If onSuccess throws, the error reaches onFailure
    // with the text from BRUtils.getErrorMessage.
    BRUtils.mainThread(new BRUtils.Worker() {
      @Override
      public void onRunning() throws Throwable {
        BRHttpListener.this.dismissLoading();
        BRHttpListener.this.onSuccess(response);
      }

      @Override
      protected void onFailure(Throwable error) {
        BRHttpListener.this.dismissLoading();
        BRHttpListener.this.onFailure(error, BRUtils.getErrorMessage(error));
      }
    });
  }

  @Override
  public final void onFailure(Call call, final IOException exception) {
    // If the two-argument onFailure itself throws, the dialog is dismissed again and the worker's
    // default failure handling runs.
    BRUtils.mainThread(new BRUtils.Worker() {
      @Override
      protected void onRunning() throws Throwable {
        BRHttpListener.this.dismissLoading();
        BRHttpListener.this.onFailure(exception, BRUtils.getErrorMessage(exception));
      }

      @Override
      protected void onFailure(Throwable error) {
        BRHttpListener.this.dismissLoading();
        super.onFailure(error);
      }
    });
  }

  /**
   * 验证请求是否成功
   *
   * @param response 请求结果
   * @return 返回请求结果对象
   */
  protected BRResponse checkSuccess(Response response) throws Throwable {
    // Reads the body once into BRResponse. A result that is not successful is thrown as
    // BRResponseException and rethrown unchanged. IO and JSON errors become a Throwable carrying a
    // localized message, and any other error is rewrapped with only its message, without the
    // original cause.
    try {
      BRResponse result = new BRResponse(response.body().string());
      if (!result.isSuccess()) {
        throw new BRResponseException(result);
      }
      return result;
    } catch (IOException e) {
      throw new Throwable(getResString(R.string.hx_response_error));
    } catch (JSONException e) {
      BRLogger.e(e, "Parsing failed");
      throw new Throwable(getResString(R.string.hx_analyze_failed));
    } catch (BRResponseException e) {
      throw e;
    } catch (Throwable e) {
      throw new Throwable(e.getMessage());
    }
  }

  /**
   * 请求成功时回调
   *
   * @param response 请求结果
   */
  protected void onSuccess(Response response) throws Throwable { }

  /**
   * 发生异常时回调
   *
   * @param error   异常
   * @param message 异常消息
   */
  protected void onFailure(Throwable error, String message) {
    // The exact message "Canceled" is not shown as a toast, but every error, that one included, is
    // logged.
    if (!TextUtils.equals(message, "Canceled")) {
      BRUtils.shortToast(message);
    }
    BRLogger.e(error, "Response error");
  }
}
