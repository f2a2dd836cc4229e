/*
 * Supplies bulk operations; BEAN_PREFIX holds a bean-name prefix string.
 */
package com.hp.systinet.platform.bulk;

public interface BulkOperationFactory {

  public static final String BEAN_PREFIX = "bulkOperation.";

  public BulkOperation getBulkOperation();
}
