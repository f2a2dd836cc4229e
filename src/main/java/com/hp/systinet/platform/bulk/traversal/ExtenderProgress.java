/*
 * Receives progress counts and status text while an Extender runs.
 */
package com.hp.systinet.platform.bulk.traversal;

public interface ExtenderProgress {

	void setProgress(int value, int max);

	void incrementTotal(int value);

	void incrementCurrent(int value);

	void setProgressInfo(String value);
}
