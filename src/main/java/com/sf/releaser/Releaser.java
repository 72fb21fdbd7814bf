/*
 * Collects Releasable objects and releases them together once. watch adds an object, ignore
 * removes it, and release calls each one, after which both stop changing anything. All three share
 * one lock and a list created on first use.
 */
package com.sf.releaser;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.util.ArrayList;
import java.util.List;

public class Releaser implements IReleaser, Releasable {

	final private Object mLock = new Object();
	/**
	 * Set only when release finds a list, so a releaser that never had anything watched stays
	 * open.
	 */
	private volatile boolean mReleased;

	private List<Releasable> mReleasableList;

	public Releaser() {

	}

	@Override
	public void watch(Object o) {
		// null fails the instanceof test and takes this branch: a debug build throws, otherwise
		// the object is silently not tracked.
		if (o instanceof Releasable) {
			watch((Releasable) o);
		} else {
			if (AbstractHttpTaskEngine.IS_DEBUG) {
				throw new IllegalArgumentException("error, " + o + " should implement Releasable");
			}
		}
	}

	private void watch(Releasable o) {
		if (o == null) {
			return;
		}
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			if (mReleasableList == null) {
				mReleasableList = new ArrayList<>();
			}
			// An object already on the list, by equals, is stored only once, so it gets one
			// release call.
			if (!mReleasableList.contains(o)) {
				mReleasableList.add(o);
			}
		}
	}

	@Override
	public void ignore(Object o) {
		if (o instanceof Releasable) {
			ignore((Releasable) o);
		} else {
			if (AbstractHttpTaskEngine.IS_DEBUG) {
				throw new IllegalArgumentException("error, " + o + " should implement Releasable");
			}
		}
	}

	private void ignore(Releasable releasable) {
		if (releasable == null) {
			return;
		}
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			if (mReleasableList != null) {
				mReleasableList.remove(releasable);
			}
		}
	}

	@Override
	public void release() {
		// Every step runs under the lock and the walk goes over a copy, so watch and ignore cannot
		// change the list while it is being walked.
		synchronized (mLock) {
			if (mReleased) {
				return;
			}
			if (mReleasableList == null) {
				return;
			}
			List<Releasable> snapshot = new ArrayList<>(mReleasableList);
			int size = snapshot.size();
			Releasable releasable;
			for (int i = 0; i < size; i++) {
				releasable = snapshot.get(i);
				try {
					releasable.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mReleasableList.clear();
			mReleasableList = null;
			mReleased = true;
		}
	}

	@Override
	public IReleaser getReleaser() {
		return this;
	}

}
