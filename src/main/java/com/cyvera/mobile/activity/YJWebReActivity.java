/*
 * Full-screen web page for a payment. It loads the URL from the intent with a Referer header,
 * shows a background chosen by the "bg" extra until the page finishes, and hands alipay, weixin
 * and mqqwpa links to other apps. After each load, injected JavaScript ties the page's first link
 * (and, for weixin, its first button) to methods exposed as AndroidCallBack. Every way out goes
 * through finish, which dismisses the progress dialog and, when an order ID was passed, sends
 * action 303 with the order, pay type and payCount extra exactly once.
 */
package com.cyvera.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.YJState;
import com.cyvera.mobile.utils.FileUtils;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.WebViewKeyBoard;
import com.cyvera.mobile.web.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝、微信、UPMP 的WebView页面
 */
public class YJWebReActivity extends WebViewActivity {

	/**
	 * 打开此Activity需要传入的 web页面path
	 */
	public static final String EXTRA_PAY_URL = "pay_url";
	/**
	 * 打开此Activity是需要传入的订单ID，用于给游戏支付回调的。若传递空值，则不给游戏支付回调。
	 */
	public static final String EXTRA_ORDER_ID = "order_id";
	public static final String EXTRA_BACKGROUND = "bg";
	public static final String BACKGROUND_WX = "weixin";
	public static final String BACKGROUND_ALIPAY = "alipay";
	public static final String BACKGROUND_UPMP = "upmp";
	public static final String EXTRA_REFERER = "referer";

	private String mPath;
	private String mOrderId;
	private TextView mTextBtnClose;
	private String selectBgStr = "";
	private RelativeLayout mRelativeLayout;
	private Dialog mProgressdialog = null;
	/**
	 * Set when a payment link was handed to another app; the next onResume then closes the page.
	 */
	private boolean isLoadedUri = false;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(getRes().layout("cyvera_web_recharge"));
		WebViewKeyBoard.assistActivity(this);
		Intent intent = getIntent();
		mPath = intent.getStringExtra(EXTRA_PAY_URL);
		mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
		selectBgStr = intent.getStringExtra(EXTRA_BACKGROUND);

		webView = (WebView) findViewById(getRes().id("gr_web_recharge"));
		mRelativeLayout = (RelativeLayout) findViewById(getRes().id("gr_web_recharge_layout"));
		mTextBtnClose = (TextView) findViewById(getRes().id("gr_web_recharge_close"));

		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色,使透明
		mTextBtnClose.setVisibility(View.VISIBLE);

		// 加载 progressDialog
		mProgressdialog = ProgressDialog.show(this, "", "加载中...", false, true);

		// Must run after webView is assigned, since getDrawableId also changes the web view's
		// visibility.
		int resid = getDrawableId(selectBgStr);
		// Zero means no background or an unknown one, including weixin, so the layout gets the
		// black colour instead.
		if (resid == 0) {
			Log.i("bg", "enter ");
			mRelativeLayout.setBackgroundResource(getRes().color("cyvera_black"));
		} else {
			mRelativeLayout.setBackgroundResource(resid);
			mRelativeLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
		}

		WebSettings webSetting = defaultSetting();
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSetting.setAppCachePath(FileUtils.getCachePath(this));
		webSetting.setAppCacheMaxSize(20 * 1024 * 1024);

		//加referer
		Map<String, String> headers = new HashMap<String, String>();
		String referer = intent.getStringExtra(EXTRA_REFERER);
		// An empty or missing referer extra falls back to the domain from YJState.
		headers.put("Referer", TextUtils.isEmpty(referer) ? YJState.get().getDomain() : referer );
		webView.loadUrl(mPath, headers);
		// Exposes this activity's @JavascriptInterface methods, openImage and pay_success, to the
		// page as window.AndroidCallBack.
		webView.addJavascriptInterface(this,"AndroidCallBack");
		webView.setWebViewClient(new SampleWebViewClient());

		mTextBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Maps the bg extra to a drawable. Empty gives 0 and leaves visibility alone; "weixin" gives 0
	 * and hides the web view; "alipay" gives the port or land drawable depending on whether
	 * portrait was requested, so alipay in portrait gives cyvera_alipay_port. Any other value
	 * gives 0 with the web view shown.
	 */
	private int getDrawableId(String background) {
		if (TextUtils.isEmpty(background)) {
			return 0;
		}
		webView.setVisibility(View.VISIBLE);
		int resid = 0;
		boolean isPort = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (background.equals(BACKGROUND_WX)) {
			resid = 0;
			webView.setVisibility(View.GONE);
		} else if (background.equals(BACKGROUND_ALIPAY) && isPort) {
			resid = getRes().drawable("cyvera_alipay_port");
		} else if (background.equals(BACKGROUND_ALIPAY) && (!isPort)) {
			resid = getRes().drawable("cyvera_alipay_land");
		}
		return resid;
	}

