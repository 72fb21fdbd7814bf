/*
 * Lets objects be watched for later release or ignored again.
 */
package com.sf.releaser;

public interface IReleaser {
	IReleaser getReleaser();

	void ignore(Object o);

	void watch(Object o);
}
