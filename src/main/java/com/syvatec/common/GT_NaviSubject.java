/*
 * Sends navigation messages to observers. Message 0 means broadcast: observers attached with 0
 * receive every message, while others are kept in a per-message list held in a SparseArray. An
 * observer is either a broadcast observer or in message lists, never both while valid. Notify
 * counts its own nesting; while it runs, Detach only marks items invalid, and the outermost Notify
 * removes them when it finishes.
 */
package com.syvatec.common;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GT_NaviSubject implements IGT_NaviSubject {
	public GT_NaviSubject() {
		m_NotifyLevel = 0;
	}

	/**
	 * Matches by identity and checks only the first match. With bRevive true, an invalid item is
	 * made valid again and reported as present, so a re-attach during Notify does not add a
	 * duplicate.
	 */
	private boolean HasObserver(IGT_NaviObserver pObserver,
			List<SGT_NaviObserverItem> pObserverList, boolean bRevive) {
		Iterator<SGT_NaviObserverItem> observer_iterator = pObserverList.iterator();
		if (pObserverList.size() == 0) {
			return false;
		}
		SGT_NaviObserverItem pItem = null;
		while (observer_iterator.hasNext() ) {
			pItem = observer_iterator.next();
			if (pItem.pObserver == pObserver) {
				// an item detached during the running Notify is still listed: attaching it again
				// revives it, while for bRevive false it counts as gone
				if (bRevive) {
					pItem.IsValid = true;
				}
				return pItem.IsValid;
			}
		}

		return false;
	}

	/**
	 * Message id to observers in attach order; a list stays in the map after it becomes empty,
	 * until DetachAll.
	 */
	private SparseArray<List<SGT_NaviObserverItem>> m_MsgObserverMap = new SparseArray<List<SGT_NaviObserverItem>>();
	/**
	 * Observers called for every message, before the observers listed for that message.
	 */
	private List<SGT_NaviObserverItem> m_BroadcastObservers = new ArrayList<SGT_NaviObserverItem>();
	// > 0 while Notify is running; detached items are then only marked invalid
	private int m_NotifyLevel;

	public void Attach(IGT_NaviObserver pObserver, int iMessage) {
		boolean is_broadcast = false;
		if (iMessage == 0)
			is_broadcast = true;
		if (is_broadcast) {
			if (!HasObserver(pObserver, m_BroadcastObservers, true)) {
				// it leaves its message lists, so Notify calls it once for a message
				Detach(pObserver, 0);
				SGT_NaviObserverItem item = new SGT_NaviObserverItem();
				item.pObserver = pObserver;
				item.IsValid = true;
				m_BroadcastObservers.add(item);
			}

		} else {
			// An observer already valid as a broadcast observer is not added again for a single
			// message, since it would then be called twice.
			if (HasObserver(pObserver, m_BroadcastObservers, false))
				return;
			List<SGT_NaviObserverItem> p_observer_list = null;
			if (m_MsgObserverMap.indexOfKey(iMessage) < 0) {
				p_observer_list = new ArrayList<SGT_NaviObserverItem>();
				m_MsgObserverMap.put(iMessage, p_observer_list);
			} else {
				p_observer_list = m_MsgObserverMap.get(iMessage);
			}
			if (null != p_observer_list) {
				if (!HasObserver(pObserver, p_observer_list, true)) {
					SGT_NaviObserverItem item = new SGT_NaviObserverItem();
					item.pObserver = pObserver;
					item.IsValid = true;

					p_observer_list.add(item);
				}
			}

		}

	}

	/**
	 * With message 0, the observer is removed from the broadcast list and from every message list;
	 * otherwise only from that message's list.
	 */
	public void Detach(IGT_NaviObserver pObserver, int iMessage) {
		boolean is_removeall = false;
		if (iMessage == 0)
			is_removeall = true;
		if (is_removeall) {
			Iterator<SGT_NaviObserverItem> observer_iterator = m_BroadcastObservers.iterator();
			SGT_NaviObserverItem item = null;
			while (observer_iterator.hasNext() ) {
				item = observer_iterator.next();
				if (item.pObserver == pObserver) {
					break;
				}
				item = null;
			}
			if (item != null) {
				// While Notify is running, the item is only marked invalid, so that the running
				// pass skips it, and dropped after the pass.
				if (m_NotifyLevel == 0) {
					m_BroadcastObservers.remove(item);
				} else {
					item.IsValid = false;
				}
			}

			for (int i = 0; i < m_MsgObserverMap.size(); i++) {
				List<SGT_NaviObserverItem> p_observer_list = m_MsgObserverMap
						.get(m_MsgObserverMap.keyAt(i));
				if (null != p_observer_list) {
					observer_iterator = p_observer_list.iterator();
					item = null;
					while (observer_iterator.hasNext() ) {
						item = observer_iterator.next();
						if (item.pObserver == pObserver) {
							break;
						}
						item = null;
					}
					if (item != null) {
						if (m_NotifyLevel == 0) {
							p_observer_list.remove(item);
						} else {
							item.IsValid = false;
						}
					}
				}
			}

		} else {
			if (m_MsgObserverMap.indexOfKey(iMessage) >= 0) {
				List<SGT_NaviObserverItem> p_observer_list = m_MsgObserverMap
						.get(iMessage);
				if (null != p_observer_list) {
					Iterator<SGT_NaviObserverItem> observer_iterator = p_observer_list.iterator();
					SGT_NaviObserverItem item = null;
					while (observer_iterator.hasNext() ) {
						item = observer_iterator.next();
						if (item.pObserver == pObserver) {
							break;
						}
						item = null;
					}
					if (item != null) {
						if (m_NotifyLevel == 0) {
							p_observer_list.remove(item);
						} else {
							item.IsValid = false;
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Removes everything at once, whatever the nesting level. During Notify, observers cleared
	 * this way still get the rest of the current pass, because the loops walk copies in which the
	 * items are still valid.
	 */
	public void DetachAll() {
		m_BroadcastObservers.clear();
		for (int i = 0; i < m_MsgObserverMap.size(); i++) {
			List<SGT_NaviObserverItem> p_observer_list = m_MsgObserverMap
					.get(m_MsgObserverMap.keyAt(i));
			if (null != p_observer_list) {
				p_observer_list.clear();
			}
		}
		m_MsgObserverMap.clear();
	}

	/**
	 * Broadcast observers are called first, then the message's own list, each in attach order;
	 * iValue and pValue are passed through unchanged.
	 */
	public void Notify(int iMessage, Object iValue, Object pValue) {
		m_NotifyLevel++;
		SGT_NaviObserverItem pItem = null;
		// the loops walk copies, so an observer may attach others from its UpdateNavi
		Iterator<SGT_NaviObserverItem> observer_iterator = new ArrayList<SGT_NaviObserverItem>(m_BroadcastObservers).iterator();
		while (observer_iterator.hasNext() ) {
			pItem = observer_iterator.next();
			if (null != pItem.pObserver && pItem.IsValid) {
				pItem.pObserver.UpdateNavi(iMessage, iValue, pValue);
			}
		}
		if (m_MsgObserverMap.indexOfKey(iMessage) >= 0) {
			List<SGT_NaviObserverItem> p_observerlist = m_MsgObserverMap.get(iMessage);
			if (null != p_observerlist) {
				 // This copy is taken after the broadcast loop, so an observer that a broadcast
				 // callback attached to this message is called in the same pass.
				 observer_iterator = new ArrayList<SGT_NaviObserverItem>(p_observerlist).iterator();
				while (observer_iterator.hasNext()) {
					pItem = observer_iterator.next();
					if (null != pItem.pObserver && pItem.IsValid) {
						pItem.pObserver.UpdateNavi(iMessage, iValue, pValue);
					}
				}
			}
		}
		m_NotifyLevel--;
		// The count is kept from going below 0.
		if (m_NotifyLevel < 0) {
			m_NotifyLevel = 0;
		}
		// a nested Notify leaves the purge to the outermost one, whose loops still iterate the lists
		if (m_NotifyLevel > 0) {
			return;
		}
		// drop the items that were detached during notification
		observer_iterator = m_BroadcastObservers.iterator();
		while (observer_iterator.hasNext() ) {
			pItem = observer_iterator.next();
			if (!pItem.IsValid) {
				observer_iterator.remove();
			}
		}

		for (int i = 0; i < m_MsgObserverMap.size(); i++) {
			List<SGT_NaviObserverItem> p_observer_list = m_MsgObserverMap
					.get(m_MsgObserverMap.keyAt(i));
			if (null != p_observer_list) {
				observer_iterator = p_observer_list.iterator();
				while (observer_iterator.hasNext() ) {
					pItem = observer_iterator.next();
					if (!pItem.IsValid) {
						observer_iterator.remove();
					}
				}
			}
		}
	}

}
