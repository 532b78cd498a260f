/*
 * Runnable whose run does nothing; it only keeps the WelcomeActivity it was given.
 */
package com.mivofen;

class NoOpRunnable implements Runnable {

	final WelcomeActivity activity;
	
	NoOpRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
	}
}
