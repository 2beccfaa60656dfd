/*
 * Manages IGT_NaviObserver registrations, each paired with an int check value, for Notify to
 * reach.
 */
package com.syvatec.common;

public interface IGT_NaviSubject {
    void Attach(IGT_NaviObserver pObserver, int CheckValue);
    void Detach(IGT_NaviObserver pObserver, int CheckValue);
    void DetachAll();
    void Notify(int code,Object dwParam1, Object dwParam2);//通知所有观察者改变
}
