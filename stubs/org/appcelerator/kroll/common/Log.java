// Stand-in for the host runtime's Log: only the member this project calls.
package org.appcelerator.kroll.common;

/**
 * Writes log entries to standard error.
 */
public class Log
{
	/**
	 * Logs an error: the tag and message on one line, then the exception.
	 */
	public static void e(String tag, String msg, Throwable t)
	{
		System.err.println(tag + ": " + msg);
		// A null t throws NullPointerException here, unlike Android's Log.e, which accepts null.
		t.printStackTrace();
	}
}
