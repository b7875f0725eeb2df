// Stands in for com.apple.cocoa.foundation.NSMutableDictionary of the Cocoa-Java bridge (gone from
// macOS, not to be had here): the error dictionary NSAppleScript is handed; nothing is put in it.
package com.apple.cocoa.foundation;

public class NSMutableDictionary
{
}
