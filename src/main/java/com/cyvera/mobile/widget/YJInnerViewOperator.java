/*
 * Process-wide singleton through which screens navigate inner views without holding the manager
 * themselves. init binds the current YJInnerViewManager or, given null, unbinds it and drops
 * stored transfer info; most navigation methods then return without effect while no manager is
 * bound. Callers pass a YJTransferInfo with a view change, and it is stored under its id so the
 * target view can fetch it with getTransferInfo and release it with removeTransferInfo. toShowView
 * instead starts ControlCenterActivity with the category and view id as extras, while the others
 * hide the soft keyboard and forward to the manager.
 */
package com.cyvera.mobile.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import com.cyvera.common.Log;
import com.cyvera.game.sdk.base.IActionListener;
import com.cyvera.game.sdk.base.ILoginCredentials;
import com.cyvera.mobile.activity.ControlCenterActivity;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class YJInnerViewOperator {
    public static final String INTENT_ACCOUNT = "intent_account";
    public static final String INTENT_CATEGORY = "intent_category";
    public static final String INTENT_CONTROL_CENTER = "intent_control_center";
    public static final String INTENT_VIEW = "intent_view";
    private static YJInnerViewOperator instance;
    private static final String TAG = "YJInnerViewOperator";
    private IActionListener mActionListener;
    private ILoginCredentials loginCredentials;
    protected YJInnerViewManager mManager;
    /**
     * Transfer info keyed by its id, created lazily by addTransferInfo and cleared when the
     * manager is unbound; a second info with the same id replaces the first.
     */
    protected HashMap<Integer, YJTransferInfo> mHashMap;
    private int pageIndex;

    private YJInnerViewOperator() {

    }

    public void init(YJInnerViewManager manager) {
        this.mManager = manager;
        if (manager == null) {
            if (mHashMap != null) {
                mHashMap.clear();
                mHashMap = null;
            }
        }
    }

    /**
     * Creation happens under the class lock so that concurrent first calls share one instance.
     */
    public static YJInnerViewOperator getInstance() {
        synchronized (YJInnerViewOperator.class) {
            if (instance == null) {
                instance = new YJInnerViewOperator();
            }
        }
        return instance;
    }

    public void setActionListener(IActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public IActionListener getActionListener() {
        return mActionListener;
    }

    public void setLoginCredentials(ILoginCredentials loginCredentials) {
        this.loginCredentials = loginCredentials;
    }

    public ILoginCredentials getLoginCredentials() {
        return this.loginCredentials;
    }

    public Activity getActivity() {
        if (mManager == null) {
            return null;
        }

        return mManager.getActivity();
    }

    public Intent getIntent() {
        if (mManager == null) {
            return null;
        }
        return mManager.getActivity().getIntent();
    }

    public int getStackIndex() {
        if (mManager == null) {
            return -1;
        }
        return mManager.getIndex();
    }

    public void exitPlatform() {
        if (mManager == null) {
            Log.i(TAG, "mManager= null");
            return;
        }
        mManager.exit();
    }

    public void initSoftInput() {
		if (mManager == null) {
			return;
		}
		Activity activity = mManager.getActivity();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the frame view's window token; initCenterView, toShowNextView
		// and back call this before switching views so an open field does not keep it showing.
		imm.hideSoftInputFromWindow(mManager.getHelper().getFrameView().getWindowToken(), 0);
	}

    /**
     * Compares the default display's height and width, so a square display counts as landscape;
     * with no manager the answer is portrait.
     */
    public boolean isPortrait() {
        if (mManager == null) {
            return true;
        }
        Display display = mManager.getActivity().getWindow().getWindowManager()
                .getDefaultDisplay();

        int h = display.getHeight();
        int w = display.getWidth();
        Log.i(TAG, "isPortrait: h->" + h + "|w->" + w);
        return h > w;
    }

    public YJTransferInfo addTransferInfo(YJTransferInfo info) {
        if (info == null) {
            return info;
        }
        if (mHashMap == null) {
            mHashMap = new HashMap<Integer, YJTransferInfo>();
        }
        mHashMap.put(info.getInfoId(), info);
        return info;
    }

    public YJTransferInfo getTransferInfo(int key) {
        if (mHashMap == null) {
            return null;
        }
        return mHashMap.get(key);
    }

    /**
     * The info's own map is cleared before it leaves the table, so its values are gone for any
     * caller still holding it.
     */
    public YJTransferInfo removeTransferInfo(int key) {
        if (mHashMap == null) {
            return null;
        }
        YJTransferInfo info = mHashMap.get(key);
        if (info != null) {
            info.clearMap();
            return mHashMap.remove(key);
        }
        Log.i(TAG, "removeTransferInfo: remove null");
        return null;
    }

    /**
     * The info is stored first so it is in place by the time the manager builds and shows the
     * view.
     */
    public void initCenterView(int index, int viewId, YJTransferInfo info) {
        if (mManager == null) {
            return;
        }

        initSoftInput();
        addTransferInfo(info);
        mManager.initCenterView(index, viewId);
    }

    public void toShowNextView(int innerViewId, YJTransferInfo info) {
        if (mManager == null) {
            return;
        }
        initSoftInput();
        addTransferInfo(info);
        mManager.showNextInnerView(innerViewId);
    }

    /**
     * Needs no bound manager: it stores the info and starts ControlCenterActivity in a new task,
     * passing the category and view id as extras under INTENT_CATEGORY and INTENT_VIEW.
     */
    public void toShowView(Context context, int category, int innerViewId,
                           YJTransferInfo info) {
        addTransferInfo(info);
        Intent intent = new Intent();
        intent.setClass(context, ControlCenterActivity.class);
        intent.putExtra(INTENT_CATEGORY, category);
        intent.putExtra(INTENT_VIEW, innerViewId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void back(Context context) {
        if (mManager == null) {
            return;
        }
        initSoftInput();
        mManager.showBackView();
    }

    public void initShowView(int viewId) {
        if (mManager == null) {
            return;
        }
        mManager.initView(viewId);
    }

    public YJFrameInnerView getCurrentView() {
        return mManager.getCurrentContentView();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

}
