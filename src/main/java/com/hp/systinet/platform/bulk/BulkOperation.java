/*
 * Contract for bulk operations, run directly or asynchronously, reporting into a result info.
 */
package com.hp.systinet.platform.bulk;

public interface BulkOperation {

  public void execute(BulkOperationSettings options, BulkOperationResultInfo info);

  public void executeAsynchronously(BulkOperationSettings options, BulkOperationResultInfo info);
}
