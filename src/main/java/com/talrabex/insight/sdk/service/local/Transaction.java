package com.talrabex.insight.sdk.service.local;

/**
 * Base class for transactions on collection(s).
 */
public abstract class Transaction {

  /**
   * The last transaction ID handed out; IDs start at 1
   */
  private static int nextTransactionID = 0;

  /**
   * The transaction ID
   */
  private final int transactionID = ++nextTransactionID;

  /**
   * The Action associated with this transaction.
   */
  private Action action;

  /**
   * The TransactionResult associated with this transaction.
   */
  private TransactionResult result;

  /**
   * Creates a Transaction.
   */
  public Transaction(Action action, TransactionResult result) {
  	this.action = action;
  	this.result = result;
  }

  public Action getAction() {
  	return action;
  }

  public int getTransactionID() {
  	return transactionID;
  }

  public TransactionResult getResult() {
  	return result;
  }
}
