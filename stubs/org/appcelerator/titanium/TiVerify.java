// Stand-in for the host runtime's TiVerify: decodes nothing, and passes the range on as it is.
package org.appcelerator.titanium;

import java.util.Arrays;

/**
 * The host's filter for packaged asset data.
 */
public class TiVerify
{
	/**
	 * Returns a copy of the length bytes of data that start at offset, unchanged.
	 */
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
