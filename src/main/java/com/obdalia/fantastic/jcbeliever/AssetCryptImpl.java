/*
 * Serves the app's bundled script and config assets from one in-memory byte block by looking up
 * each path's offset and length in a fixed table. The block and the table are both static and
 * built once when the class loads. readAsset turns a path into a Range, then passes the whole
 * block with that range to a method found by reflection on a runtime class. The bytes that method
 * returns become the asset text. Unknown paths give null, and a failed lookup or call gives an
 * empty string.
 */
package com.obdalia.fantastic.jcbeliever;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * ISO-8859-1 encodes each char as exactly one byte, so a char position in the string is also a
	 * byte position in this array. That is what lets the offsets in the table address bytes
	 * directly.
	 */
	private static final byte assetsBytes[] = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();

	/**
	 * Placeholder for the embedded asset data, which is not part of this source: blank chars,
	 * exactly as long as the asset table (the last entry ends at 605888).
	 */
	private static String initAssetsBytes()
	{
		return new String(new char[605888]);
	}
	
	/**
	 * Holds one asset's start position and byte count within assetsBytes. Instances are only
	 * created in initAssets and are never changed afterwards.
	 */
	private static class Range {
		int offset;
		int length;
		public Range(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}
	}

	/**
	 * Static fields are set up in textual order, so assetsBytes is ready before this table.
	 * Neither field refers to the other during setup, though.
	 */
	private static final Map<String, Range> assets = initAssets();

	/**
	 * Lays the assets out back to back, so each offset equals the previous entry's offset plus its
	 * length. For example, app.js covers 0 plus 6976, which ends where functions/feedtable.js
	 * begins at 6976. The last entry, _app_props_.json, runs from 605712 for 176 bytes and ends at
	 * 605888. Any entry added here must keep inside the block. The map is wrapped as unmodifiable
	 * so the shared table cannot be altered through this reference.
	 */
	private static Map<String, Range> initAssets()
	{
		Map<String, Range> assets = new HashMap<String, Range>();
		assets.put("app.js", new Range(0, 6976));
		assets.put("functions/feedtable.js", new Range(6976, 11264));
		assets.put("functions/functions.js", new Range(18240, 41728));
		assets.put("functions/functions_format.js", new Range(59968, 10080));
		assets.put("functions/functions_geo.js", new Range(70048, 1888));
		assets.put("functions/getGrid.js", new Range(71936, 5616));
		assets.put("functions/lib/birdhouse-debug.js", new Range(77552, 40080));
		assets.put("functions/lib/birdhouse.js", new Range(117632, 31568));
		assets.put("functions/lib/oauth.js", new Range(149200, 20784));
		assets.put("functions/lib/sha1.js", new Range(169984, 9040));
		assets.put("functions/mimetypes.js", new Range(179024, 11984));
		assets.put("functions/setgrid.js", new Range(191008, 4752));
		assets.put("functions/social.js", new Range(195760, 7184));
		assets.put("functions/socialize/birdhouse.js", new Range(202944, 25424));
		assets.put("functions/socialize/oauth.js", new Range(228368, 21376));
		assets.put("functions/socialize/oauth_adapter.js", new Range(249744, 23872));
		assets.put("functions/socialize/sha1.js", new Range(273616, 5552));
		assets.put("functions/socialize/socialize_functions.js", new Range(279168, 11584));
		assets.put("functions/socialize/util.js", new Range(290752, 2048));
		assets.put("functions/update.js", new Range(292800, 7120));
		assets.put("home.js", new Range(299920, 13968));
		assets.put("json.js", new Range(313888, 17424));
		assets.put("modules/about/browser.js", new Range(331312, 3104));
		assets.put("modules/bible/bible.js", new Range(334416, 6864));
		assets.put("modules/blog/blog.js", new Range(341280, 1072));
		assets.put("modules/bookshelf/bookshelf.js", new Range(342352, 7440));
		assets.put("modules/browser/browser.js", new Range(349792, 3168));
		assets.put("modules/calendar/calendar.js", new Range(352960, 944));
		assets.put("modules/catalog/catalog.js", new Range(353904, 3344));
		assets.put("modules/chat/chat.js", new Range(357248, 608));
		assets.put("modules/classified_ads/adDetail.js", new Range(357856, 3248));
		assets.put("modules/classified_ads/classified_ads.js", new Range(361104, 32528));
		assets.put("modules/click_to_call/click_to_call.js", new Range(393632, 3264));
		assets.put("modules/community/community.js", new Range(396896, 15488));
		assets.put("modules/community/communityRegister.js", new Range(412384, 8800));
		assets.put("modules/contacts/contacts.js", new Range(421184, 11520));
		assets.put("modules/custom_content/custom_content.js", new Range(432704, 1888));
		assets.put("modules/deals/deals.js", new Range(434592, 528));
		assets.put("modules/directions/Copy of directions.js", new Range(435120, 848));
		assets.put("modules/directions/directions.js", new Range(435968, 3392));
		assets.put("modules/documents/documents.js", new Range(439360, 6832));
		assets.put("modules/donate/donate.js", new Range(446192, 704));
		assets.put("modules/ebay/ebay.js", new Range(446896, 608));
		assets.put("modules/editor/editor.js", new Range(447504, 4544));
		assets.put("modules/facebook/facebook.js", new Range(452048, 1040));
		assets.put("modules/fanmappr/fanmappr.js", new Range(453088, 29920));
		assets.put("modules/forms/forms.js", new Range(483008, 496));
		assets.put("modules/hours/hours.js", new Range(483504, 2144));
		assets.put("modules/live_video/live_video.js", new Range(485648, 576));
		assets.put("modules/map/map.js", new Range(486224, 512));
		assets.put("modules/menu/menu.js", new Range(486736, 528));
		assets.put("modules/music/music.js", new Range(487264, 11216));
		assets.put("modules/my_blog/my_blog.js", new Range(498480, 1040));
		assets.put("modules/my_team/my_team.js", new Range(499520, 512));
		assets.put("modules/mydocument/mydocument.js", new Range(500032, 4560));
		assets.put("modules/news/news.js", new Range(504592, 1088));
		assets.put("modules/opentable/opentable.js", new Range(505680, 592));
		assets.put("modules/photos/Copy of photos.js", new Range(506272, 7824));
		assets.put("modules/photos/photos.js", new Range(514096, 9408));
		assets.put("modules/posterous/posterous.js", new Range(523504, 1056));
		assets.put("modules/preferences/preferences.js", new Range(524560, 4000));
		assets.put("modules/quran/quran.js", new Range(528560, 5136));
		assets.put("modules/scores_stats/scores_stats.js", new Range(533696, 3376));
		assets.put("modules/shop/shop.js", new Range(537072, 2352));
		assets.put("modules/songlinks/songlinks.js", new Range(539424, 2288));
		assets.put("modules/soundcloud/soundcloud.js", new Range(541712, 2960));
		assets.put("modules/tickets/tickets.js", new Range(544672, 1696));
		assets.put("modules/torah/torah.js", new Range(546368, 6384));
		assets.put("modules/tumblr/tumblr.js", new Range(552752, 1040));
		assets.put("modules/twitter/twitter.js", new Range(553792, 15280));
		assets.put("modules/videos/videos.js", new Range(569072, 9200));
		assets.put("modules/weather/OpenLayers.js", new Range(578272, 14544));
		assets.put("modules/weather/weather.js", new Range(592816, 10288));
		assets.put("modules/websites/websites.js", new Range(603104, 1984));
		assets.put("modules/yelp/yelp.js", new Range(605088, 624));
		assets.put("_app_props_.json", new Range(605712, 176));
		return Collections.unmodifiableMap(assets);
	}
	
	@Override
	public String readAsset(String path)
	{
		// Keys must match exactly, including case and the forward-slash separators used in the
		// table.
		String result = null;
		Range range = assets.get(path);
		if (range != null) {
			// new String(byte[]) decodes with the platform default charset. The text it produces
			// therefore depends on that charset for any non-ASCII bytes.
			result = new String(filterDataInRange(assetsBytes, range.offset, range.length));
		}
		return result;
	}

	/**
	 * Passes the full block plus a range rather than a slice, so selecting and transforming the
	 * bytes is left to the reflected method. Its result is used as returned.
	 */
	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] result;
		try {
			// The class is looked up by name at run time, so this code compiles without a direct
			// dependency on it. If the class is absent, the catch below handles it.
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			Method filterDataInRange = tiVerify.getMethod("filterDataInRange", data.getClass(), int.class, int.class);
			// The Class object is passed as the invocation target. If the method is not static, or
			// any lookup or call step throws, control falls to the catch.
			result = (byte[]) filterDataInRange.invoke(tiVerify, data, offset, length);
		} catch (Exception e) {
			// Every failure is logged with the exception and answered with an empty array.
			// readAsset then returns an empty string for a known path instead of null, so callers
			// cannot tell a failed read from an empty asset.
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			result = new byte[0];
		}
		return result;
	}
}
