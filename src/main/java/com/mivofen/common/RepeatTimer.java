/*
 * Repeating scheduler on an Android Handler: start() posts the task after waitSeconds, and
 * RepeatRunnable reposts it every periodSeconds until stop(), or until maxRuns runs when maxRuns
 * is not 0.
 */
package com.mivofen.common;

import android.os.Handler;

public class RepeatTimer {

	Runnable task = null;

	/**
	 * Created with the constructing thread's Looper, so the task runs on that thread.
	 */
	Handler handler = new Handler();

	private int waitSeconds = 0;

	int periodSeconds = 1;

	int maxRuns = 0;

	int runCount = 0;

	private OnTimeoutListener listener = null;

	private boolean running = false;

	public RepeatTimer(Runnable run, OnTimeoutListener listener, int wait,
			int period, int maxRuns) {
		this.listener = listener;
		this.waitSeconds = wait;
		this.periodSeconds = period;
		this.maxRuns = maxRuns;
		this.task = new RepeatRunnable(this, run);
	}

	public void start() {
		if (running) {
			this.stop();
		}
		running = true;
		runCount = 0;
		handler.postDelayed(task, waitSeconds * 1000);
	}

	public void stop() {
		if (task != null)
			handler.removeCallbacks(task);
		// Fires on every stop, including the one start() makes when restarting.
		if (this.listener != null)
			listener.onTimeout();
		this.running = false;
	}
}
