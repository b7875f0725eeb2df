package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;

// Signals an error reported by the server during a file transmission.
public class InvalidTransmissionException extends Exception {
    
    //modnote: careful where this debug is changed
    public static void debugOut(String debugOutput){
	debugOut(debugOutput, 2);
    }
    
    public static void debugOut(String debugOutput, int debugLevel){
	Debug.debugOut("InvalidTransmissionExc: " + debugOutput, debugLevel); //make sure all InvalidTransmissionExc debug output is the same level
    }

    
    public InvalidTransmissionException(){
	super();
    }
    
    public InvalidTransmissionException(String msg){
	super(msg);
    }

}
