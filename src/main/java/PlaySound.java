/*
 * Plays a sound file by turning its path into a file URL and handing that URL to
 * Applet.newAudioClip. PlayIt wraps this in a throwaway instance. A malformed URL is reported in a
 * message box, and then nothing plays.
 */
import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

public class PlaySound extends Applet 
{
  
	public void init() {
		
	}
		static void PlayIt(File f){
			PlaySound ps = new PlaySound();
			ps.PlayItNow(f);
			}
		
		public void PlayItNow(File f){
		 String s = f.toURI().toString();
		 System.out.println(s);
		 URL u;
      try {
					u = new URL(s);
			  	}
       catch (MalformedURLException e){
          JOptionPane.showMessageDialog(null, "MalformedURLException " +s);
          return;
         	     }
		  newAudioClip(u).play();
		  return;
		}
}
