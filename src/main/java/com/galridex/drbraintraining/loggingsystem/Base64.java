package com.galridex.drbraintraining.loggingsystem;

/**
 * Base64 for the log server's Basic authorization header.
 */
public class Base64 {

	public static String encodeBytes(byte[] source)
	{
		// NO_WRAP: no line breaks, which a header value cannot contain.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
