/*
 * Sends System.out and System.err to two files, each starting with a header line and the current
 * time. The two streams are handled independently. If a file cannot be opened or written, a
 * message box appears and that stream keeps its current target.
 */
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

import javax.swing.JOptionPane;

public class SysRedirector {

  public static void redirect(String outTarget, String errTarget) {
    PrintStream psOut=null;
    PrintStream psErr=null;
    boolean bSuccessOut=true;
    boolean bSuccessErr=true;

    Date now=new Date();
    String nowString=now.toString();

    try {
      // FileOutputStream replaces any existing file at this path.
      psOut=new PrintStream(new FileOutputStream(outTarget));
      psOut.println("REDIRECTED OUTPUT STREAM");
      psOut.println(nowString);
    } catch (Exception e) {bSuccessOut=false;}

    // checkError flushes the stream and reports whether any write so far has failed.
    if (psOut==null) bSuccessOut=false;
    else if (psOut.checkError()) bSuccessOut=false;

    if (!bSuccessOut) JOptionPane.showMessageDialog(null,
        "Unable to redirect output.");
    else System.setOut(psOut);
    if (!bSuccessOut && psOut!=null) psOut.close();

    try {
      psErr=new PrintStream(new FileOutputStream(errTarget));
      psErr.println("REDIRECTED ERROR STREAM");
      psErr.println(nowString);
    } catch (Exception e) {bSuccessErr=false;}

    if (psErr==null) bSuccessErr=false;
    else if (psErr.checkError()) bSuccessErr=false;

    if (!bSuccessErr) JOptionPane.showMessageDialog(null,
        "Unable to redirect error.");
    else System.setErr(psErr);
    if (!bSuccessErr && psErr!=null) psErr.close();

  }

  /**
   * Relative names, resolved against the working directory.
   */
  public static void redirect() {
    redirect("Xoutput.txt","Xerror.txt");
  }
}
