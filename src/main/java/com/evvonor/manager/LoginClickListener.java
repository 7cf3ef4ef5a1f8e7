/*
 * Handles the login button of the account dialog. An empty username or password shows a toast and
 * keeps the dialog open. Otherwise, the dialog is dismissed and the credentials go to
 * EvvoNor.login.
 */
package com.evvonor.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 登录确定点击事件
 */
class LoginClickListener implements View.OnClickListener {

    /**
     * 当前类环境
     */
    final EvvoNor evvoNor;

    /**
     * 用户名
     */
    private final EditText username;

    /**
     * 密码
     */
    private final EditText password;

    /**
     * 构造函数
     *
     * @param evvoNor
     * @param username
     * @param password
     */
    LoginClickListener(final EvvoNor evvoNor, final EditText username,
                       final EditText password) {
        this.evvoNor = evvoNor;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onClick(View v) {
        String user = username.getText().toString();
        String pass = password.getText().toString();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
            Toast.makeText(evvoNor.getActivity(), "用户名或密码为空",
                    Toast.LENGTH_LONG).show();
        } else {
            // Dismissal is done here because this listener replaces the button's default
            // auto-dismiss.
            evvoNor.getDialog().dismiss();
            evvoNor.login(user, pass);
        }
    }
}
