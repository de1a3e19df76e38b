package com.cyvera.mobile.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.mobile.utils.YJPasswordObserver;

/**
 * 所有包含用户密码输入框以及其他输入控件的 Dialog 对话框的基类
 */
public abstract class YJBasePasswordDialog extends YJBaseDialog {

    /**
     * Created after the base constructor returns, so it is still null while YJBaseDialog's
     * constructor runs.
     */
    private YJPasswordObserver passwordObserver;

    public YJBasePasswordDialog(@NonNull Context context){
        super(context);
        // An anonymous observer forwards its three callbacks to this dialog's abstract methods.
        // Subclasses never subclass the observer themselves.
        passwordObserver = new YJPasswordObserver(context, this) {
            @Override
            public void initInputMap() {
                YJBasePasswordDialog.this.initInputMap();
            }

            @Override
            public void updateView(EditText editText) {
                YJBasePasswordDialog.this.updateView(editText);
            }

            @Override
            public void onTextEmpty(EditText editText) {
                YJBasePasswordDialog.this.onTextEmpty(editText);
            }
        };
    }

    /**
     * 初始化输入控件<br>
     * 通过调用{@link #addEditText(EditText, ImageView)}  初始化输入框
     */
    protected abstract void initInputMap();

    /**
     * 更新 View <br>
     * 輸入框輸入改變時回調，由繼承者實作此方法來更新輸入框參數
     */
    protected abstract void updateView(EditText editText);

    /**
     * This and the following helpers delegate straight to the observer. Their behaviour is defined
     * there.
     */
    protected String getPasswordShortNumericalTips() {
        return passwordObserver.getPasswordShortNumericalTips();
    }

    protected String getEnterPasswordAgainTips() {
        return passwordObserver.getEnterPasswordAgainTips();
    }

    protected String getPasswordNotIdenticalTips() {
        return passwordObserver.getPasswordNotIdenticalTips();
    }

    /**
     * 当 EditText 输入内容为空时调用
     *
     * @param editText 输入内容为空的输入框
     */
    protected abstract void onTextEmpty(EditText editText);

    /**
     * 获取当前 EditText 所对应的 提示 {@link ImageView}
     *
     * @param editText 要获取的提示 {@link ImageView} 所对应的输入框 {@link EditText}
     * @return 成功获取到的提示 {@link ImageView} ，如果参数 {@link EditText} 不存在于当前记录的提示
     *         {@link ImageView} 中，返回<b>null</b>
     */
    protected ImageView getCurrentTipView(EditText editText) {
        return passwordObserver.getCurrentTipView(editText);
    }

    /**
     * 添加具有密码输入框类型的输入框
     *
     * @param editText 添加的输入框
     * @param tipView 该输入框对应的将要更新的提示对象，可以是图片或者其他能够显示提示的 {@link View}
     */
    protected void addEditText(EditText editText, ImageView tipView) {
        passwordObserver.addEditText(editText, tipView);
    }

    /**获取指定输入框的的输入形式
     *
     * @param editText 指定输入框
     * @return 指定输入框当前的输入形式状态
     */
    protected boolean getEditState(EditText editText) {
        return passwordObserver.getEditState(editText);
    }

    /**设置指定输入框的输入形式
     *
     * @param editText 待设置的输入框
     * @param isShow 如果此值为true, 则显示形式的输入框, 如果为false, 则为密码类型输入框
     * @return 返回指定输入框对应的提示 ImageView 控件对象;
     */
    protected ImageView setEditState(EditText editText, boolean isShow) {
        return passwordObserver.setEditState(editText, isShow);
    }

    protected boolean getInputState() {
        return passwordObserver.getInputState();
    }

    /**
     * Pass-through to the observer; the meaning of isClean is defined by YJPasswordObserver.
     */
    protected void updateState(boolean isClean, EditText editText) {
        passwordObserver.updateState(isClean, editText);
    }
}
