/*
 * Moves the activity's view pager to the page index captured at construction, so a tab change can
 * be queued and carried out when the task runs.
 */
package com.mivofen.activity;

class TabSwitchTask implements Runnable {

    final MainFragmentActivity activity;
    final int tabIndex;

    TabSwitchTask(MainFragmentActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        activity.viewPager.setCurrentItem(tabIndex);
    }
}
