/*
 * Accepts file names ending in .gif or .jpg, any case, with at least one character before the
 * extension.
 */
import java.io.File;
import java.io.FilenameFilter;

public class GifJpgTester implements FilenameFilter
{
	public boolean accept(File f, String s)
	{
		int n = s.length();
		if(n<5) return false;
		String s1 = s.substring(n-4);
		if(s1.equalsIgnoreCase(".gif")) return true;
		if(s1.equalsIgnoreCase(".jpg")) return true;
		return false;
	}
}
