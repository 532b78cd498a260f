package com.mivofen.common;

/**
 * 标识事件类型
 */
public interface BusEvent {
}
