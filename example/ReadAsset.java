import com.obdalia.fantastic.jcbeliever.AssetCryptImpl;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Does the host's part: reads each path given on the command line through AssetCryptImpl and
 * prints how many chars it gave, or that it is not packaged.
 */
public class ReadAsset
{
	public static void main(String[] args)
	{
		KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
		for (String path : args)
		{
			// readAsset gives null for a path that is not packaged, so length is read only
			// otherwise.
			String text = assetCrypt.readAsset(path);
			System.out.println(path + ": " + (text == null ? "not packaged" : text.length() + " chars"));
		}
	}
}
