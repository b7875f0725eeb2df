package com.talrabex.insight.sdk.service.local;

/**
 * Base class for the results of transactions on collection(s).
 */
public abstract class TransactionResult {

  /**
   * Status: the commit is being processed
   */
  public static final int STATUS_PROCESSING = 1;

  /**
   * Status: the commit is over; the concrete result tells how it went
   */
  public static final int STATUS_DONE = 3;

  /**
   * The status, 0 until the transaction is committed; set by the thread that processes the commit
   */
  private volatile int status;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
