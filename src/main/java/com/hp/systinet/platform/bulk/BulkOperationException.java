/*
 * An unchecked exception that carries a bulk operation failure as its cause.
 */
package com.hp.systinet.platform.bulk;

public class BulkOperationException extends RuntimeException {

  private static final long serialVersionUID = 4239077350621517600L;

  public BulkOperationException(Throwable e) {
    super(e);
  }

}
