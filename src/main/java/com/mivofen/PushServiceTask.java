/*
 * Timer task that sends each run to the service's fetchMailbox, which then applies its hour
 * window.
 */
package com.mivofen;

class PushServiceTask implements Runnable {

	final MyPushService service;
	
	PushServiceTask(MyPushService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.fetchMailbox();
	}
}
