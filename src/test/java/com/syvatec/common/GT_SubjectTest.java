/*
 * Tests observer dispatch in GT_Subject and GT_NaviSubject, which run the same cases with
 * IGT_Observer and IGT_NaviObserver. Observers attach to a message code; code 0 attaches them to
 * every message and drops their per-message entries, and repeated attaches are ignored. Each
 * observer appends its name and the notified code to the shared calls list, so the logged order
 * shows who heard which message. The cases cover detaching, attaching and notifying again from
 * inside an update.
 */
package com.syvatec.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs under Robolectric: the subjects keep their lists in android.util.SparseArray. */
@RunWith(RobolectricTestRunner.class)
public class GT_SubjectTest {

	/**
	 * Shared log of name plus code; tests clear it between phases so each assertion sees only the
	 * calls since.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Each call builds a new lambda, so two observers made with the same name are still distinct
	 * objects.
	 */
	private IGT_Observer obs(final String name) {
		return (code, p1, p2) -> calls.add(name + code);
	}

	private IGT_NaviObserver navi(final String name) {
		return (code, p1, p2) -> calls.add(name + code);
	}

	@Test
	public void anObserverHearsItsMessageWithBothParameters() {
		GT_Subject subject = new GT_Subject();
		final Object[] got = new Object[2];
		subject.Attach((code, p1, p2) -> { got[0] = p1; got[1] = p2; calls.add("a" + code); }, 5);
		// Message 6 has no observer, so only the call for 5 is logged, with both parameters passed
		// through as given.
		subject.Notify(6, "x", "y");
		subject.Notify(5, 7, "text");
		assertEquals("[a5]", calls.toString());
		assertEquals(7, got[0]);
		assertEquals("text", got[1]);
	}

	@Test
	public void subjectBroadcastsOnZeroAttachesOnceAndDetachesSafely() {
		final GT_Subject subject = new GT_Subject();
		final IGT_Observer all = obs("all"), one = obs("one"), next = obs("next");
		subject.Attach(all, 4);	// leaves message 4 when it hears every message
		subject.Attach(all, 0);
		subject.Attach(all, 0);
		subject.Attach(all, 3);	// already hears every message
		subject.Attach(one, 3);
		// The repeated attach of one to 3 is ignored, so one hears 3 only once.
		subject.Attach(one, 3);
		subject.Attach(one, 4);
		// detaching during Notify neither fails nor calls the detached observer after all
		subject.Attach((code, p1, p2) -> {
			calls.add("q" + code);
			subject.Detach(next, 3);
			subject.Detach(one, 0);
		}, 3);
		subject.Attach(next, 3);
		subject.Notify(3, null, null);
		// all is heard through the broadcast list, one and q through message 3; q detaches next
		// before its turn, so next is never called, and detaching one from 0 removes it from every
		// message.
		assertEquals("[all3, one3, q3]", calls.toString());
		calls.clear();
		subject.Notify(4, null, null);	// 0 detached one from every message
		subject.Detach(all, 3);	// a message detach leaves the broadcast list alone
		subject.Notify(3, null, null);
		// all still hears 3 from the broadcast list, and q is still attached to 3.
		assertEquals("[all4, all3, q3]", calls.toString());
		calls.clear();
		subject.Attach(one, 4);
		// DetachAll empties both the broadcast and the per-message lists, so nothing is logged
		// afterwards.
		subject.DetachAll();
		subject.Notify(3, null, null);
		subject.Notify(4, null, null);
		assertEquals("[]", calls.toString());
	}

	@Test
	public void observersMayDetachAttachAndNotifyFromTheirUpdate() {
		// the first observer detaches the others, attaches one again and notifies again
		final GT_Subject subject = new GT_Subject();
		final IGT_Observer gone = obs("gone"), back = obs("back"), stay = obs("stay");
		// first re-enters the subject, and the nested Notify of 4 runs before the outer pass for 3
		// resumes.
		final IGT_Observer first = (code, p1, p2) -> {
			calls.add("first" + code);
			subject.Detach(gone, 3);
			subject.Detach(back, 0);
			subject.Attach(back, 3);
			subject.Attach(obs("late"), 3);	// heard from the next Notify on
			subject.Notify(4, null, null);
		};
		subject.Attach(first, 3);
		subject.Attach(gone, 3);
		subject.Attach(back, 3);
		subject.Attach(stay, 3);
		subject.Attach(obs("four"), 4);
		subject.Notify(3, null, null);
		subject.Detach(first, 3);
		subject.Notify(3, null, null);
		// In the outer pass gone is skipped, back is still called because it is attached to 3
		// again, and late is heard only by the later Notify, after first has been detached.
		assertEquals("[first3, four4, back3, stay3, back3, stay3, late3]", calls.toString());

		calls.clear();
		// The same scenario with GT_NaviSubject must produce the same log.
		final GT_NaviSubject navi = new GT_NaviSubject();
		final IGT_NaviObserver naviGone = navi("gone"), naviBack = navi("back"), naviStay = navi("stay");
		final IGT_NaviObserver naviFirst = (code, p1, p2) -> {
			calls.add("first" + code);
			navi.Detach(naviGone, 3);
			navi.Detach(naviBack, 0);
			navi.Attach(naviBack, 3);
			navi.Attach(navi("late"), 3);
			navi.Notify(4, null, null);
		};
		navi.Attach(naviFirst, 3);
		navi.Attach(naviGone, 3);
		navi.Attach(naviBack, 3);
		navi.Attach(naviStay, 3);
		navi.Attach(navi("four"), 4);
		navi.Notify(3, null, null);
		navi.Detach(naviFirst, 3);
		navi.Notify(3, null, null);
		assertEquals("[first3, four4, back3, stay3, back3, stay3, late3]", calls.toString());
	}

	@Test
	public void naviSubjectBroadcastsOnZeroAttachesOnceAndDetachesSafely() {
		// Repeats the broadcast, duplicate-attach and detach-during-Notify case for GT_NaviSubject
		// with the same expected logs.
		final GT_NaviSubject subject = new GT_NaviSubject();
		final IGT_NaviObserver all = navi("all"), one = navi("one"), next = navi("next");
		subject.Attach(all, 4);	// leaves message 4 when it hears every message
		subject.Attach(all, 0);
		subject.Attach(all, 0);
		subject.Attach(all, 3);
		subject.Attach(one, 3);
		subject.Attach(one, 3);
		subject.Attach(one, 4);
		subject.Attach((code, p1, p2) -> {
			calls.add("q" + code);
			subject.Detach(next, 3);
			subject.Detach(one, 0);
		}, 3);
		subject.Attach(next, 3);
		subject.Notify(3, null, null);
		assertEquals("[all3, one3, q3]", calls.toString());
		calls.clear();
		subject.Notify(4, null, null);
		subject.Detach(all, 3);
		subject.Notify(3, null, null);
		assertEquals("[all4, all3, q3]", calls.toString());
		calls.clear();
		subject.Attach(one, 4);
		subject.DetachAll();
		subject.Notify(3, null, null);
		subject.Notify(4, null, null);
		assertEquals("[]", calls.toString());
	}
}
