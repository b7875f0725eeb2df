package com.talrabex.insight.sdk.service.local;

import java.rmi.RemoteException;

public class SimpleRemoteException extends RemoteException {

  protected int errorCode;
  protected String extraMessage;

  public SimpleRemoteException(int errorCode) {
    super("error: ((("+errorCode+"))).");
    this.errorCode = errorCode;
    this.extraMessage = "";
  }

  public SimpleRemoteException(int errorCode, String extraMessage) {
    super("error: ((("+errorCode+"))).  "+extraMessage);
    this.errorCode = errorCode;
    this.extraMessage = extraMessage;
  }

  /**
   * Gets the error code associated with this exception.
   *
   * @return the errorCode
   */
  public int getSimpleErrorCode(){
    return this.errorCode;
  }

  /**
   * Gets the extra message associated with this exception.
   *
   * @return the extramessage
   */
  public String getExtraMessage(){
    return this.extraMessage;
  }
}
