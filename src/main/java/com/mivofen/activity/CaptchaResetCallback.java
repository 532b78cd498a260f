/*
 * Restores the verification-code button on the given LoginActivity to its plain label and
 * re-enables it when the timeout fires, so another code can be requested.
 */
package com.mivofen.activity;

import com.mivofen.common.OnTimeoutListener;

class CaptchaResetCallback implements OnTimeoutListener {

    final LoginActivity activity;

    CaptchaResetCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.btnGetCode.setText("获取验证码");
        activity.btnGetCode.setEnabled(true);
    }
}
