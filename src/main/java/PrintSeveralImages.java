import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Call the PutImage method once for each image to be printed; then call WaitTillDone.
 */    
public class PrintSeveralImages{
		/**
		 * Call PutImage or PutImage2 for each image, then WaitTillDone until AllDone is true or
		 * the tries run out.
		 */
		private Graphics2D TargetG2D = null;
		private Vector ImageVector;

		/**
		 * Counts sleeps across every WaitTillDone call: 50 tries at 100 ms is about 5 seconds in
		 * total.
		 */
		int timeout = 50; //Number of tries before we give up
		
	   public PrintSeveralImages(Graphics2D g){
		  TargetG2D = g;
		  ImageVector = new Vector();
		  }
 
 /**
  * Print the given image at the given coordinates, fitting in a square of the given size
  * starting at these coordinates.  For example, if you put an image at position x,y, 
  * and the max size is n, then the image will fit in the square with left/top corner at
  * x,y and right/bottom corner at m = x+n,y+n.  If the image is wider than it is tall,
  * for example, then the right side of the image will be touching m, whereas the bottom
  * of the image will be n - h units higher than the bottom of the square, where h is
  * the image height as proportioned by the squashing-down process that reduces the
  * largest size to n.
  * 
  * This is another way to put it: the image bottom_right point will be something like 
  * n*h/L,n where L is the image length and h the image height, assuming for discussion's
  * sake that the image's width is the larger dimension. 
  *  
  * Images smaller than the square in both dimensions are drawn unscaled.
  */    
		public void PutImage(ImageIcon im, int x, int y, int max){
		int imageWidth  = im.getIconWidth();
		int imageHeight = im.getIconHeight();
		Image imageToDraw = im.getImage();
		float scaleFactor;
		// The test is strict, so an image exactly max wide goes through a branch below with a
		// factor of 1. Example: 400x200 with max 100 gives 0.25, drawn at 100x50.
		if(imageWidth < max && imageHeight < max) {
		   			scaleFactor = 1;
		   			}
		else if(imageWidth > imageHeight) scaleFactor = (float)max/imageWidth;
		else scaleFactor = (float)max/imageHeight;	
		AffineTransform xf = new AffineTransform(scaleFactor, 0, 0, scaleFactor, x, y); 	
		Yenta thisObserver = new Yenta();
		ImageVector.add(thisObserver);
		TargetG2D.drawImage(imageToDraw,xf,thisObserver);
		}
		
		
		/**        
		* Call the PutImage method once for each image to be printed; then call WaitTillDone.
		* Like PutImage, but the image is fitted into a maxWidth by maxHeight box, is never
		* scaled up, and is centred in the box.*/    
		public void PutImage2(ImageIcon im, int x, int y, int maxWidth, int maxHeight){
		int imageWidth  = im.getIconWidth();
		int imageHeight = im.getIconHeight();
		Image imageToDraw = im.getImage();
		float scaleFactor;
		float sfW,sfH;
		sfW = (float)maxWidth/(float)imageWidth;
		sfH = (float)maxHeight/(float)imageHeight;	
		// Example: 400x200 in a 100x100 box gives sfW 0.25 and sfH 0.5. The smaller, 0.25, is
		// used, so the image is drawn at 100x50.
		scaleFactor = Math.min(sfW,sfH);
		scaleFactor = Math.min(scaleFactor,1); //prevents scaling up of "small images"
		int newImageWidth  = (int)(imageWidth  * scaleFactor);
		int newImageHeight = (int)(imageHeight * scaleFactor);
		// The halving is integer division done before the float conversion, so an odd leftover
		// pixel goes to the right or bottom. In the example above, yPush is (100-50)/2 = 25.
		float xPush = (maxWidth - newImageWidth)/2; //pushes x right in the event the 
		float yPush = (maxHeight - newImageHeight)/2; //image is shorter than square provided
		AffineTransform xf = new AffineTransform(scaleFactor, 0, 0, scaleFactor, 
                                        						x + xPush, y + yPush); 	
		Yenta thisObserver = new Yenta();
		ImageVector.add(thisObserver);
		TargetG2D.drawImage(imageToDraw,xf,thisObserver);
		}

		
		/**
		 * Sleeps at most once per call, for 100 ms, so the caller must repeat the call. Once the
		 * tries are used up, it only prints and returns.
		 */
		public void WaitTillDone(){
			if(AllDone())return;
			if(timeout > 0) {
		  		timeout--;
				try{ 
		   		Thread.sleep(100);
				  } 
		  		catch(InterruptedException e)
			{System.out.println("InterruptedException while sleeping");
		       // An interrupt during the sleep ends the whole program.
		       System.exit(0);}
			return;
			}
		System.out.println("Image timeout");
 		}


	/**
	 * status is 0 while loading, 1 once all bits have arrived and -1 on error or abort. Returning
	 * false stops further updates.
	 */
	class Yenta implements ImageObserver{
		public int status = 0;
		public boolean imageUpdate(Image img, int infoflags, int x, int y,
                                         int width, int height) {
			if((infoflags & ERROR) > 0){status = -1;return false;} 
			if((infoflags & ABORT) > 0){status = -1;return false;} 
			if((infoflags & ALLBITS) > 0){status = 1;return false;} 	
			return true;
		}
  	}
	
	/**
	 * Images that failed also count as done; only images with status 0 keep this false.
	 */
	public boolean AllDone(){
	int n = ImageVector.size();
	for(int i = 0; i < n; i++){
	Yenta myObserver = (Yenta)ImageVector.elementAt(i);
	if(myObserver.status == 0 ) return false;	}
	return true;
	}
		
} //ends PrintSeveralImagesClass
