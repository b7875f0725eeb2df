// Stands in for com.apple.cocoa.application.NSApplication of the Cocoa-Java bridge (gone from macOS,
// not to be had here): a plain application object; there is no AppleScript host.
package com.apple.cocoa.application;

public class NSApplication
{
	private static NSApplication sharedApplication = new NSApplication();

	public static NSApplication sharedApplication()
	{
		return sharedApplication;
	}
}
