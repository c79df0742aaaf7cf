/** Displays an image expected to be held in variable localImage,
 *  subclassing java.awt.Canvas.
 */

public class ClipViewer extends java.awt.Canvas {

    private java.awt.Image localImage= null;
    
    public void setImage(java.awt.Image x) {
        localImage = x;
    }
    
    /**
     * Draws the image at its natural size from the top-left corner; setImage alone does not
     * repaint.
     */
    public void paint (java.awt.Graphics g) {

        if (localImage != null) {
        g.drawImage( localImage, 0, 0, this);
    }
    }
}
