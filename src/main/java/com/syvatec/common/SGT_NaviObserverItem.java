package com.syvatec.common;

/**
 * Pairs a navigation observer with the CheckValue given to Attach and Detach.
 */
public class SGT_NaviObserverItem {//观察者结构
	public IGT_NaviObserver pObserver;  // Pointer of observer object.
    public int CheckValue;
    public boolean IsValid;//是否可用
}
