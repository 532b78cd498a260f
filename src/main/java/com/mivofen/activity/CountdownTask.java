/*
 * Each run shows the seconds left (60 minus smsSentSeconds) on the code button, then advances the
 * counter: 0 shows 60, the next run 59.
 */
package com.mivofen.activity;

class CountdownTask implements Runnable {

    final LoginActivity activity;

    CountdownTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.btnGetCode.setText("获取验证码(" + (60 - activity.smsSentSeconds) +")");
        ++activity.smsSentSeconds;
    }
}