	@Override
	public void finish() {
		Log.i("YJWebReActivity finish");
		cancelProgressdialog();
		// Runs before super.finish so the game gets its payment callback however the page is
		// closed.
		payCallback();
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("YJWebReActivity onResume:" + isLoadedUri);
		if (isLoadedUri) { // 当shouldOverrideUrlLoading 跳转应用后，返回的时候，直接关闭webview
			finish();
		}
	}

	// 取消进度dialog
	private void cancelProgressdialog(){
		try {
			if (mProgressdialog != null && mProgressdialog.isShowing()) {
				mProgressdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面中第一个链接被点击时由JS调用，给游戏发回支付回调
	 */
	@JavascriptInterface
	public void openImage(String imageUrl){
		// Sends the payment callback right away; payCallback clears the order ID, so the later
		// finish sends nothing more.
		payCallback();
	}

	/**
	 * 支付成功通知，仅记录日志
	 */
	@JavascriptInterface
	public void pay_success(){
		Log.d("JavascriptInterface pay_success");
	}

	/**
	 * js调用写死为：AndroidCallBack.close();
	 */
	private void loadCloseJS() {
		String jsfunc = "close";
		String jscontent = "(function(){" +
				"var objs = document.getElementsByTagName(\"button\");" +
				"objs[0].onclick=function(){" +
				"window.%s.%s();" +
				"}" +
				"})()";
		// Only the first button on the page gets the handler, and it calls
		// window.AndroidCallBack.close().
		loadJs(String.format(jscontent, "AndroidCallBack", jsfunc));
	}

	/**
	 * js调用写死为：AndroidCallBack.openImage(this.src);
	 */
	private void loadOpenImageJS() {
		String jsfunc = "openImage(this.src)";
		String jscontent = "(function(){" +
				"var objs = document.getElementsByTagName(\"a\");" +
				"objs[0].onclick=function(){" +
				"window.%s.%s;  "+
				"}" +
				"})()";
		loadJs(String.format(jscontent, "AndroidCallBack", jsfunc));
	}

	/**
	 * 给游戏方的支付回调处理
	 */
	private void payCallback() {
		// Skipped when no order ID was passed or when the callback has already been sent.
		if (!TextUtils.isEmpty(mOrderId)) {//订单号不为空时，发回支付回调
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.order", mOrderId);
			bundle.putString("ActionCode.Argument.payType", selectBgStr);
			bundle.putString("ActionCode.Argument.payCount", getIntent().getStringExtra("ActionCode.Argument.payCount"));
			sendAction(303, bundle);
			mOrderId = null; // 每个订单只回调一次
		}
	}

	@Override
	public void onBackPressed() {
		setBackground();
		finish();
	}

	// 此方法内监听手机返回键，在webview页面显示时
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("OnKeyDown:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		// Every key is consumed, so only BACK has any effect.
		return true;
	}

	// 删除背景图片
	private void setBackground() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {// android4.2以上
			webView.setBackground(null);
		} else {
			webView.setBackgroundDrawable(null);
		}
	}


	private class SampleWebViewClient extends WebViewClient {

		/**
		 * 在加载各种支付的时候，会有跳转到其它应用的情况，这个用mWebView是不能加载的，需要隐士调起
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("url : " + url);
			// Links with these prefixes are opened outside the web view through Utils.jumpUri, and
			// close() is called if that fails; either way the web view does not load them.
			if (url.startsWith("alipay") || url.startsWith("weixin") || url.startsWith("mqqwpa")) {
				isLoadedUri = Utils.jumpUri(YJWebReActivity.this , url, null);
				if(!isLoadedUri){//重定向的url无法打开
					Log.i("YJWebReActivity shouldOverrideUrlLoading isLoadedUri is false, close web page");
					close();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Scripts are injected after each finished page load, and only when a bg extra was
			// given.
			if(!TextUtils.isEmpty(selectBgStr)){
				loadOpenImageJS();
				//微信支付时额外绑定关闭按钮的点击回调
				if(selectBgStr.equals(BACKGROUND_WX)){
					loadCloseJS();
				}
			}
			// The background layout is hidden once a page finishes loading.
			mRelativeLayout.setVisibility(View.GONE);
			cancelProgressdialog();
		}
	}



}
