/*
 * A release hook that Releaser calls once for each watched object.
 */
package com.sf.releaser;

public interface Releasable {
	void release();
}
