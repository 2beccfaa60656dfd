/*
 * Callback for navigation updates: an int code with two untyped Object parameters.
 */
package com.syvatec.common;

public interface IGT_NaviObserver {
	void UpdateNavi(int code, Object dwParam1, Object dwParam2);
}
