/*
 * Shows an exit confirmation dialog in one of two layouts. The plain layout is a text prompt; the
 * other, used when the layout has an image section and the extra Bundle carries a non-empty
 * "wxgzh_quit_img", shows a downloaded image the user can tap to copy a name to the clipboard.
 * setExtra must be called before the view is built, because getContentView reads it to pick the
 * layout and onStart sizes the window from that choice. Confirming stores a flag for the current
 * user name, dismisses, and reports exitSuccess to the listener.
 */
package com.cyvera.mobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvera.common.ToastUtils;
import com.cyvera.mobile.utils.Utils;
import com.cyvera.mobile.utils.YJSharePreferences;

public class YJExitDialogFragment extends YJBaseFragment implements View.OnClickListener {

	public interface OnExitListener {
		void exitSuccess(int type);
	}
	
	public void setExtra(Bundle extra){
		this.extra = extra;
	}
	
	public void setOnExitListener(OnExitListener listener){
		this.mExitListener = listener;
	}
	
	private Button mBtnExitCancel, mBtnExitSure;
	private Button btnExitImgCancel,btnExitImgConfirm;
	private View exitContentLayout,exitImageLayout;
	private ImageView exitImage;
	private Bundle extra;
	private OnExitListener mExitListener;
	private boolean isGzhMode = false;
	
	@Override
	protected int getThemeStyle() {
		return loadStyle("cyvera_TipDialog");
	}

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When container is non-null, this two-argument inflate attaches the layout to it and
		// returns the container, so the lookups below search the whole container.
		View view = inflater.inflate(loadLayout(getSDKTheme().exitLayout()),container);
		mBtnExitSure = (Button) view.findViewById(loadId("cyvera_gr_exit_sure"));
		mBtnExitCancel = (Button) view.findViewById(loadId("cyvera_gr_exit_cencal"));
		exitContentLayout = view.findViewById(loadId("cyvera_hx_exit_content_ll"));
		exitImageLayout = view.findViewById(loadId("cyvera_hx_exit_image_ll"));
		exitImage = (ImageView)view.findViewById(loadId("cyvera_hx_exit_content_img"));
		btnExitImgConfirm = (Button) view.findViewById(loadId("cyvera_mh_exit_img_sure"));
		btnExitImgCancel = (Button) view.findViewById(loadId("cyvera_mh_exit_img_cancel"));
		
		mBtnExitSure.setOnClickListener(this);
		mBtnExitCancel.setOnClickListener(this);
		if(btnExitImgCancel != null){
			btnExitImgCancel.setOnClickListener(this);
		}
		if(btnExitImgConfirm!=null){
			btnExitImgConfirm.setOnClickListener(this);
		}
		
		// A layout without the image section always shows the text content and never enters image
		// mode.
		if(exitImageLayout!=null){
			if(extra!=null&&(!TextUtils.isEmpty(extra.getString("wxgzh_quit_img")))){
				isGzhMode = true;
				exitContentLayout.setVisibility(View.GONE);
				exitImageLayout.setVisibility(View.VISIBLE);
				exitImage.setOnClickListener(this);
				Utils.downLoadImage(getActivity(),extra.getString("wxgzh_quit_img"),exitImage,0);
			}else{
				exitContentLayout.setVisibility(View.VISIBLE);
				exitImageLayout.setVisibility(View.GONE);
			}
			
		}else{
			exitContentLayout.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();
		if(dialog != null){
			// Sizing applies only to layouts that have the image section; others keep the theme's
			// size. Text mode uses half of each dimension in landscape, e.g. 1920x1080 gives
			// 960x540, and 80% by 30% in portrait. Image mode uses 50% by 90% in landscape and
			// full width by 80% in portrait.
			if(exitImageLayout!=null){
				int width,height;
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				final int screenWidth = dm.widthPixels,screenHeight = dm.heightPixels;
				double scale;
				if(!isGzhMode){
					if(screenWidth > screenHeight){//横屏
						scale = 0.5;
						width = (int) (screenWidth * scale);
						height = (int) (screenHeight * scale);
					}else{
						width = (int) (screenWidth * 0.8);
						height = (int) (screenHeight * 0.3);
					}
					dialog.getWindow().setLayout(width, height);
				}else{
					scale = 0.5;
					if(screenWidth>screenHeight){//横屏
						width = (int) (screenWidth * scale);
						height = (int) (screenHeight * 0.9);
					}else{//竖屏
						width = screenWidth;
						height = (int) (screenHeight * 0.8);
					}
					dialog.getWindow().setLayout(width, height);
				}
			}
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		if (v == mBtnExitCancel || v == btnExitImgCancel) {
			dismiss();

		} else if (v == mBtnExitSure || v == btnExitImgConfirm) {
			// The flag is written before dismiss and before the listener runs, keyed by the user
			// name from loginCredentials.
			YJSharePreferences.setShowBindingPhoneFlagT(getActivity(),loginCredentials.getUname());
			dismiss();
			if(mExitListener !=null){
				mExitListener.exitSuccess(100001);
			}
		}else if(v == exitImage){
			// Only image mode sets a click listener on exitImage, and that mode requires extra to
			// be non-null.
			Utils.copyGzhClipBoard(getActivity(), extra.getString("wx_gzh_name"));
			//复制成功提示弹框
			ToastUtils.toastShow(getActivity(), "已复制公众号至剪切板");
		}
	}

	@Override
	protected boolean isAddContainerSet() {
		return false;
	}
}
