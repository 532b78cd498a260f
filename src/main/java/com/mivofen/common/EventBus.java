/*
 * Process-wide singleton holding a list of registered BusEvent objects, with at most one per
 * concrete class: register first removes any entry of the same class, then appends the new one.
 */
package com.mivofen.common;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
	private List listeners = new ArrayList();

	private EventBus() {
	};

	private static EventBus instance = null;

	public static EventBus getInstance() {
		if (instance == null) {
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}
		return instance;
	}

	public void register(BusEvent event) {
		unregister(event); // 如果重复注册，则先反注册删除已存在的
		listeners.add(event);
	}

	public void unregister(BusEvent event) {
		for (int i = 0; i < listeners.size(); i++) {
			BusEvent registered = (BusEvent) listeners.get(i);
			// Matching is by class name, not identity, so passing any instance of a class removes
			// the registered one; only one entry can match, because register keeps classes unique.
			if (registered.getClass().getName().equals(event.getClass().getName())) {
				listeners.remove(registered);
				break;
			}
		}
	}

}
