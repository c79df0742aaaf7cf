/*
 * File chooser filter that shows directories and files whose last extension is .txt in any letter
 * case; names without a dot are hidden.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TxtFileFilterStrict extends FileFilter {

 public boolean accept(File f)
  {
    if (f.isDirectory()) return(true);
    String s = f.getName();
    int n = s.lastIndexOf(".");
    if (n < 0) return(false);  // no extension !
    String s1 = s.substring(n);
    if(s1.equalsIgnoreCase(".txt"))  
      return(true);
    else return(false);
  }

  public String getDescription()
  {
    return("Text Files (.txt)");
  }
  
}
