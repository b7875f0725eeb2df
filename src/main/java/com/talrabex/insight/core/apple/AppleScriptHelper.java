/*
 * Runs AppleScript source through the Cocoa Java bridge. executeScript compiles and then executes
 * the text, logging each step, and reports any exception to the error log instead of throwing.
 * main builds a sample script and runs it.
 */
package com.talrabex.insight.core.apple;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.foundation.NSAppleScript;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.talrabex.insight.core.util.CoreUtilities;

public class AppleScriptHelper {

	public static void executeScript(String theScript) {
		try {
			CoreUtilities.logInfo("Executing AppleScript");
			// Called first so the shared application instance exists before the script object is
			// created.
			NSApplication.sharedApplication();

			CoreUtilities.logInfo(theScript);

			NSAppleScript as = new NSAppleScript(theScript);
			NSMutableDictionary errDict = new NSMutableDictionary();

			// The compile result is only logged, and execute runs either way; errDict collects
			// error details but is not inspected here.
			boolean compiled = as.compile(errDict);
			CoreUtilities.logInfo("Compiled successfully: " + compiled);
			as.execute(errDict);
			CoreUtilities.logInfo("Successfully executed appleScript");
		} catch (Exception e) {
			CoreUtilities.logError("executeAppleScript failed due to " + e);
		}
	}


	public static void main(String[] args) {
		String url = "http://a772.g.akamai.net/5/772/51/40ea3c8c8a25ce/1a1a1aaa2198c627970773d80669d84574a8d80d3cb12453c02589f25382f668c9329e0375e8177bed52b320970678e35685f860d237a20133/shrek_2-tlr_240.mov";

		// Builds a script that launches the player application and opens the URL, with a 2-second
		// timeout on the tell block.
		String script =
  		"property qt_URL : {\""+url+"\"} \n"+
  		"with timeout of 2 seconds \n"+
  		"  tell application \"QuickTime Player\" \n"+
   		"   launch \n"+
   		"   getURL qt_URL \n"+
  		"  end tell \n"+
		"end timeout";

		executeScript(script);

		// Exits explicitly so the process ends once the script has run.
		System.exit(0);
	}
}
