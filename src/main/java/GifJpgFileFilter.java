import java.io.File;

import javax.swing.filechooser.FileFilter;

public class GifJpgFileFilter extends FileFilter {

    //Accept all directories and gif and jpg files.
    public boolean accept(File f) {
        if (f.isDirectory()) {
		  return true;
        }
		
		String s = f.getName();
		int n = s.length();
		// At least one character must come before the four-character extension, so a bare ".gif"
		// is rejected.
		if(n<5) return false;
		String s1 = s.substring(n-4);
		// Only these exact three-letter extensions match, in any case. ".jpeg" does not match.
		if(s1.equalsIgnoreCase(".gif") || s1.equalsIgnoreCase(".jpg")) return true;
		return false;
        
    }

    //The description of this filter
    public String getDescription() {
        return "Graphic (.gif or .jpg) Files";
    }
}
