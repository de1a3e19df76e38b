/*
 * Stand-in (README: stubs/) for the game's Unity activity, which SdkSplashActivity opens. It does
 * only the game's part: initSDK on create, the lifecycle forwards, and one plain button per YJAPI
 * call a game makes (信息: the game's queries). The TextView tagged "result" shows the latest
 * callback results, newest first.
 * Views are built in code; each has a generated id and a tag that the device console uses as its
 * name.
 */
package com.pellalix.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvera.common.Log;
import com.cyvera.common.CommonUtils;
import com.cyvera.game.sdk.InitConfig;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJPayParams;
import com.cyvera.game.sdk.YJToken;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.game.sdk.plugin.ad.AdListener;
import com.cyvera.game.sdk.plugin.ad.AdOptions;

public class NirvanaPlayerActivity extends Activity {

    /** Data types of YJUserExtraData in the order the 提交角色 button sends them. */
    private static final int[] ROLE_DATA_TYPES = {1, 2, 4, 3};
    private static final String[] ROLE_DATA_NAMES = {"进入游戏", "创建角色", "角色升级", "退出游戏"};
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int AD_TYPE = 1;
    private static final int MAX_RESULT_LINES = 3;

    private TextView resultView;
    private final StringBuilder resultLines = new StringBuilder();
    private int roleDataIndex;
    private int roleLevel = 1;
    private long roleCreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildViews());

        YJAPI.getInstance().setInitConfig(new InitConfig.Builder(this).build());
        YJAPI.getInstance().initSDK(this, new YJAPI.SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                show("onInitResult: " + code);
            }

            @Override
            public void onLoginResult(YJToken data) {
                if (data == null) {
                    show("onLoginResult: null");
                    return;
                }
                show("onLoginResult: suc=" + data.isSuc() + " uid=" + data.getUserID()
                        + " username=" + data.getUsername() + " token=" + data.getToken());
            }

            @Override
            public void onLogoutResult(int code) {
                show("onLogoutResult: " + code);
            }

            @Override
            public void onPayResult(int code) {
                show("onPayResult: " + code);
            }

            @Override
            public void onExit() {
                show("onExit");
                finish();
            }
        });
        YJAPI.getInstance().onCreate(this);
    }

    private View buildViews() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setId(View.generateViewId());
        title.setTag("title");
        title.setText("游戏主界面（替身）");
        title.setTextSize(20);
        column.addView(title);

        resultView = new TextView(this);
        resultView.setId(View.generateViewId());
        resultView.setTag("result");
        resultView.setText("");
        column.addView(resultView);

        addButton(column, "btn_login", "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().login(NirvanaPlayerActivity.this);
            }
        });
        addButton(column, "btn_pay", "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        addButton(column, "btn_submit_role", "提交角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRoleData();
            }
        });
        addButton(column, "btn_switch_account", "切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().switchAccount(NirvanaPlayerActivity.this);
            }
        });
        addButton(column, "btn_logout", "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().logout(NirvanaPlayerActivity.this);
            }
        });
        addButton(column, "btn_exit", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI.getInstance().exit(NirvanaPlayerActivity.this);
            }
        });
        addButton(column, "btn_ad", "广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
            }
        });
        addButton(column, "btn_permission", "权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        addButton(column, "btn_call", "调用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object result = YJAPI.getInstance().call("login", NirvanaPlayerActivity.this);
                show("call(login): " + result);
            }
        });
        addButton(column, "btn_info", "信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YJAPI api = YJAPI.getInstance();
                // the login-skip URL needs a logged-in user
                show("info: gameId=" + api.getGameId() + " mainActivity=" + api.getGameMainActivityName()
                        + " isLogged=" + api.isLogged() + " uid=" + api.getUid()
                        + (api.isLogged() ? " loginUrl=" + api.getGameLoginUrl(CommonUtils.getVersion(NirvanaPlayerActivity.this)) : ""));
            }
        });

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        return scroll;
    }

    private void addButton(LinearLayout column, String tag, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(View.generateViewId());
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        column.addView(button);
    }

    private void pay() {
        YJPayParams params = new YJPayParams();
        params.setPrice(6);
        params.setBuyNum(1);
        params.setProductId("gold_60");
        params.setProductName("60元宝");
        params.setProductDesc("6元购买60元宝");
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("10001");
        params.setRoleName("测试角色");
        YJAPI.getInstance().pay(this, params);
    }

    private void submitRoleData() {
        int dataType = ROLE_DATA_TYPES[roleDataIndex];
        String dataName = ROLE_DATA_NAMES[roleDataIndex];
        roleDataIndex = (roleDataIndex + 1) % ROLE_DATA_TYPES.length;
        if (dataType == 2 && roleCreateTime == 0) {
            roleCreateTime = System.currentTimeMillis() / 1000;
        }
        if (dataType == 4) {
            roleLevel++;
        }

        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(dataType);
        data.setServerID("1");
        data.setServerName("一区");
        data.setRoleID("10001");
        data.setRoleName("测试角色");
        data.setRoleLevel(roleLevel);
        data.setMoneyNum("100");
        data.setRoleCreateTime(roleCreateTime);
        data.setGuildId("0");
        data.setGuildName("无");
        data.setVip(0);
        data.setPower(1000);
        data.setProfession("战士");
        data.setGender("男");
        YJAPI.getInstance().submitExtendData(this, data);
        show("submitExtendData: dataType=" + dataType + " " + dataName + " level=" + roleLevel);
    }

    private void showAd() {
        AdOptions options = new AdOptions();
        options.setPlacementId("reward_video_1");
        options.setRewardName("元宝");
        options.setRewardAmount(10);
        YJAPI.getInstance().showAd(this, AD_TYPE, options, new AdListener() {
            @Override
            public void onAdShow() {
                show("onAdShow");
            }

            @Override
            public void onAdClose() {
                show("onAdClose");
            }

            @Override
            public void onReward(String rewardName, int rewardAmount) {
                show("onReward: " + rewardName + " x" + rewardAmount);
            }

            @Override
            public void onAdError(int code, String message) {
                show("onAdError: " + code + " " + message);
            }
        });
    }

    private void requestPermission() {
        final String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        show("hasPermission: " + YJAPI.getInstance().hasPermission(permission));
        YJAPI.getInstance().requestPermission(this, PERMISSION_REQUEST_CODE,
                new YJAPI.PermissionGrantedCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        show("onPermissionGranted: " + requestCode);
                    }
                }, permission);
    }

    /**
     * Puts a line on top of the result text, keeping the newest MAX_RESULT_LINES. Callbacks may come
     * from any thread, so the text is set on the UI thread.
     */
    private void show(final String line) {
        Log.d("NirvanaPlayerActivity " + line);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultLines.insert(0, line + "\n");
                String[] lines = resultLines.toString().split("\n");
                if (lines.length > MAX_RESULT_LINES) {
                    resultLines.setLength(0);
                    for (int i = 0; i < MAX_RESULT_LINES; i++) {
                        resultLines.append(lines[i]).append("\n");
                    }
                }
                resultView.setText(resultLines.toString().trim());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YJAPI.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        YJAPI.getInstance().exit(this);
    }
}
