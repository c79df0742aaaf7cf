/*
 * File chooser filter that shows directories and files ending in .zip or .jar, ignoring case;
 * names shorter than five characters are rejected, so a bare ".zip" is hidden.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ZipJarFileFilter extends FileFilter 
{
 public boolean accept(File f)
  {
    if (f.isDirectory()) return(true);
    String s = f.getName();
    int n = s.length();
    if (n < 5) return(false);  
    String s1 = s.substring(n-4); // starts with character n-4
    if(s1.equalsIgnoreCase(".zip")  || s1.equalsIgnoreCase(".jar"))  
      return(true);
    else return(false);
  }

  public String getDescription()
  {
    return("Zip or Jar (.zip or .jar) Files");
  }  
}
