// Stands in for com.apple.cocoa.foundation.NSAppleScript of the Cocoa-Java bridge (gone from macOS,
// not to be had here). There is no AppleScript host: a script does not compile and cannot run.
package com.apple.cocoa.foundation;

public class NSAppleScript
{
	public NSAppleScript(String source)
	{
	}

	public boolean compile(NSMutableDictionary errors)
	{
		return false;
	}

	public void execute(NSMutableDictionary errors)
	{
		throw new UnsupportedOperationException("No AppleScript host here");
	}
}
