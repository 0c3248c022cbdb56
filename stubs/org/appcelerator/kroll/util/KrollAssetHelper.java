// Stand-in for the host runtime's KrollAssetHelper: only the type this project implements.
package org.appcelerator.kroll.util;

/**
 * Holds the interface through which the host reads packaged assets.
 */
public class KrollAssetHelper
{
	/**
	 * Gives a packaged asset's text by its path.
	 */
	public interface AssetCrypt
	{
		String readAsset(String path);
	}
}
