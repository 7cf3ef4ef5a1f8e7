/*
 * Reopens the account login dialog when the retry button of the login-failure alert is pressed, by
 * calling back into the channel singleton.
 */
package com.evvonor.manager;

import android.content.DialogInterface;

/**
 * 对话框按钮点击事件
 */
class DialogRetryListener implements DialogInterface.OnClickListener {

    /**
     * 当前类环境
     */
    final EvvoNor evvoNor;

    /**
     * 构造函数
     */
    DialogRetryListener(EvvoNor evvoNor) {
        this.evvoNor = evvoNor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        evvoNor.showLoginDialog();
    }
}
