package com.talrabex.insight.server;

/**
 * Counts outstanding clients under lockObject; collection is done when the count is back to zero.
 */
public abstract class ResultCollector {

  protected int numberOfClients = 0;
  protected Object lockObject = new Object();
  
/*********************** PUBLIC METHODS ****************************/

  //
  // adds a client to the list of clients that
  // need to send results to this collector
  //
  
  public void addClient() {
	synchronized(lockObject) {
	  numberOfClients++;

	  debugOut("addClient(): Number of clients: " + numberOfClients);
	}
  }
  
  //
  // removes a client from the list of clients that
  // need to send results to this collector
  //
  
  public void removeClient() {
	synchronized(lockObject) {
	  // No floor: an unmatched call drives the count negative, and doneCollecting stays false
	  // until it climbs back to 0.
	  numberOfClients--;
		
	  debugOut("removeClient(): Number of clients: " + numberOfClients);
	}
  }
  
  //
  // true once no clients are left to send results
  //
  
  public boolean doneCollecting() {
	boolean isDone;
	
	synchronized(lockObject) {
	  debugOut("[Time: " + System.currentTimeMillis()  + "]: " + "doneCollecting(): Number of clients: " +
		   numberOfClients);
	  // Also true before any client is added.
	  isDone = (numberOfClients == 0);
	}
	
	return isDone;
  }

  //
  // class utility functions
  //

  public static void debugOut(String msg) { debugOut(msg, 3); }
  public static void debugOut(String msg, int lvl) {
    Debug.debugOut("ResultCollector: " + msg, lvl);
  }
}
