/*
 * Stand-in for the HanXing channel SDK's own screens (not available here), opened by the WeltaNiaApi
 * stand-in: its protocol (同意 / 不同意) and its sign-in (an account and 登录). Views are built in
 * code; their tags name them for the device console. Back answers 不同意 / a cancelled sign-in.
 */
package com.hx.android.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class WeltaNiaActivity extends Activity {

    static final String SCREEN = "screen";
    static final String PROTOCOL = "protocol";
    static final String LOGIN = "login";

    private boolean protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protocol = PROTOCOL.equals(getIntent().getStringExtra(SCREEN));
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setTag("hx_title");
        title.setTextSize(18);
        column.addView(title);
        if (protocol) {
            title.setText("汉星游戏用户协议");
            TextView body = new TextView(this);
            body.setTag("hx_protocol");
            body.setText("欢迎使用汉星游戏。请阅读并同意《用户协议》和《隐私政策》后继续。");
            column.addView(body);
            addButton(column, "hx_agree", "同意", v -> {
                WeltaNiaApi.getInstance().protocolEnd(true);
                finish();
            });
            addButton(column, "hx_disagree", "不同意", v -> {
                WeltaNiaApi.getInstance().protocolEnd(false);
                finish();
            });
        } else {
            title.setText("汉星账号登录");
            final EditText account = new EditText(this);
            account.setTag("hx_account");
            account.setHint("汉星账号");
            account.setSingleLine();
            column.addView(account);
            addButton(column, "hx_login", "登录", v -> {
                String name = account.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                WeltaNiaApi.getInstance().signIn(name);
                finish();
            });
        }
        setContentView(column);
    }

    private void addButton(LinearLayout column, String tag, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        column.addView(button);
    }

    @Override
    public void onBackPressed() {
        if (protocol) {
            WeltaNiaApi.getInstance().protocolEnd(false);
        } else {
            WeltaNiaApi.getInstance().signIn(null);
        }
        finish();
    }
}
