/*
 * Builds a two-button alert dialog whose layout, ids, style and colors are looked up by name
 * through ResLoader. Callers set texts, listeners, cancelability, auto-dismiss and an optional
 * theme on Builder, then call create or show. create fills in only the non-empty texts and wires
 * both buttons to one shared click handler. That handler reads the Builder's fields when a click
 * happens, so the Builder stays linked to every dialog it created.
 */
package com.cyvera.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvera.common.ResLoader;

public class YJCustomAlertDialog extends Dialog {

    private YJCustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);

        Window window = getWindow();
        if(window != null) {
            // The window background comes from a named color resource; when getWindow returns null
            // nothing is set.
            window.setBackgroundDrawableResource(ResLoader.get(context).color("cyvera_no_color"));
        }
    }

    public static class Builder {
        String title;
        String info;
        String positiveText;
        CustomClickListener positiveClickListener;
        String negativeText;
        CustomClickListener negativeClickListener;
        boolean cancelable;
        /**
         * Defaults to true, so a button click closes the dialog before its listener runs unless
         * setIsAutoDismiss(false) is called.
         */
        boolean isAutoDismiss = true;
        /**
         * Zero means no theme was chosen; create then stores the default dialog style here, and
         * later create calls reuse it.
         */
        int themeId;

        public void show(Context context)  {
            create(context).show();
        }

        public YJCustomAlertDialog create(Context context) {
            if(themeId == 0) {
                themeId = ResLoader.get(context).style("cyvera_common_dialog");
            }
            final YJCustomAlertDialog dialog = new YJCustomAlertDialog(context, themeId);

            View contentView = LayoutInflater.from(context).inflate(ResLoader.get(context).layout("cyvera_custom_alert_dialog"), null);

            // The three arrays are parallel by index: 0 is the title, 1 the message, 2 the
            // positive button and 3 the negative button. A null or empty text leaves that view as
            // the layout inflated it. An empty click tag, as for the title and message, attaches
            // no listener.
            String[] infos = {title, info, positiveText, negativeText};
            String[] ids = {"cyvera_custom_alert_dialog_title", "cyvera_custom_alert_dialog_message", "cyvera_custom_alert_dialog_positive_btn", "cyvera_custom_alert_dialog_negative_btn"};
            String[] clicks = {"", "", "positive", "negative"};
            for(int i = 0; i < infos.length; i++) {
                if(!TextUtils.isEmpty(infos[i])) {
                    TextView textView = (TextView) contentView.findViewById(ResLoader.get(context).id(ids[i]));
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(infos[i]);
                    if(!TextUtils.isEmpty(clicks[i])) {
                        textView.setOnClickListener(defaultClickListener(clicks[i], dialog));
                    }
                }
            }

            // cancelable defaults to false, so back and outside taps do not close the dialog
            // unless setCancelable(true) was called.
            dialog.setCancelable(cancelable);
            dialog.setContentView(contentView);
            return dialog;
        }

        private View.OnClickListener defaultClickListener(final String click, final YJCustomAlertDialog dialog) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before the listener, so a listener that opens another dialog
                    // runs after this one is gone.
                    if(isAutoDismiss)
                        dialog.dismiss();
                    // The tag picks which Builder listener to call. A button given a null listener
                    // still dismisses when auto-dismiss is on, but calls nothing. The fields are
                    // read here rather than at create time, so changing the Builder later changes
                    // this dialog's behavior.
                    CustomClickListener onClickListener = null;
                    if("positive".equals(click)) {
                        onClickListener = positiveClickListener;
                    }
                    if("negative".equals(click)) {
                        onClickListener = negativeClickListener;
                    }
                    if(onClickListener != null)
                        onClickListener.onCustomClick(v, dialog);
                }
            };
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setPositiveButton(String positiveText, CustomClickListener listener) {
            this.positiveText = positiveText;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, CustomClickListener listener) {
            this.negativeText = negativeText;
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIsAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public Builder setThemeId(int themeId) {
            this.themeId = themeId;
            return this;
        }
    }

    public interface CustomClickListener {
        void onCustomClick(View v, Dialog dialog);
    }

}
