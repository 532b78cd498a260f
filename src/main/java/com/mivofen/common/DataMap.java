/*
 * Serializable holder for one untyped Map, read and replaced through a plain getter and setter.
 */
package com.mivofen.common;

import java.io.Serializable;
import java.util.Map;

public class DataMap implements Serializable {

	private Map data;

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

}
