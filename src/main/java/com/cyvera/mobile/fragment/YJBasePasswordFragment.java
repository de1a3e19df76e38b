/*
 * Shared base for password screens that hands all password-field logic to a YJPasswordObserver
 * created in onAttach and bound to the activity and this fragment. The observer calls back into
 * the three abstract hooks, so subclasses supply what happens for empty text, input map setup and
 * view refresh, while the protected helpers forward to the observer. Every helper uses the
 * observer, so none may be called before onAttach has run.
 */
package com.cyvera.mobile.fragment;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.mobile.utils.YJPasswordObserver;

/**
 * 处理密码类布局的控制逻辑，这些控制逻辑是相同的
 */
public abstract class YJBasePasswordFragment extends YJBaseFragment {

    private YJPasswordObserver passwordObserver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new observer is built on each attach and replaces the field, so nothing held by an
        // earlier observer carries over.
        passwordObserver = new YJPasswordObserver(activity, this) {
            @Override
            public void initInputMap() {
                YJBasePasswordFragment.this.initInputMap();
            }

            @Override
            public void updateView(EditText editText) {
                YJBasePasswordFragment.this.updateView(editText);
            }

            @Override
            public void onTextEmpty(EditText editText) {
                YJBasePasswordFragment.this.onTextEmpty(editText);
            }
        };
    }

    protected ImageView getCurrentTipView(EditText editText) {
        return passwordObserver.getCurrentTipView(editText);
    }

    protected void addEditText(EditText editText, ImageView imageView) {
        passwordObserver.addEditText(editText, imageView);
    }

    protected boolean getEditState(EditText editText) {
        return passwordObserver.getEditState(editText);
    }

    /**
     * 设置密码的明文显示状态
     *
     * @param editText
     * @param isVisible
     * @return 密码框对应的显示明文状态的显示/隐藏图标
     */
    protected ImageView setEditState(EditText editText, boolean isVisible) {
        // Returns the icon the observer links to this field, so the caller can update the icon
        // after switching between plain and masked text.
        return passwordObserver.setEditState(editText, isVisible);
    }

    protected boolean getInputState() {
        return passwordObserver.getInputState();
    }

    /**
     * @param state
     * @param editText 密码框
     */
    protected void updateState(boolean state, EditText editText) {
        passwordObserver.updateState(state, editText);
    }

    /**
     * These hooks are called only through the anonymous observer above, never directly by this
     * class.
     */
    protected abstract void onTextEmpty(EditText editText);

    protected abstract void initInputMap();

    protected abstract void updateView(EditText editText);

    /**
     * The tip strings come from the observer, so every password screen shows the same wording.
     */
    protected String getPasswordShortNumericalTips() {
        return passwordObserver.getPasswordShortNumericalTips();
    }

    protected String getPasswordEmptyTips() {
        return passwordObserver.getEmptyPasswordTips();
    }

    protected String getEnterPasswordAgainTips() {
        return passwordObserver.getEnterPasswordAgainTips();
    }

    protected String getPasswordNotIdenticalTips() {
        return passwordObserver.getPasswordNotIdenticalTips();
    }
}
