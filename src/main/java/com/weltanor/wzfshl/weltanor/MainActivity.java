/*
 * A Cocos2d-x game activity that loads the native game library and starts the channel SDK in
 * onCreate. Its listener links the SDK callbacks to the Partner bridge, and each lifecycle and
 * system callback is forwarded to the EvvoNor singleton. A login token starts the game, or is kept
 * in Partner.temp_token while an account switch is in progress. Payment and logout results trigger
 * recharge queries and extra-data reports. Exit finishes the activity and ends the process.
 */
package com.weltanor.wzfshl.weltanor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evvonor.bean.FUserInfo;
import com.evvonor.listener.FInitListener;
import com.evvonor.manager.EvvoNor;
import com.waveear.partner.Partner;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {

    static {
        // Loaded once when the class is initialised, before onCreate can run.
        System.loadLibrary("wangzhe");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is already created when the channel SDK
        // receives it.
        EvvoNor.getInstance().init(this, new FInitListener() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFail() {

            }

            @Override
            public void onLoginSuccess(FUserInfo userInfo) {
                // While an account switch is in progress, the new token is kept instead of
                // starting the game. onSwitchAccount sets this flag.
                if (Partner.switchAccount) {
                    Partner.temp_token = userInfo.getToken();
                } else {
                    Partner.waveearStartGame(userInfo.getToken(), "", "", "FT");
                }
            }

            @Override
            public void onLoginFail(String msg) {
                // Both login failure and cancel hide the loading view, so the game is not left
                // waiting.
                Partner.waveearShowLoading(false);
            }

            @Override
            public void onLoginCancel() {
                Partner.waveearShowLoading(false);
            }

            @Override
            public void onPayUnkown() {

            }

            @Override
            public void onPaySuccess(Object obj) {
                // Queries the recharge for the current order with status "0", then submits extra
                // data type 20 for the current role.
                Partner.waveearQueryRecharge(Partner.cpOrderID, "0", false);
                EvvoNor.getInstance().submitExtraData(Partner.activity, 20, Partner.role);
            }

            @Override
            public void onPayFail(Object obj) {

            }

            @Override
            public void onPayCancel() {
                // Cancel still queries the order, but with an empty status and the true flag
                // instead of "0" and false.
                Partner.waveearQueryRecharge(Partner.cpOrderID, "", true);
            }

            @Override
            public void onLogoutSuccess() {
                // Extra data type 19 is submitted before the game's own logout runs.
                EvvoNor.getInstance().submitExtraData(Partner.activity, 19, Partner.role);
                Partner.waveearLogout();
            }

            @Override
            public void onLogoutFail() {

            }

            @Override
            public void onSwitchAccount() {
                // This flag makes the next onLoginSuccess store the token instead of starting the
                // game.
                Partner.switchAccount = true;
                Partner.waveearLogout();
            }

            @Override
            public void onExit() {
                MainActivity.this.finish();
                // System.exit(0) after finish ends the whole process, including native game state,
                // instead of leaving it in the background.
                System.exit(0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EvvoNor.getInstance().OnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EvvoNor.getInstance().OnReStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EvvoNor.getInstance().OnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EvvoNor.getInstance().OnResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EvvoNor.getInstance().OnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding onDestroy lets EvvoNor unregister its UC event receiver.
        EvvoNor.getInstance().OnDestory(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are handed to EvvoNor, since relaunches of this activity arrive here.
        EvvoNor.getInstance().OnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvvoNor.getInstance().OnActivityResult(this, requestCode, resultCode,
                data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so only EvvoNor's handling runs and the activity is
        // not closed by default.
        EvvoNor.getInstance().OnBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        EvvoNor.getInstance().OnWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EvvoNor.getInstance().onConfigurationChanged(newConfig);
    }

}
