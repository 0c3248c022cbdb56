/*
 * Checks AssetCryptImpl through the host's AssetCrypt interface. One test reads assets by path,
 * and the other loads a fresh copy of the class whose loader refuses TiVerify, to see what a known
 * path gives then.
 */
package com.obdalia.fantastic.jcbeliever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.net.URLClassLoader;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
	/**
	 * Known paths give their range's length; lookup is exact, and unknown paths give null.
	 */
	@Test
	public void readsAssetsByExactPath()
	{
		KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
		assertEquals(6976, assetCrypt.readAsset("app.js").length());
		assertEquals(176, assetCrypt.readAsset("_app_props_.json").length());
		// Differs from "app.js" only in case, so null here shows the match is case-sensitive.
		assertNull(assetCrypt.readAsset("App.js"));
		assertNull(assetCrypt.readAsset("nope.js"));
	}

	/**
	 * Where the host's filter can't be loaded, a known path gives an empty string.
	 */
	@Test
	public void givesEmptyTextWhenFilterIsMissing() throws Exception
	{
		URL classes = AssetCryptImpl.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader())
		{
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				if (name.equals("org.appcelerator.titanium.TiVerify"))
				{
					throw new ClassNotFoundException(name);
				}
				// startsWith also catches nested classes, so this loader defines them itself and
				// their TiVerify lookups reach the refusal above.
				if (name.startsWith(AssetCryptImpl.class.getName()))
				{
					// Reusing an already defined class avoids defining it twice, which throws
					// LinkageError.
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
				return super.loadClass(name, resolve);
			}
		};
		KrollAssetHelper.AssetCrypt assetCrypt = (KrollAssetHelper.AssetCrypt) loader.loadClass(AssetCryptImpl.class.getName()).newInstance();
		assertEquals("", assetCrypt.readAsset("app.js"));
	}
}
