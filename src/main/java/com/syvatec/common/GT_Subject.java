/*
 * Dispatches integer messages to registered observers: message 0 subscribes an observer to every
 * message, and any other value subscribes it to that message alone. Attach and Detach maintain a
 * broadcast list and per-message lists of items that pair an observer with a validity flag, and
 * Notify walks both. Update may call back into Attach, Detach or Notify, so m_NotifyLevel counts
 * running Notify calls. While it is above zero, Detach only clears the flag, and the outermost
 * Notify removes flagged items when it finishes. Observers are matched by reference, and each
 * appears at most once per list.
 */
package com.syvatec.common;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 观察者模式的主体
 */

public class GT_Subject implements IGT_Subject {

    // 缓存的映射表
    private SparseArray<List<SGT_ObserverItem>> m_MsgObserverMap = new SparseArray<List<SGT_ObserverItem>>();
    // 缓存的订阅广播的观察者
    private List<SGT_ObserverItem> m_BroadcastObservers = new ArrayList<SGT_ObserverItem>();
    // 当前的广播通知递归嵌套层数
    private int m_NotifyLevel;

    // 判断观察者是否已经存在队列中
    private boolean HasObserver(IGT_Observer pObserver,
                                List<SGT_ObserverItem> pObserverList, boolean bRevive) {
        // Matching is by reference (==), so two distinct observer objects count as different even
        // if they are equal.
        Iterator<SGT_ObserverItem> observer_iterator = pObserverList.iterator();

        SGT_ObserverItem item = null;
        if (pObserverList.size() == 0)
            return false;
        while (observer_iterator.hasNext() == true) {
            item = observer_iterator.next();
            if (item.pObserver == pObserver) {
                // An item detached during the running Notify is still listed: attaching it again
                // revives it, while for bRevive false it counts as gone.
                if (bRevive == true)
                    item.IsValid = true;
                return item.IsValid;
            }
        }
        return false;
    }

    /**
     * 构造函数
     */
    public GT_Subject() {
        m_NotifyLevel = 0;
    }

    // 将一个消息观察者绑定到主体类上
    public void Attach(IGT_Observer pObserver,
                       int iMessage) {
        boolean is_broadcast = false;

        // Message 0 is the broadcast subscription; any other value, negative included, names a
        // single message.
        is_broadcast = iMessage == 0 ? true : false;

        if (is_broadcast == true) {
            if (HasObserver(pObserver, m_BroadcastObservers, true) == false) {
                // it leaves its message lists, so Notify calls it once for a message
                Detach(pObserver, 0);
                SGT_ObserverItem item = new SGT_ObserverItem();
                item.pObserver = pObserver;
                item.IsValid = true;
                // If this is added during a Notify, that pass's broadcast loop does not call it,
                // because the loop walks a copy taken before the change.
                m_BroadcastObservers.add(item);
            }
        } else {
            // A valid broadcast subscription already delivers every message, so adding a
            // per-message item as well would make Notify call the observer twice.
            if (HasObserver(pObserver, m_BroadcastObservers, false) == true)
                return;

            List<SGT_ObserverItem> p_observer_list = null;
            // A new message id gets an empty list stored in the map, so later Attach calls and
            // Notify find the same list.
            if (m_MsgObserverMap.indexOfKey(iMessage) < 0) {
                p_observer_list = new ArrayList<SGT_ObserverItem>();
                m_MsgObserverMap.put(iMessage, p_observer_list);
            } else {
                p_observer_list = m_MsgObserverMap.get(iMessage);
            }

            if ((p_observer_list != null)
                    && (HasObserver(pObserver, p_observer_list, true) == false)) {
                SGT_ObserverItem item = new SGT_ObserverItem();
                item.pObserver = pObserver;
                item.IsValid = true;
                p_observer_list.add(item);
            }
        }
    }

