/*
 * Keeps two things for each registered EditText: a paired tip icon, in registration order, and a
 * validity flag. It relays text changes to the subclass: the icon shows only while the field has
 * text, and each change goes to onTextEmpty or updateView. Subclasses decide validity in those
 * callbacks and report it with updateState, and getInputState then tells whether every field
 * passed. setEditState toggles password masking, and the last getters give fixed Chinese tip
 * texts.
 */
package com.cyvera.mobile.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvera.game.sdk.base.IResourceStore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 密码类输入框的观察者：记录每个输入框的校验状态与对应的提示图标，输入变化时回调。
 * The owner registers its fields through addEditText (from its own initInputMap) and keeps each
 * field's state up to date with updateState.
 */
public abstract class YJPasswordObserver {
    private final Map<EditText, ImageView> tipViews = new LinkedHashMap<>();
    private final Map<EditText, Boolean> states = new HashMap<>();

    /**
     * @param owner the dialog or fragment whose fields are observed
     */
    public YJPasswordObserver(Context context, IResourceStore owner) {
    }

    /**
     * Nothing in this class calls it, so the subclass must call it itself to register its fields.
     */
    public abstract void initInputMap();

    /**
     * Called when the text of a registered field changes and is not empty.
     */
    public abstract void updateView(EditText editText);

    /**
     * Called when the text of a registered field becomes empty.
     */
    public abstract void onTextEmpty(EditText editText);

    /**
     * Registers editText as valid; its tip view shows while the field has text.
     */
    public void addEditText(final EditText editText, final ImageView tipView) {
        if (editText == null) {
            return;
        }
        // Registration marks the field valid and sets the tip's visibility at once from the text
        // already in the field.
        tipViews.put(editText, tipView);
        states.put(editText, true);
        updateTipView(editText);
        // Each call adds one more watcher to the field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip is updated before the subclass callback, so the callbacks already see
                // the icon matching the text.
                updateTipView(editText);
                if (TextUtils.isEmpty(s)) {
                    onTextEmpty(editText);
                } else {
                    updateView(editText);
                }
            }
        });
    }

    private void updateTipView(EditText editText) {
        ImageView tipView = tipViews.get(editText);
        if (tipView != null) {
            // INVISIBLE keeps the icon's space in the layout, so the row does not shift when text
            // appears or is cleared.
            tipView.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The tip view paired with editText, or null when it was not registered.
     */
    public ImageView getCurrentTipView(EditText editText) {
        return tipViews.get(editText);
    }

    /**
     * Whether editText's input is valid (true until updateState says otherwise).
     */
    public boolean getEditState(EditText editText) {
        Boolean state = states.get(editText);
        // A field that was never registered or reported counts as valid.
        return state == null || state;
    }

    /**
     * Shows the text of editText in plain form (isShow true) or as a password, keeping the cursor
     * at the end; gives the field's tip view.
     */
    public ImageView setEditState(EditText editText, boolean isShow) {
        // VISIBLE_PASSWORD shows the characters, and PASSWORD masks them.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (isShow
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // The selection is set after the type change, so the cursor ends up after the last
        // character.
        editText.setSelection(editText.getText().length());
        return tipViews.get(editText);
    }

    /**
     * Records whether editText's input is valid.
     */
    public void updateState(boolean isValid, EditText editText) {
        if (editText != null) {
            // A null field is ignored; an unregistered field is still recorded and from then on
            // counts in getInputState.
            states.put(editText, isValid);
        }
    }

    /**
     * True when every registered field is valid.
     */
    public boolean getInputState() {
        // With no fields recorded, the answer is true.
        for (Boolean state : states.values()) {
            if (!state) {
                return false;
            }
        }
        return true;
    }

    public String getEmptyPasswordTips() {
        return "请输入密码";
    }

    public String getPasswordShortNumericalTips() {
        // Only the text is given here; no length check is done in this class.
        return "密码长度须为6-18个字符";
    }

    public String getEnterPasswordAgainTips() {
        return "请再次输入密码";
    }

    public String getPasswordNotIdenticalTips() {
        return "两次输入的密码不一致";
    }
}
