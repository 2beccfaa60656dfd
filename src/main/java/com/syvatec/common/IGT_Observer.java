/*
 * General callback that takes an int code and two untyped Object parameters.
 */
package com.syvatec.common;

public interface IGT_Observer {
	void Update(int code,Object dwParam1, Object dwParam2);
}
