/*
 * Step run by RepeatTimer: runs the callback, counts the run, then stops the timer once maxRuns is
 * reached or reposts itself.
 */
package com.mivofen.common;

import com.mivofen.widget.AdvViewPager;

import app.util.Logger;

class RepeatRunnable implements Runnable {
	final RepeatTimer timer;

	RepeatRunnable(RepeatTimer timer, Runnable callback) {
		this.timer = timer;
		this.callback = callback;
	}

	private final Runnable callback;

	public void run() {
		callback.run();
		timer.runCount++;
		Logger.getLogger(AdvViewPager.class).debug(timer.handler);
		// maxRuns 0 never stops; with maxRuns 1, the first run sets runCount to 1 and stops.
		if (timer.maxRuns != 0 && timer.maxRuns <= timer.runCount) {
			timer.stop();
		} else {
			timer.handler.postDelayed(timer.task, timer.periodSeconds * 1000);
		}
	}
}