    // 将一个消息观察者从主体类上脱钩
    public void Detach(IGT_Observer pObserver,
                       int iMessage) {
        boolean is_removeall = false;
        is_removeall = iMessage == 0 ? true : false;

        // Message 0 detaches the observer everywhere: from the broadcast list and from every
        // message list.
        if (is_removeall == true) {
            Iterator<SGT_ObserverItem> observer_iterator = m_BroadcastObservers.iterator();

            SGT_ObserverItem item = null;
            while (observer_iterator.hasNext() == true) {
                item = observer_iterator.next();
                if (item.pObserver == pObserver) {
                    break;
                }
                // Resetting item keeps it null when the loop ends without a match, so the check
                // below sees no hit.
                item = null;
            }
            if (item != null) {
                // While Notify is running (level above 0), the item is only marked invalid, so
                // that the running pass skips it, and it is purged afterwards.
                if (m_NotifyLevel == 0)
                    m_BroadcastObservers.remove(item);
                else
                    item.IsValid = false;
            }

            for (int i = 0; i < m_MsgObserverMap.size(); i++) {
                List<SGT_ObserverItem> p_observer_list = m_MsgObserverMap.get(m_MsgObserverMap.keyAt(i));
                if (p_observer_list != null) {
                    observer_iterator = p_observer_list.iterator();

                    item = null;
                    while (observer_iterator.hasNext() == true) {
                        item = observer_iterator.next();
                        if (item.pObserver == pObserver) {
                            break;
                        }
                        item = null;
                    }

                    if (item != null) {
                        if (m_NotifyLevel == 0)
                            p_observer_list.remove(item);
                        else
                            item.IsValid = false;
                    }
                }
            }
        } else {
            // A nonzero message touches only that message's list. A broadcast subscription of the
            // same observer stays, so the observer keeps receiving this message.
            if (m_MsgObserverMap.indexOfKey(iMessage) >= 0) {
                List<SGT_ObserverItem> p_observer_list = m_MsgObserverMap.get(iMessage);

                if (p_observer_list != null) {
                    Iterator<SGT_ObserverItem> observer_iterator = p_observer_list.iterator();

                    SGT_ObserverItem item = null;
                    while (observer_iterator.hasNext() == true) {
                        item = observer_iterator.next();
                        if (item.pObserver == pObserver)
                            break;
                        item = null;
                    }

                    if (item != null) {
                        if (m_NotifyLevel == 0)
                            p_observer_list.remove(item);
                        else
                            item.IsValid = false;
                    }
                }
            }
        }
    }

    // 将所有的消息订阅者都移除
    public void DetachAll() {
        // Clears at once instead of using the flag that Detach uses, and also drops every message
        // list from the map.
        m_BroadcastObservers.clear();
        for (int i = 0; i < m_MsgObserverMap.size(); i++) {
            List<SGT_ObserverItem> p_observer_list = m_MsgObserverMap.get(m_MsgObserverMap.keyAt(i));
            if (p_observer_list != null)
                p_observer_list.clear();
        }
        m_MsgObserverMap.clear();
    }

    // 将通知通告给各个消息订阅者
    public void Notify(int iMessage,
                       Object iValue,
                       Object pValue) {
        // Raising the level makes any Detach from inside an Update only flag its item. If Detach
        // removed the item instead, the copy walked below would still hold it with the flag set
        // and would call it.
        m_NotifyLevel++;

        // Broadcast observers are called first, then the observers of this specific message, each
        // in attach order.
        // The loops walk copies, so an observer may attach others from its Update.
        Iterator<SGT_ObserverItem> observer_iterator = new ArrayList<SGT_ObserverItem>(m_BroadcastObservers).iterator();
        SGT_ObserverItem item = null;
        while (observer_iterator.hasNext() == true) {
            item = observer_iterator.next();
            if ((item.pObserver != null) && (item.IsValid == true)) {
                item.pObserver.Update(iMessage, iValue, pValue);
            }
        }
        // The per-message copy is taken after the broadcast observers have run, so an observer
        // they attached to this message is called in the same pass.
        if (m_MsgObserverMap.indexOfKey(iMessage) >= 0) {
            List<SGT_ObserverItem> p_observerlist = m_MsgObserverMap.get(iMessage);
            if (p_observerlist != null) {
                observer_iterator = new ArrayList<SGT_ObserverItem>(p_observerlist).iterator();

                while (observer_iterator.hasNext() == true) {
                    item = observer_iterator.next();
                    if ((item.pObserver != null) && (item.IsValid == true)) {
                        item.pObserver.Update(iMessage, iValue, pValue);
                    }
                }
            }
        }

        // For example, an Update that calls Notify raises the level from 1 to 2. The inner call
        // returns at 1 without purging, and the outer call drops to 0 and purges items flagged in
        // either call.
        m_NotifyLevel--;
        if (m_NotifyLevel < 0)
            m_NotifyLevel = 0;
        // A nested Notify leaves the purge to the outermost one, whose loops still iterate the lists.
        if (m_NotifyLevel > 0)
            return;

        // 清除通知期间被标记为无效的观察者
        observer_iterator = m_BroadcastObservers.iterator();
        // The purge walks the live lists, not copies, and uses Iterator.remove so that each list
        // can shrink while it is being walked.
        while (observer_iterator.hasNext() == true) {
            item = observer_iterator.next();
            if (item.IsValid == false)
                observer_iterator.remove();
        }
        for (int i = 0; i < m_MsgObserverMap.size(); i++) {
            List<SGT_ObserverItem> p_observer_list = m_MsgObserverMap.get(m_MsgObserverMap.keyAt(i));

            if (p_observer_list != null) {
                observer_iterator = p_observer_list.iterator();
                while (observer_iterator.hasNext() == true) {
                    item = observer_iterator.next();
                    if (item.IsValid == false)
                        observer_iterator.remove();
                }
            }
        }
    }
}
