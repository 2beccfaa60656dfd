/*
 * Registers IGT_Observer instances with an int check value so Notify can pass them a code and two
 * parameters.
 */
package com.syvatec.common;

public interface IGT_Subject {
	public void Attach(IGT_Observer pObserver, int CheckValue);
	public void Detach(IGT_Observer pObserver, int CheckValue);
	public void DetachAll();
	public void Notify(int code, Object dwParam1, Object dwParam2);//通知所有观察者改变
}
