/*
 * Panel that shows one clip-art image as a fixed-size button, with its file name on a button below
 * and white strips above, to the left and to the right. setOutsideSelected and setOutsideWhite
 * recolor those strips and the name button to show or clear selection. The panel keeps the index,
 * image and file name it was built with so callers can read them back. The static size getters
 * give the panel's overall size without needing an instance.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class ThumbnailPanel extends JPanel {
  /**
   * Side of the square image button in pixels.
   */
  private static int CLIP_SIZE=80;
  private static int BUFFER_WIDTH=10;
  /**
   * Image area plus 6 pixels: 80 + 6 = 86.
   */
  private static int CENTER_SIZE=CLIP_SIZE+6;
  
  /**
   * Width of the top strip, spanning both side strips: 86 + 2×10 = 106.
   */
  private static int TOP_WIDTH=CENTER_SIZE+2*BUFFER_WIDTH;
  
  /**
   * 10 + 86 + 26 = 122 pixels: the top strip, the image area and a fixed 26 more.
   */
  public static int getTrueHeight() {
    return BUFFER_WIDTH + CENTER_SIZE +26;
  }
  
  /**
   * 2×10 + 86 = 106, the same as TOP_WIDTH.
   */
  public static int getTrueWidth() {
    return 2*BUFFER_WIDTH + CENTER_SIZE;
  }
  
  private static Color SELECTED_COLOR = Color.pink;

  private JButton clipFileName;
  private JPanel pEastWhite;
  private JPanel pTopWhite;
  private JPanel pWestWhite;
  private JPanel panelClipArts;
  private JButton buttonForImage;
  private ClipViewer cViewer;
  private ImageIcon ourImage;
  private ClipArtSelector ourCustomer;
  
  private String ourFileName;
  private int myIndex;
  
  private Border whiteBorder;
  private Border blueBorder;

  /* Constructor allocates & initializes graphical components and local
   * variables */
  public ThumbnailPanel(int recIndex, ImageIcon recImage,
                        String recFileName, ClipArtSelector customer) {
    ourImage=recImage;
    ourFileName=recFileName;
    ourCustomer=customer;
    myIndex=recIndex;

    clipFileName=new JButton("file name here");
    pEastWhite=new JPanel();
    pTopWhite=new JPanel();
    pWestWhite=new JPanel();
    panelClipArts=new JPanel();
    buttonForImage=new JButton();
    
    /* Do the container */
    setLayout(new BorderLayout());
    setBackground(Color.white);
    
    /* Do whatever applies to the button named buttonForImage */
    buttonForImage.setMaximumSize(new Dimension(CLIP_SIZE, CLIP_SIZE));
    buttonForImage.setMinimumSize(new Dimension(CLIP_SIZE, CLIP_SIZE));
    buttonForImage.setPreferredSize(new Dimension(CLIP_SIZE, CLIP_SIZE));
    // A null image only triggers a message; construction continues and the button shows no icon.
    if (ourImage==null) JOptionPane.showMessageDialog(null,
        "ourImage is null");
    buttonForImage.setIcon(ourImage);
    clipFileName.setText(ourFileName);
    add(buttonForImage, BorderLayout.CENTER);

    /* Do whatever applies to clipFileName */
    clipFileName.setFont(new Font("Dialog", Font.BOLD, 10));
    clipFileName.setHorizontalAlignment(SwingConstants.CENTER);
    clipFileName.setAlignmentX(CENTER_ALIGNMENT);
    clipFileName.setBackground(Color.white);
    add(clipFileName, BorderLayout.SOUTH);
    
    pTopWhite.setBackground(Color.white);
    pTopWhite.setMaximumSize(new Dimension(TOP_WIDTH,BUFFER_WIDTH));
    pTopWhite.setMinimumSize(new Dimension(TOP_WIDTH,BUFFER_WIDTH));
    pTopWhite.setPreferredSize(new Dimension(TOP_WIDTH,BUFFER_WIDTH));
    add(pTopWhite,BorderLayout.NORTH);
    
    pEastWhite.setBackground(Color.white);
    pEastWhite.setMaximumSize(new Dimension(BUFFER_WIDTH,CENTER_SIZE));
    pEastWhite.setMinimumSize(new Dimension(BUFFER_WIDTH,CENTER_SIZE));
    pEastWhite.setPreferredSize(new Dimension(BUFFER_WIDTH,CENTER_SIZE));
    add(pEastWhite,BorderLayout.EAST);
    
    pWestWhite.setBackground(Color.white);
    pWestWhite.setMaximumSize(new Dimension(BUFFER_WIDTH,CENTER_SIZE));
    pWestWhite.setMinimumSize(new Dimension(BUFFER_WIDTH,CENTER_SIZE));
    pWestWhite.setPreferredSize(new Dimension(BUFFER_WIDTH,CENTER_SIZE));
    add(pWestWhite,BorderLayout.WEST);
  }
  
  public ImageIcon getImage() {return ourImage;}
  public String getFileName() {return ourFileName;}
  
  public void setOutsideWhite() {
    pTopWhite.setBackground(Color.white);
    pEastWhite.setBackground(Color.white);
    pWestWhite.setBackground(Color.white);
    clipFileName.setBackground(Color.white);
  }
  
  /**
   * The image button keeps its own look; only the surrounding strips and the name button change
   * color.
   */
  public void setOutsideSelected() {
    pTopWhite.setBackground(SELECTED_COLOR);
    pEastWhite.setBackground(SELECTED_COLOR);
    pWestWhite.setBackground(SELECTED_COLOR);
    clipFileName.setBackground(SELECTED_COLOR);
  }
    /**
     * Returns the recIndex passed to the constructor.
     */
    public int getIndex() {return myIndex;}
  }
