/*
 * Asks the user to confirm a chosen clip-art image in a modal dialog that shows the image beside
 * four buttons. reviewSelectedImage paints the image into a ClipViewer, then calls show(), which
 * blocks because the dialog is modal. Each button handler records its code in whichButtonClicked
 * and hides the dialog, which lets show() return so the method can hand that code back. Closing
 * the window records CANCEL.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageReviewDialog extends JDialog {
   
    //The integer values returned through whichButtonClicked.
   public static int   OK = 0,
      OK_COPY = 1,
      RESUME = 2,
      CANCEL = 3;


    ClipViewer cViewer;
    int whichButtonClicked;
    
    public ImageReviewDialog(Frame parent) {
        // Modal, so show() in reviewSelectedImage does not return until the dialog is hidden.
        super(parent, true);

        initComponents();
        cViewer = new ClipViewer();
        cViewer.setSize(100,100);
        imagePanel.add(cViewer);
        // The viewer is added after initComponents has already packed, so the dialog is packed
        // again to make room for it.
        pack();

    }

    private void initComponents() {

        imagePanel = new JPanel();
        jLabel1 = new JLabel();
        buttonPanel = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        setTitle("Confirm selection of clip art.");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));

        // Both panels are top aligned so the label column and the button column start at the same
        // height in the horizontal box.
        imagePanel.setAlignmentY(TOP_ALIGNMENT);
        jLabel1.setText("You have selected this image:     ");
        imagePanel.add(jLabel1);


        getContentPane().add(imagePanel);

        // Four rows, one per button, with a four pixel vertical gap; GridLayout gives every button
        // the same size.
        buttonPanel.setLayout(new GridLayout(4, 1, 0, 4));

        buttonPanel.setAlignmentY(TOP_ALIGNMENT);
        jButton1.setBackground(Color.yellow);
        jButton1.setText("OK");
        // The choice is recorded by a mouse listener, not an action listener, so only a mouse
        // click on a button ends the dialog this way.
        jButton1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickOK(evt);
            }
        });

        buttonPanel.add(jButton1);

        jButton2.setBackground(Color.yellow);
        jButton2.setText("OK and copy to my clip art folder");
        jButton2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickOKCOPY(evt);
            }
        });

        buttonPanel.add(jButton2);

        jButton3.setBackground(Color.yellow);
        jButton3.setText("Resume browsing");
        jButton3.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickResume(evt);
            }
        });

        buttonPanel.add(jButton3);

        jButton4.setBackground(Color.yellow);
        jButton4.setText("CANCEL");
        jButton4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                clickCANCEL(evt);
            }
        });

        buttonPanel.add(jButton4);

        getContentPane().add(buttonPanel);

        pack();
    }

    private void clickCANCEL(MouseEvent evt) {
        whichButtonClicked = CANCEL;
        hide();
    }

    private void clickResume(MouseEvent evt) {
        whichButtonClicked = RESUME;
        hide();

    }

    private void clickOKCOPY(MouseEvent evt) {
        whichButtonClicked = OK_COPY;
        hide();
    }

    private void clickOK(MouseEvent evt) {
        whichButtonClicked = OK;
        hide();
    }

    /**
     * This only records CANCEL. The hiding that ends the modal show() comes from JDialog's default
     * close operation, which hides the window.
     */
    private void closeDialog(WindowEvent evt) {
        whichButtonClicked = CANCEL;
    }

    /**
     * Each call repaints the viewer and shows the same dialog again, so one instance can be
     * reused. The return value is one of OK, OK_COPY, RESUME or CANCEL.
     */
    public int reviewSelectedImage(String imagePath){
       Stuff.PaintClipArt(cViewer, imagePath, "Images/ImageNotFound.gif");
       show();
       return whichButtonClicked;
    }

    private JPanel imagePanel;
    private JLabel jLabel1;
    private JPanel buttonPanel;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;

}
