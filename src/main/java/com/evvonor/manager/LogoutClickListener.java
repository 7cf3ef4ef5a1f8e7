/*
 * Handles the dialog's logout button by calling the singleton's logout with its current activity.
 * The dialog stays open.
 */
package com.evvonor.manager;

import android.view.View;

/**
 * 点击注销
 */
class LogoutClickListener implements View.OnClickListener {

    /**
     * 当前类环境
     */
    final EvvoNor evvoNor;

    /**
     * 构造函数
     *
     * @param evvoNor
     */
    LogoutClickListener(final EvvoNor evvoNor) {
        this.evvoNor = evvoNor;
    }

    @Override
    public void onClick(View view) {
        evvoNor.logout(evvoNor.getActivity());
    }
}
