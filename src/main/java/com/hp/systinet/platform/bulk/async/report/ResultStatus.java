package com.hp.systinet.platform.bulk.async.report;

import com.hp.systinet.platform.bulk.BulkL10n;

/**
 * Represents operation status for a single entity.
 *
 *
 */
public enum ResultStatus {
    /**
     * Operation on the entity finished with success.
     */
    SUCCESSFUL,

    /**
     * Operation on the entity failed.
     */
    FAILED,

    /**
     * Operation on the entity was skipped (for instance for insufficient rights).
     */
    SKIPPED,

	/**
	 * Operation was not processed
	 */
	NOTPROCESSED,

	/**
	 * Operation's status is uncertain (it happens for operations on auxiliary entities where it is very hard or
	 * impossible to deduce its result)
	 */
	UNCERTAIN;

    /**
     * Returns the localized label for key "bulk.result." plus the constant name, e.g.
     * "bulk.result.FAILED". Use name() where a stable identifier is needed.
     */
    @Override
    public String toString() {
        return new BulkL10n("bulk.result." + name()).getString();
    }
}
