package com.syvatec.common;

/**
 * Pairs an IGT_Observer with the CheckValue given to Attach and Detach.
 */
public class SGT_ObserverItem {
    public IGT_Observer pObserver;  // Pointer of observer object.
    public int CheckValue;
    public boolean IsValid;//是否可用
}
