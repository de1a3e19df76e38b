/*
 * Shows an online customer-service page in a full-screen dialog WebView. getContentView reads the
 * service type from the arguments set by putArguments, and loadType picks the stored URL for that
 * type. initWebView and setWebView configure the WebView before the URL is loaded. The
 * WebViewClient keeps web links inside the view, hands other schemes to Utils.jumpUri and swaps in
 * an error layout when a load fails. The file-chooser chrome client gets the activity results
 * forwarded from onActivityResult.
 */
package com.cyvera.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.WebViewKeyBoard;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.cyvera.mobile.web.wk.WebFileChooserClient;
import com.cyvera.mobile.widget.YJInnerViewOperator;

/**
 * 用户在线客服中心的加载
 */
public class YJOnlineServiceDialogFragment extends YJBaseFragment {

	/** 客服类型参数的键 **/
	private final static String ARGUMENT_LOAD_STATE = "YJOnlineServiceDialogFragment.state";
	private WebView mWebView;
	private WebFileChooserClient webFileChooserClient;
	/** WebChromeClient 表选文件的结果值 5.0版本之下 **/
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELOW_LOLLIPOP = 1;

	/** WebChromeClient 表选文件的结果值 5.0版本之上 **/
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLIPOP = 2;

	/**
	 * Stays at its initial value when the type matches neither branch in loadType.
	 */
	private String onlineServiceUrl = "";

	/** 图片关闭按键 */
	ImageView closeBtn;

	private Activity activity;

	/** 所启动的客服类型，0为默认，表示启动YJ客服，2为QQ客服 **/
	private int type = 0;

	@Override
	protected int getThemeStyle() {
		return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		type = getArguments(ARGUMENT_LOAD_STATE, 0);

		// 加载布局
		View viewOnlineService = inflater.inflate(loadLayout(getSDKTheme().onlineServiceLayout()), container);
		// 获取进度条
		final ProgressBar progress = (ProgressBar) viewOnlineService
				.findViewById(loadId("cyvera_gr_web_load_progress"));

		// 获取错误布局
		View viewErrorGame = viewOnlineService.findViewById(loadId("cyvera_gr_game_error_layout"));

		closeBtn = (ImageView) viewOnlineService.findViewById(loadId("cyvera_gr_online_close_btn"));
		// 获取WebView
		mWebView = (WebView) viewOnlineService.findViewById(loadId("cyvera_gr_webview_online_service"));

		// Must be set before loadType and initWebView run, because they read preferences and the
		// debuggable flag through it and build the chooser client with it.
		activity = getActivity();

		// 获取客服url地址
		loadType(mWebView, viewErrorGame);

		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		mWebView.requestFocus();
		initWebView(viewErrorGame, mWebView, progress, true);
		mWebView.loadUrl(onlineServiceUrl);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YJOnlineServiceDialogFragment.this.dismiss();
			}
		});
		return viewOnlineService;
	}

	/**
	 * 加载相应的客服地址
	 * 
	 * @param viewErrorGame
	 */
	private void loadType(WebView web, View viewErrorGame) {

		// Type 0 reads the yj_customer_url preference and type 2 reads yj_customer_qq; any other
		// value leaves the URL unchanged.
		if (type == 0) {
			onlineServiceUrl = YJSharePreferences.getString(activity, "yj_customer_url");
		} else if (type == 2) {
			onlineServiceUrl = YJSharePreferences.getString(activity, "yj_customer_qq");
		}

		// 键盘弹出来之后，布局跟随
		WebViewKeyBoard.assistActivity(viewErrorGame);
	}

	/**
	 * 保存客服类型参数
	 * 
	 * @param value
	 */
	public void putArguments(int value) {
		// Replaces any earlier arguments. It has to run before the dialog builds its view, where
		// the type is read with 0 as the default.
		Bundle bundle = new Bundle();
		bundle.putInt(ARGUMENT_LOAD_STATE, value);
		this.setArguments(bundle);
	}

	/**
	 * 初始化WebView
	 * 
	 * @param webView
	 *            {@link WebView} 对象
	 * @param progress
	 *            加载进度条
	 * @param isLoad
	 *            是否是loadUrl加载
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View viewErrorGame, final WebView webView, final ProgressBar progress,
			final boolean isLoad) {
		// Settings and the chrome client are applied first; the error layout starts hidden and
		// only appears from onReceivedError.
		setWebView(webView, progress);
		viewErrorGame.setVisibility(View.GONE);
		if (webView == null) {
			return;
		}

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVisibility(View.VISIBLE);
		/**
		 * 下载监听
		 */
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not fetched in the WebView. The url is handed to whatever app
				// handles ACTION_VIEW; with none, nothing opens.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					webView.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		/**
		 * 跳转回调
		 */
		webView.setWebViewClient(new WebViewClient() {
			/**
			 * 处理跳转的url地址
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links load normally. Any other scheme is offered to Utils.jumpUri, and
				// returning true stops the WebView from trying to load it. The dialog closes only
				// when the jump succeeds.
				if (url.startsWith("http") || url.startsWith("https")) {
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					// 唤醒第三方app操作
					boolean result = Utils.jumpUri(activity, url, null);
					if (result) {
						// 如果成功，关闭界面
						YJOnlineServiceDialogFragment.this.dismiss();
					}
					return true;
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of letting it go on.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The page is replaced by the error layout, which shows the reported description;
				// a tap anywhere on that layout closes the dialog.
				viewErrorGame.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView errorTv = (TextView) viewErrorGame.findViewById(loadId("gr_error_desc"));
				errorTv.setText(description);
				// 点击错误布局关闭界面
				viewErrorGame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {

					// With type 0 the close button is always shown. With other types it is shown
					// only when no QQ client is available, so for type 2 with QQ installed its
					// visibility is left as the layout set it.
					if (!(YJOnlineServiceDialogFragment.this.type != 0 && Utils
							.isQQClientAvailable(YJOnlineServiceDialogFragment.this.activity))) {
						closeBtn.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 设置WEBVIEW
	 * 
	 * @param web
	 *            WebView 对象
	 * @param progress
	 *            等待进度条
	 */
	private void setWebView(WebView web, final ProgressBar progress) {
		web.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不缓存
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setNeedInitialFocus(true);
		web.getSettings().setSupportZoom(true); // 支持缩放
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			web.getSettings().setDisplayZoomControls(false); // 触屏缩放、支持缩放、并且不显示缩放按键、只能通过触屏手势缩放

		}

		// Remote debugging of web contents is on only when the app is built debuggable, and only
		// on API 19 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(
					(activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		webFileChooserClient = new WebFileChooserClient(activity, web) {
			@Override
			public void onCloseWindow(WebView window) {
				YJInnerViewOperator.getInstance().init(null);
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress from 0 to 99 keeps the bar visible; 100 hides it.
				if (newProgress >= 0 && newProgress < 100) {
					progress.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		};
		web.setWebChromeClient(webFileChooserClient);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser client is created in setWebView, so results that arrive before the view is
		// built are not forwarded. Forwarding is what lets a picked file reach the page.
		if (webFileChooserClient != null) {
			webFileChooserClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean allowAccess() {
		return true;
	}

}
