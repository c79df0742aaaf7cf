import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter to show only files with standard calendar extensions: these are:
 * .rcl or .rclx
 */

public class TxtFileFilter extends FileFilter {

 /**
  * Directories always pass so the chooser can enter them. The text from the last dot is compared
  * case-insensitively, so "a.RCLX" passes and "rcl" fails.
  */
 public boolean accept(File f)
  {
    if (f.isDirectory()) return(true);
    String s = f.getName();
    int n = s.lastIndexOf(".");
    if (n < 0) return(false);  // no extension !
    String s1 = s.substring(n);
    if(s1.equalsIgnoreCase(".rcl") || s1.equalsIgnoreCase(".rclx")) return(true);
    else return(false);
  }

  public String getDescription()
  {
    return("Calendar (.rcl or .rclx) Files");
  }
  
}
