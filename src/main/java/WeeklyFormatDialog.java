import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WeeklyFormatDialog
	extends JDialog
{
	CalendarStruct cs;
	File layoutFile = null;
	File imagesFolder = null;
	String line;
  FileReader fr;
  BufferedReader br;
  int pageNumber;
  int numberOfPages;
  int numberOfSheets;
  Font dateFont;
  Font eventFont;
  boolean splitWeeksOption;
  Vector badFileNames = new Vector();
  int previewPageNumber;
  HPCanvas leftCanvas;
  HPCanvas rightCanvas;

  static final int ICON_SIZE = 32;     //size for the little picture icons
  static final int DATE_POINTS = 12;   //size for the date line
  static final int EVENT_POINTS = 10;  //size for event text lines
  static final int OUTSIDE_MARGIN = 29;   //similar to half an inch
  static final int TOP_MARGIN = 29;       //similar to half an inch to top of days block
  static final int WEEK_WIDTH = 331;      //width of the week block
  static final int BOX_HEIGHT = 79;       //similar to 1.08 inches between lines
  static final int SHEET_WIDTH = 792;    //letter paper is 612 wide and 792 high
  static final int PIC_MARGIN = 3;        //space between week box and picture
  static final int STRING_INDENT = 5;     //standard text indentation
  static final int CLIP_INDENT = 5;
  static final int CLIP_SPACING = 37;   //allow room for icons and space between
  static final int CLIP_DROP = 8;       //distance from top line of icon to date line
  static final int CANVAS_WIDTH = 420;
  static final int CANVAS_HEIGHT = 640;

  //The following is the line that marks the bottom of the seven days block
  //or of the space for an image
  int BOTTOM_LINE = TOP_MARGIN + 7*BOX_HEIGHT;
  //It makes the code easier to read to set up symbolic constants for 7 here
  //rather than used embedded "7" anywhere.

  //The following values are the default values for the
  //parameter-value pairs that may be specified in the HPLG file.
  //If the HPLG does not specify a value for one of these params,
  //the value specified here will be used.

  String[] keywords = {
    "YEAR",
    "LINECOLOR",
    "WEEKFORMAT",
    "DATEFONT",
    "DATESTYLE",
    "DATECOLOR",
    "EVENTFONT",
    "EVENTSTYLE",
    "EVENTCOLOR"
    };

  final int numberOfKeywords = keywords.length;

  String[] keyvalues = {
  	"1111",
    "black",
    "whole",
    "Arial",
    "Plain",
    "black",
    "Arial",
    "Plain",
    "black"
    };

  PageSpecifier[] pageDefinitions = new PageSpecifier[150];// big enough for any print job

  HalfSheet[] weeksArray = new HalfSheet[100]; //big enough for any year?
  HalfSheet[] pagesArray = new HalfSheet[150]; // as many pages as pageDefinitions
  int[][] waWeeksIndex = new int[12][32]; //index of the proper week
  int[][] waDaysIndex = new int[12][32]; //index of the proper day
  WSheet[] sheetsA = new WSheet[100]; //big enough for any year?
  WSheet[] sheetsB = new WSheet[100]; //big enough for any year?

  RCalendar rcObject;

  /**
   * Creates new form WeeklyFormatDialog
   */
  public WeeklyFormatDialog(RCalendar rcProgram, CalendarStruct csProvided)
  {
    super(rcProgram, true);
    cs = csProvided;
    rcObject = rcProgram;
    initComponents();
    // Grouping makes A and B exclusive. Neither starts selected, so printAsRequired insists on a
    // choice.
    buttonGroup1.add(buttonAsheets);
    buttonGroup1.add(buttonBsheets);

    leftCanvas = new HPCanvas();
    leftCanvas.setSize(CANVAS_WIDTH, CANVAS_HEIGHT);
    leftCanvas.setBackground(Color.white);
    panelPreviewLeft.add(leftCanvas);
    rightCanvas = new HPCanvas();
    rightCanvas.setSize(CANVAS_WIDTH, CANVAS_HEIGHT);
    rightCanvas.setBackground(Color.white);
    panelPreviewRight.add(rightCanvas);
    previewDialog.pack();
    }


  private void initComponents()
  {//GEN-BEGIN:initComponents
    buttonGroup1 = new ButtonGroup();
    previewDialog = new JDialog();
    jPanel6 = new JPanel();
    buttonPrevious = new JButton();
    buttonNext = new JButton();
    jLabel9 = new JLabel();
    fieldPageNumber = new JTextField();
    buttonGo = new JButton();
    jLabel10 = new JLabel();
    buttonClose = new JButton();
    jPanel7 = new JPanel();
    panelPreviewLeft = new JPanel();
    labelLeftPageNumber = new JLabel();
    panelPreviewRight = new JPanel();
    labelRightPageNumber = new JLabel();
    jPanel5 = new JPanel();
    headLabel = new JLabel();
    buttonPrintPreview = new JButton();
    jLabel2 = new JLabel();
    jLabel1 = new JLabel();
    jPanel1 = new JPanel();
    jLabel3 = new JLabel();
    buttonAsheets = new JRadioButton();
    jLabel4 = new JLabel();
    buttonBsheets = new JRadioButton();
    jPanel2 = new JPanel();
    jLabel5 = new JLabel();
    textBeginSheet = new JTextField();
    jLabel6 = new JLabel();
    textEndSheet = new JTextField();
    jPanel3 = new JPanel();
    jLabel7 = new JLabel();
    textSheet = new JTextField();
    jPanel4 = new JPanel();
    buttonPRINT = new JButton();
    jLabel8 = new JLabel();
    buttonCANCEL = new JButton();

    //
    // Initialize the dialog and turn on modality
    //

    previewDialog.setIconImage(null);
    previewDialog.setModal(true);
    previewDialog.getContentPane().setLayout(new BoxLayout(previewDialog.getContentPane(), BoxLayout.Y_AXIS));

    //
    // Top panel features the navigation buttons.
    //
    jPanel6.setLayout(new BoxLayout(jPanel6, BoxLayout.LINE_AXIS));

    buttonPrevious.setText("PREVIOUS");
    // This reacts to mouse clicks only. Keyboard activation of the button does not reach this
    // listener.
    buttonPrevious.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickPrevious(evt);
      }
    }
   );

    jPanel6.add(buttonPrevious);

    buttonNext.setText("NEXT");
    buttonNext.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickNext(evt);
      }
    }
   );

    jPanel6.add(buttonNext);
    //The following spaces out for button gap
    jLabel9.setText("             Go to  ");
    jPanel6.add(jLabel9);
    //The following field is a text field
    fieldPageNumber.setMaximumSize(new Dimension(50, 30));
    jPanel6.add(fieldPageNumber);
    //The button now following is "Go"
    buttonGo.setText("Go");
    buttonGo.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickGo(evt);
      }
    }
   );

    jPanel6.add(buttonGo);
    //The following is more spaces for gap between buttonGo and close
    jLabel10.setText("                                         ");
    jPanel6.add(jLabel10);
    //The following button is for close
    buttonClose.setText("CLOSE");
    buttonClose.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickClose(evt);
      }
    }
   );

    jPanel6.add(buttonClose);

    previewDialog.getContentPane().add(jPanel6);

    //
    // Middle panel features two drawing panels side by side.
    // The panels are set up initially empty but filled in by the preview
    // function. 
    //
    jPanel7.setLayout(new GridLayout(1, 2, 4, 0));

    panelPreviewLeft.setMinimumSize(new Dimension(380, 600));
    panelPreviewLeft.setLayout(new BoxLayout(panelPreviewLeft, BoxLayout.Y_AXIS));

    labelLeftPageNumber.setText("Page 2N");
    panelPreviewLeft.add(labelLeftPageNumber);

    jPanel7.add(panelPreviewLeft);

    panelPreviewRight.setMinimumSize(new Dimension(380, 600));
    panelPreviewRight.setLayout(new BoxLayout(panelPreviewRight, BoxLayout.Y_AXIS));

    labelRightPageNumber.setText("Page 2N+1");
    panelPreviewRight.add(labelRightPageNumber);

    jPanel7.add(panelPreviewRight);

    previewDialog.getContentPane().add(jPanel7);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        closeDialog(evt);
      }
    }
   );

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

    jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.Y_AXIS));

    headLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    headLabel.setText("Setup is complete! ");
    headLabel.setAlignmentX(CENTER_ALIGNMENT);
    jPanel5.add(headLabel);

    buttonPrintPreview.setText("PRINT PREVIEW");
    buttonPrintPreview.setAlignmentX(CENTER_ALIGNMENT);
    buttonPrintPreview.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickPrintPreview(evt);
      }
    }
   );

    jPanel5.add(buttonPrintPreview);

    jLabel2.setFont(new Font("Tahoma", Font.BOLD, 11));
    jLabel2.setText("Select your printing options:");
    jLabel2.setAlignmentX(CENTER_ALIGNMENT);
    jPanel5.add(jLabel2);

    jLabel1.setText("   ");
    jPanel5.add(jLabel1);

    getContentPane().add(jPanel5);

    jPanel1.setLayout(new GridLayout(2, 2, 2, 2));

    jLabel3.setText("Select sheet set: ");
    jPanel1.add(jLabel3);

    buttonAsheets.setText("A (Pages 4 and 1, 8 and 5, etc.)");
    jPanel1.add(buttonAsheets);

    jPanel1.add(jLabel4);

    buttonBsheets.setText("B (Pages 2 and 3, 6 and 7, etc.)");
    jPanel1.add(buttonBsheets);

    getContentPane().add(jPanel1);

    jLabel5.setText("Select range: from sheet  ");
    jPanel2.add(jLabel5);

    textBeginSheet.setMinimumSize(new Dimension(40, 20));
    textBeginSheet.setPreferredSize(new Dimension(40, 20));
    jPanel2.add(textBeginSheet);

    jLabel6.setText("  to sheet  ");
    jPanel2.add(jLabel6);

    textEndSheet.setMinimumSize(new Dimension(40, 20));
    textEndSheet.setPreferredSize(new Dimension(40, 20));
    jPanel2.add(textEndSheet);

    getContentPane().add(jPanel2);

    jLabel7.setText("Or select single sheet  ");
    jPanel3.add(jLabel7);

    textSheet.setMinimumSize(new Dimension(40, 20));
    textSheet.setPreferredSize(new Dimension(40, 20));
    jPanel3.add(textSheet);

    getContentPane().add(jPanel3);

    buttonPRINT.setText("PRINT");
    buttonPRINT.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickPRINT(evt);
      }
    }
   );

    jPanel4.add(buttonPRINT);

    jLabel8.setText("                          ");
    jPanel4.add(jLabel8);

    buttonCANCEL.setText("CLOSE");
    buttonCANCEL.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        clickCANCEL(evt);
      }
    }
   );

    jPanel4.add(buttonCANCEL);

    getContentPane().add(jPanel4);

    pack();
  }//GEN-END:initComponents

  private void clickCANCEL(MouseEvent evt)//GEN-FIRST:event_clickCANCEL
  {
  	//make the window vanish
  	this.hide();
  }//GEN-LAST:event_clickCANCEL

  private void clickPRINT(MouseEvent evt)//GEN-FIRST:event_clickPRINT
  {
  	//print the selected sheets
    if (printAsRequired())
    {
      //OK,   It worked, go back to main program
    }
  }//GEN-LAST:event_clickPRINT

  /** Closes the dialog */


  private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
  {
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeDialog

  private void clickPrintPreview(MouseEvent evt)//GEN-FIRST:event_clickPrintPreview
  {
    printPreview();
  }//GEN-LAST:event_clickPrintPreview

  private void clickPrevious(MouseEvent evt)//GEN-FIRST:event_clickPrevious
  {
    // Moving by 2 keeps previewSetup on facing pairs. Results below 1 or above numberOfPages are
    // clamped.
    previewPageNumber = previewPageNumber - 2;
    if (previewPageNumber < 1)
      previewPageNumber = 1;
    previewSetup(previewPageNumber);
  }//GEN-LAST:event_clickPrevious

  private void clickNext(MouseEvent evt)//GEN-FIRST:event_clickNext
  {
    previewPageNumber = previewPageNumber + 2;
    if (previewPageNumber > numberOfPages)
      previewPageNumber = numberOfPages;
    previewSetup(previewPageNumber);
  }//GEN-LAST:event_clickNext

  private void clickGo(MouseEvent evt)//GEN-FIRST:event_clickGo
  {
    String s = fieldPageNumber.getText();
    int newPage;
    try
    {
      // Text that is not a number clears the field and leaves the preview unchanged.
      newPage = Integer.parseInt(s);
    }
    catch(NumberFormatException e)
    {
      fieldPageNumber.setText("");
      return;
    }
    if (newPage < 1)
      newPage = 1;
    if (newPage > numberOfPages)
      newPage = numberOfPages;
    previewPageNumber = newPage;
    fieldPageNumber.setText("");
    previewSetup(previewPageNumber);
  }//GEN-LAST:event_clickGo

  private void clickClose(MouseEvent evt)//GEN-FIRST:event_clickClose
  {
  	previewDialog.setVisible(false);
  }//GEN-LAST:event_clickClose


  /**
   * This is the routine which runs before
   * the dialog is popped up.
   * Most of the work, but not all, is done elsewhere.
   */
  int printWeeks()
  {
    layoutFile = askUserToSelectFile();
    if (layoutFile == null) return 0;
    // Picture and icon file names in the layout are looked up in this folder.
    imagesFolder = layoutFile.getParentFile();

    //Read the layout file right away and go on
    System.out.println("About to try");
    try
    {
      fr = new FileReader(layoutFile);
      br = new BufferedReader(fr);
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog(null, "Unable to open layout file");
      return 0;
    }
    System.out.println("Starating to read file");
    // Page definitions are numbered from 1 as they are read.
    pageNumber = 1;
    splitWeeksOption = false;

    //Call the bad file name handler with action 0, which does nothing
    badFilesHandler(0, null);

    try
    {
      //Loop through the entire file in this try block
      line = br.readLine();
      System.out.println("Reading line " + line);
      while (null != line)
      {
      	boolean result = true;

        // A page line is label,start date,end date,picture file,printed page number. A key line is
        // KEY=value, so the value lands in part 1.
        String[] lineParts = parseString(line, "=,", 5);
        System.out.println("Input: " + line);
        System.out.println("Part 1: " + lineParts[0]);
        System.out.println("Part 2: " + lineParts[1]);
        System.out.println("Part 3: " + lineParts[2]);
        System.out.println("Part 4: " + lineParts[3]);


        //Now we have the parts of the line.
        //We can process:
        //key=value pairs, or page labels like   W04 or 037
        //with optional filename

        //Lines whose first part is empty are skipped
        if (lineParts[0].length()==0)
        {
          //do nothing
        }
        else if (postKeyValue(lineParts))
        {
          //actually we dothe work above
        }
        else
        {
          //OK it is not a emnpty line
          //it is not a key-value pair, so it must be a page label
          if (isSplitWeek(lineParts[1], lineParts[2]))
            splitWeeksOption = true;
          // pageDefinitions is 1-based, so slot 0 is never used. Page numbers follow the order of
          // page lines in the file, and key lines and blank lines do not count.
          pageDefinitions[pageNumber] = new PageSpecifier(lineParts[0], lineParts[3], lineParts[4]);

          //Here we do one file-specific thing:
          //If the file does not exist or is not a image file,
          //we record it as a bad file name
          if (badFilesHandler(2, lineParts[3])!=0)
            lineParts[3] = "";
          System.out.println("Page Spec " + lineParts[0] + " " + lineParts[3]);

          pageNumber++;
        }

        line = br.readLine();
      }
      br.close();
    }
    catch (IOException ee)
    {
      JOptionPane.showMessageDialog(null, "Unable to read layout file");
      return 0;
    }

    /*
    We have read the entire layout file.
    At this point, we have
    (1) the parameter=value table filled in
    (2) a bunch of page specifiers in the pageDefinitions table indicating, for
    each page, if it is a week and what picture file it has, or if it is a page
    only.
    */

    //The following displays a dialog box listing the bad files.
    //If there are no bad files, this returns zero and continues
    if (badFilesHandler(3, null)!=0) return 0;

    //Check that the year of the calendar is the same year as the year
    //as specified by the YEAR key-value parameter.
    String yearString = getKeyValue("YEAR");
    int xYear;
    try
    {
      xYear = Integer.parseInt(yearString.trim());
    }
    catch(Exception e)
    {
      xYear = -1;
    }
    // If the layout has no YEAR line, the default value is compared. A text that does not parse
    // becomes -1, which never matches.
    if (xYear != cs.iYear)
    {
      JOptionPane.showMessageDialog(null,
      "Calendar and layout years do not match.\n" +
      "The calendar year is " + Integer.toString(cs.iYear) + "\n" +
      "The year of the layout is " + yearString);
      return 0;
    }

    dumpPageSpecifications();

    //Now we have to construct an array of sub-sheets called weeksArray[]
    //Each element of this array will correspond to a half-sheet and contain one row of weekly data
    //for a particular year. However, the Feb 29 celebration days occur in some years and not in others,
    //so it is not possible to just take care of them during array construction
    //Thus, we have to make a first pass over the construction of weeksArray.
    //Later, sprinkleEvents does a second pass on weeksArray in order to sprinkle in the
    //events.
    //During the first pass we record, for each date, the week and day it landed in.
    //During the second pass we can use these indexes to place events
    //without having to search the weeksArray again and again.

    //This routine validates the layout, not just here, but before we go
    //any further, because we don't want to do any more work otherwise
    numberOfPages = validateLayout();
    // From here the order matters. Fonts and the split option come first because buildWeeksArray
    // reads splitWeeksOption. buildWeeksArray must fill the index tables before sprinkleEvents
    // uses them. buildAandBarrays runs last and shares the filled HalfSheet objects.
    if (numberOfPages < 0) return 0;

    //Here we build two fonts - date,and event.
    buildTwoFonts();
    //Here we calculate the array of date to day structures
    buildWeeksArray(cs.iYear);
    //New call to sprinkle in events
    sprinkleEvents();
    //Here we organize A and B sheets  (note we don't really print just yet).
    numberOfSheets = buildAandBarrays();
    //Here we display a dialog box and let the user select stuff
    Point p = rcObject.getLocation();
    setLocation(p.x + 100, p.y + 100);
    setTitle("Print Calendar in Appointment Book Format");
    show();
    return 0;
  } //end of printWeeks

  /** This routine is a generalized bad file names handler.

      The valid argument values are

      0 - do nothing.

      1 - clear the accumulated bad file names.

      2 - check the given file name; if it is not an image file or does not
          exist in the layout folder, add it to the collection of bad file names.
          Returns 1 for a bad name, 0 otherwise.

      3 - list the bad files; returns 2 if there were any, so the caller aborts.

      Any other action, including 0, returns -1.
    */

  private int badFilesHandler(int action, String badName)
  {
    //action = 0 Do nothing
    //Action = 1 Clear the list
    //Action = 2 Add a bad file name to the list
    //Action = 3 Display bad file names and route to exit
    if (action==0)
    {
       //trivial - fall through to return -1
    }
    else if (action==1)
    {
      //Clear the accumulated bad file names.
      badFileNames.clear();
      return 0;
    }
    else if (action==2)
    {
      //bad file name
      //But if it is blank, that will be handled as an empty page
      //
      if (badName == null) return 0;
      if (badName.length()==0) return 0;
      // Image names are resolved against imagesFolder, the folder of the layout file. A name is
      // good only if the filter accepts it and the file exists.
      GifJpgTester filter = new GifJpgTester();
      //The above could be replaced by a static final variable.
      boolean isImage = filter.accept(imagesFolder, badName);
      File target = new File(imagesFolder, badName);
      boolean isReal = target.exists();
      if (isImage && isReal)
      {
        //do nothing
        return 0;
      }
      else
      {
        badFileNames.add(badName);
        return 1;
      }
    }
    else if (action==3)
    {
      //display bad file names and return 2 to abort the run
      //The program will look at the return code to decide what to do
      //We don't exit from this submodule
      int N = badFileNames.size();
      if (N == 0) return 0;
      int N2 = N;
      // The list is capped at 10 names. With 13 bad names the message shows 10 and then "and 3
      // others."
      if (N2 > 10) N2=10;
      String message = "The following files are not images or cannot be found:\n";
      for (int j=0; j<N2; j++)
      {
        message = message + "      "+(String) badFileNames.elementAt(j) + "\n";
      }
      if (N>N2)
        message = message + "and " + (N-N2) + " others.";
      message = message +
        "Please locate the desired image files\n" +
        "and move them to the folder containing the layout;\n" +
        "then try again.";
      JOptionPane.showMessageDialog(null, message);
      // A nonzero return makes printWeeks return before any year check or building.
      return 2;
    }
    // Action 0 and unknown actions end up here.
    return -1;
  }

  //Builds the date and event fonts from the key values
  private void buildTwoFonts()
  {
  	int dateFontStyle = rcObject.figureFontStyle(getKeyValue("DATESTYLE"));
    int eventFontStyle = rcObject.figureFontStyle(getKeyValue("EVENTSTYLE"));
    String gottenDateFont = getKeyValue("DATEFONT");
  	String gottenEventFont = getKeyValue("EVENTFONT");

    dateFont = rcObject.BuildFont(gottenDateFont, dateFontStyle, DATE_POINTS);
    eventFont = rcObject.BuildFont(gottenEventFont, eventFontStyle, EVENT_POINTS);

  	// This is set after the page lines were read and before buildWeeksArray uses it. A split
  	// found by isSplitWeek during reading is kept; WEEKFORMAT=split asks for one as well.
  	splitWeeksOption = splitWeeksOption || getKeyValue("WEEKFORMAT").equalsIgnoreCase("split");

  }

  //This is a simple key-value post-er
  boolean postKeyValue(String[] lineParts)
  {
    //The parameter String lineParts[] is length 5. The first part,
    //[0], is the key. The second part, [1], is the value

    for (int j=0; j<numberOfKeywords; j++)
    {
      // Keys match without regard to case, and a later line for the same key replaces the earlier
      // value. The value is stored untrimmed.
      if (keywords[j].equalsIgnoreCase(lineParts[0]))
      {
        keyvalues[j] = lineParts[1];
        return true;
      }
    }
    return false;
  }

  //This is a key-getter. It returns null if not found
  String getKeyValue(String key)
  {
    for (int j=0; j<numberOfKeywords; j++)
    {
      if (key.equalsIgnoreCase(keywords[j]))
        return keyvalues[j];
    }
    // null means the key is not one of the known keywords.
    return null;
  }

  //This is a discriminator, returning true if a split week is wanted
  boolean isSplitWeek(String dStart, String dEnd)
  {
    // A range of exactly 6 days is one whole week. Any other length means a week page covers part
    // of a week, unless it starts on January 1 or ends on December 31.
    JDate jdStart = JDate.fromString8D(dStart);
    JDate jdEnd = JDate.fromString8D(dEnd);
    if ((jdStart==null) || (jdEnd==null)) return false;
    if (JDate.DateDifference(jdStart,jdEnd)== 6) return false;
    //However, even a date range of 0 to 6 days is not a problem
    //if the date is in the first week.
    //or if the date is in the last week.
    //If this fails, it just means that we split things out unecessarily
    if ((jdStart.getMonth()==0) && (jdStart.getDay()==1)) return false;
    // Months are 0-based here, so month 11 day 31 is the last day of the year.
    if ((jdEnd.getMonth()==11) && (jdEnd.getDay()==31)) return false;
    //In this case, we need to remember it.
    return true;
  }

  //Lets the user pick the layout definition file; returns null if cancelled
  private File askUserToSelectFile()
  {
    TxtFileFilterStrict myTxtFileFilter = new TxtFileFilterStrict();
    JFileChooser fetch = new JFileChooser(cs.cFolder);
    fetch.setFileFilter(myTxtFileFilter);
    fetch.setDialogTitle("Please select the layout definition file.");
    int status = fetch.showOpenDialog(null);
    if (status != JFileChooser.APPROVE_OPTION)
      return null;

    File rF = fetch.getSelectedFile();
    return rF;
  }

  //This routine figures out how many pages are req'd,
  //pads the page definitions to a multiple of 4 with blank pages,
  //and returns the page count, or -1 if pages are missing

  int validateLayout()
  {
    //First back up and see if the last few pages are empty
    //We never just run off the end
    int j =149;
    boolean ok = true;
    // The scan stops at 1, so j is at least 1 even when no page was defined. Trailing undefined
    // slots are not counted as missing.
    for( ; j>1; j--)
    {
      if (pageDefinitions[j]!=null) break;
    }
    //Every page up to the last defined one must be present
    for (int k=1; k<=j; k++)
    {
      if (pageDefinitions[k]==null)
      {
        ok = false;
      }
    }
    if (!ok)
    {
      JOptionPane.showMessageDialog(null,
      "Missing pages.\n" +
      "Please revise plan and try again.");
    }
    //The following fills in blank pages up to the next multiple of 4
    int remainder = j%4;
    // The count is padded to a multiple of 4 because each printed sheet carries four pages. For
    // j=9, pages 10 to 12 become blank, the count is 12, and that gives 3 sheets.
    if (remainder != 0)
    {
      //cheer up - we are not quite there yet
      int k1 = j+1;
      int k2 = (j/4)*4 + 4;
      j = k2;
      for (int n=k1; n<=k2; n++)
      {
        pageDefinitions[n] = new PageSpecifier("blank","","");
      }
    }
    // Padding is still done when pages are missing, but -1 tells printWeeks to stop.
    if (ok) return j;
    else return -1;
  }

  /*
  This routine shows the users the preview.
  */

  void printPreview()
  {
  	//Fill in all the half sheets:
    //week pages take the next week from weeksArray,
    //other pages become picture half sheets.
    int N = numberOfPages;
    // Each preview run starts again from week 1, taking weeks in page order just as
    // buildAandBarrays does.
    int nextAvailableWeek = 1;
    for (int k=1; k<=N; k++)
    {
      //array of page descriptors is base one
      //as also is array of actual pages

      PageSpecifier ps = pageDefinitions[k];

      if (ps == null)
      {
        //blank page
        pagesArray[k] = new HalfSheet("");
      }
      else if (ps.isWeek)
      {
        //weekly shit from the weeks array
        pagesArray[k] = weeksArray[nextAvailableWeek++];
      }
      else
      {
        //single page, no weekly peekly
        //It can be blank, aok.
        pagesArray[k] = new HalfSheet(ps.pictureFileName);
        //BETA ignoring page number
      }
    }
    //Mark the end of the weeks used by this layout
    weeksArray[nextAvailableWeek] = null;
    String layoutFileName = layoutFile.getName();
    previewDialog.setTitle("Preview using layout " + layoutFileName);
    //Set up to preview page 1
    previewPageNumber = 1;
    previewSetup(previewPageNumber);
    previewDialog.show();
  }

  /**
   * Shows the pair of facing pages containing the given page
   */
  void previewSetup(int page)
  {
    int pLeft, pRight;
    // Even pages show on the left and odd pages on the right, so page 1 pairs with page 0. Page 0
    // has no label and no content.
    if (page%2==0)
    {
      pLeft = page;
      pRight = page+1;
    }
    else
    {
      pLeft = page-1;
      pRight = page;
    }
    //Initially we have pLeft and pRight
    //For the labels we need to convert to sheet and letters
    int sheetNum = (pLeft-1)/4 + 1;
    //sheet A is pages 4,1
    //sheet B is pages 2,3
    //Page 1 is (1,1)
    //Page 2 is (1,2)
    //Page 3 is (1,3)
    //Page 4 is (1,4)
    //Page 5 is (2,1)
    int sideKey = (pLeft-1)%4;
    String sideLetter;
    // Side key 0 or 3 is side A and 1 or 2 is side B. Page 4 is sheet (3/4)+1=1 key 3, so side A.
    // Page 6 is sheet 2 key 1, so side B.
    if (sideKey == 0 || sideKey == 3)
    {
      sideLetter = "A";
    }
    else
    {
      sideLetter = "B";
    }
    labelLeftPageNumber.setText("Page " + pLeft + " (Sheet " + sheetNum +
    " Side " + sideLetter + ")");
    // For page 1, pLeft is 0, so the computed label would be meaningless and is cleared.
    if (pLeft==0)
    {
      labelLeftPageNumber.setText("");
    }

    sheetNum = (pRight-1)/4 + 1;
    //sheet A is pages 4,1
    //sheet B is pages 2,3
    //Page 1 is (1,1)
    //Page 2 is (1,2)
    //Page 3 is (1,3)
    //Page 4 is (1,4)
    //Page 5 is (2,1)
    sideKey = (pRight-1)%4;
    if (sideKey == 0 || sideKey == 3)
    {
      sideLetter = "A";
    }
    else
    {
      sideLetter = "B";
    }
    labelRightPageNumber.setText("Page " + pRight + " (Sheet " + sheetNum +
      " Side " + sideLetter + ")");
    // printPreview fills pagesArray only for 1..numberOfPages. Slot 0, and pRight beyond the last
    // page, give the canvas nothing to draw.
    leftCanvas.setup(pLeft,pagesArray[pLeft]);
    rightCanvas.setup(pRight,pagesArray[pRight]);
    leftCanvas.repaint();
    rightCanvas.repaint();
  }



  /**
   * Lays out the days of the year into week half sheets and
   * records the week and day index where each date landed
   */
  int buildWeeksArray(int yearNum)
  {
    JDate jd = new JDate(yearNum,0,1);
    int xWeek = 1;
    int xDay = 0;
    int j;
    // 72 weeks are enough even with the split option: at most 54 calendar rows plus one extra row
    // at each month end.
    for (j=1;j<=72; j++)  //this replaces the implicit setting to null
    {                     //that weeksArray is initialized with
      weeksArray[j] = new HalfSheet(cs);
    }
    // Weeks are 1-based and each holds days 0 (Sunday) to 6 (Saturday). Days before January 1 in
    // the first week keep an empty date string, and findHole later treats them as space for a
    // picture.
    while (jd.getYear() == yearNum)
    {
      xDay = jd.getDayOfWeekNumber();
      String sDay = jd.getDayName();
      String sMonth = jd.getMonthName();
      //Dump the day-related labels right now
      //Later we will fill in information for holiday
      weeksArray[xWeek].setJDate(xDay, jd);
      weeksArray[xWeek].setDateString(xDay, sDay + " " + sMonth + " " + jd.getDay());
      //what we do with the following depends on the split-week option
      int ixw = jd.getMonth();
      int ixd = jd.getDay();
      if (ixw<3)
      {
        System.out.println("ixw " + ixw + " ixd " + ixd + " xWeek " + xWeek + " xDay " + xDay);
      }
      // This records where each date landed as [month 0-11][day 1-31], so events can be placed
      // without searching weeksArray again.
      waWeeksIndex[ixw][ixd] = xWeek;
      waDaysIndex[ixw][ixd] = xDay;
      // A new week starts after Saturday. With the split option it also starts after the last day
      // of each month, so a month change in mid-week yields two half sheets, each with empty days.
      if (xDay==6)
      {
        xWeek++;
      }
      else if (splitWeeksOption && jd.getDay() == JDate.computeDaysInMonth(jd.getYear(),jd.getMonth()))
      {
        xWeek++;
      }
      jd.advance();
    }
    for (int nW = 0; nW<12; nW++)
    {
    	for (int nD = 1; nD<31; nD++)
      {
      	System.out.println("***** " + nW + " " + nD + "     " + waWeeksIndex[nW][nD] + " " + waDaysIndex[nW][nD]);
      }
    }
    if (xDay == 0)
      return xWeek - 1; //works with dislayed bases because weeksArray has 1 based array names.
    else
      return xWeek;
  }


/**
  This is the routine which goes over the event list and
  places each event into the day it falls on
*/
  void sprinkleEvents()
  {
    int numEvents = cs.eventList.size();
    for (int k = 0; k<numEvents; k++)
    {
      CalendarEvent ce = (CalendarEvent) cs.eventList.get(k);
      try
      {
	      // getActualDate can throw DateNotAvailableException, which skips the event for this
	      // year. The event's iMonth and iDay are overwritten with the date for cs.iYear.
	      JDate correctDate = ce.getActualDate(cs.iYear);
  	    //we did not throw an exception.
      	ce.iMonth = correctDate.getMonth();
      	ce.iDay = correctDate.getDay();
        //dcjdate in DayContent has the date as a JDate
        System.out.println("Event " + k + " on month " +ce.iMonth + " day " + ce.iDay);
        int nominalMonth = ce.iMonth;
        int nominalDay = ce.iDay;
        // Month 1 is February. In a non-leap year, a February 29 date is placed on February 28,
        // which has an index entry.
        if (rcObject.isLeapYear(cs.iYear)==false)
        {
	        if (nominalMonth == 1 && nominalDay == 29)
	        {
	        	nominalDay = 28;
          }
        }
	      //If we got here then ce.iMonth and ce.iDay
  	    //are valid Day of the target year
    	  if (ce.isIncluded() && (ce.isHidden==false))
      	{
       		// Label parts are joined with single spaces, and null or empty parts are skipped.
       		int numLabelParts = ce.asLabel.length;
       		String eventOutput = "";
       		for (int j=0; j<numLabelParts; j++)
       		{
       			if (ce.asLabel[j]!=null)
       			{
         			if (ce.asLabel[j].length()!=0)
           			eventOutput = eventOutput+" "+ce.asLabel[j];
       			}
       		}
	        eventOutput = eventOutput.trim();
  	      int iWNum = waWeeksIndex[nominalMonth][nominalDay];
    	    int iDNum = waDaysIndex[nominalMonth][nominalDay];
      	  //scream a bit
        	System.out.println("weeksArray indexes are " + iWNum + "  " + iDNum);
        	System.out.println(waWeeksIndex[2][3]);
        	System.out.println(waDaysIndex[2][3]);
	        //	What we need to do is to find the line at the right point in the weeks array
  	      //  and catenate the available field with free space
    	    DayContent dc = weeksArray[iWNum].dayContentArray[iDNum];
      	  String s1 = dc.eventString;
        	// Several events on one day are joined with a space in list order. There is no length
        	// limit, so long text runs past the day box.
        	if (s1==null || s1.length()==0)
          {
          	//cat following nothing
	          s1 = eventOutput;
  	      }
    	    else
      	  {
        	  //cat following something(?)
	    			//If s1 is very long it is not truncated
  	        s1 = s1 + " " + eventOutput;
    	    }
      	// Only the first two events with images get an icon slot. Later event images are not
      	// shown, and an event without an image leaves the slot free for a later event.
      	dc.eventString = s1;
	      //Now, the event might have an image attached to it.
    	  //The first free one of the two image slots gets it.
	      //Then the weekly print routine can print the pictures
  	    //on top of the event line.
    	  //At the moment at least, only the first two can be used
      	if (dc.event1Image==null)
	        dc.event1Image = ce.imageFile;
        else if (dc.event2Image == null)
          dc.event2Image = ce.imageFile;
      }
      }
      catch(DateNotAvailableException e)
      {
	      //do nothing
      }
    }
  }



/**
 Now we have the layout as an array of page Specifications
 This routine organizes it into an array of
 images and labels suitable for rapid printing.
 * It doesn't print anything itself
*/
  int buildAandBarrays()
  {
    int N = numberOfPages;
    // This rounds up to whole sheets. validateLayout has already padded N to a multiple of 4, so
    // for N=104 this gives 26 sheets.
    int K = (N+3)/4;
    int nextAvailableWeek = 1;
    // Sheet k covers layout pages 4k-3 to 4k. Side A holds page 4k on the left and 4k-3 on the
    // right, and side B holds 4k-2 on the left and 4k-1 on the right. For k=2 that gives A = 8|5
    // and B = 6|7, which matches the radio button labels.
    for (int k=1; k<=K; k++)
    {
      sheetsA[k] = new WSheet();
      sheetsB[k] = new WSheet();
      //Filling in the first two sheets
      //Filing in half sheet 1
      PageSpecifier ps = pageDefinitions[4*k-3];
      showPageSpecifier(k,1,ps);
      if (ps==null)
      {
        //shhh, blank page, just like we intended
        sheetsA[k].myRightHalf = new HalfSheet("");
        sheetsA[k].myRightPageNumber = "";
      }
      else if (ps.isWeek)
      {
        //weekly shit
        sheetsA[k].myRightHalf = weeksArray[nextAvailableWeek++];
        // The HalfSheet is the same object held in weeksArray and pagesArray, so setting the
        // picture here also changes what the preview shows for that week.
        sheetsA[k].myRightHalf.setImage(ps.pictureFileName);
        sheetsA[k].myRightPageNumber = ps.pageNumberPrinted;
      }
      else
      {
        //single page, no weekly peekly
        //It can be blank, aok.
        sheetsA[k].myRightHalf = new HalfSheet(ps.pictureFileName);
        sheetsA[k].myRightPageNumber = ps.pageNumberPrinted;
      }



      //Filling in half sheet 2
      ps = pageDefinitions[4*k-2];
      showPageSpecifier(k,2,ps);
      if (ps==null)
      {
        //shhh, blank page, just like we intended
        sheetsB[k].myLeftHalf = new HalfSheet("");
        sheetsB[k].myLeftPageNumber = "";
      }
      else if (ps.isWeek)
      {
        //weekly shit
        sheetsB[k].myLeftHalf = weeksArray[nextAvailableWeek++];
        sheetsB[k].myLeftHalf.setImage(ps.pictureFileName);
        sheetsB[k].myLeftPageNumber = ps.pageNumberPrinted;
      }
      else
      {
        //single page, no weekly peekly
        //It can be blank, aok.
        sheetsB[k].myLeftHalf = new HalfSheet(ps.pictureFileName);
        sheetsB[k].myLeftPageNumber = ps.pageNumberPrinted;
      }

      //Filling in the second two sheets
      //Filing in half sheet 3
      ps = pageDefinitions[4*k-1];
      showPageSpecifier(k,3,ps);
      if (ps==null)
      {
        //shhh, blank page, just like we intended
        sheetsB[k].myRightHalf = new HalfSheet("");
        sheetsB[k].myRightPageNumber = "";
      }
      else if (ps.isWeek)
      {
        //weekly shit
        sheetsB[k].myRightHalf = weeksArray[nextAvailableWeek++];
        sheetsB[k].myRightHalf.setImage(ps.pictureFileName);
        sheetsB[k].myRightPageNumber = ps.pageNumberPrinted;
      }
      else
      {
        //single page, no weekly peekly
        //It can be blank, aok.
        sheetsB[k].myRightHalf = new HalfSheet(ps.pictureFileName);
        sheetsB[k].myRightPageNumber = ps.pageNumberPrinted;
      }



      //Filling in half sheet 4
      ps = pageDefinitions[4*k-0];
      showPageSpecifier(k,4,ps);
      if (ps==null)
      {
        //shhh, blank page, just like we intended
        sheetsA[k].myLeftHalf = new HalfSheet("");
        sheetsA[k].myLeftPageNumber = "";
      }
      else if (ps.isWeek)
      {
        //weekly shit
        sheetsA[k].myLeftHalf = weeksArray[nextAvailableWeek++];
        sheetsA[k].myLeftHalf.setImage(ps.pictureFileName);
        sheetsA[k].myLeftPageNumber = ps.pageNumberPrinted;
      }
      else
      {
        //single page, no weekly peekly
        //It can be blank, aok.
        sheetsA[k].myLeftHalf = new HalfSheet(ps.pictureFileName);
        sheetsA[k].myLeftPageNumber = ps.pageNumberPrinted;
      }
    }
    // The label reports the sheet count that the print range is checked against.
    headLabel.setText("Setup is Complete! Sheets 1 through " + K + " are ready.");
    return K;
  }

  void showPageSpecifier(int n, int j, PageSpecifier ps)
  {
    if (ps == null)
    {
      System.out.println("Null page specifier " + n + " " + j);
      return;
    }
    //The following displys the page specifier to the user
    //And also handles error detetion
    if (ps.pictureFileName != null)
      System.out.println("Page Definition k = " + n + " " + j + " " + ps.isWeek + " " + ps.pictureFileName);
    else
      System.out.println("Page Definition k = " + n + " " + j + " " + ps.isWeek + " " + "No picture");

    //Now I will validate the file name that was provided to the layout
    String fName = ps.pictureFileName;
    boolean valid = true;
    if (fName==null) return;
    if (fName.length()==0) return;
    int pointLoc = fName.lastIndexOf('.');
    System.out.println(fName + " pointLoc = " + pointLoc);
    if (pointLoc < 0)
    {
      valid = false;
    }
    else
    {
      String extension = fName.substring(pointLoc+1);
      System.out.println("Extension is " + extension);
      if (extension.equalsIgnoreCase("JPG") || extension.equalsIgnoreCase("GIF"))
      {

      }
      else
      {
        valid = false;
      }
    }
    if (!valid)
    {
      JOptionPane.showMessageDialog(null, fName + " is not an image file.");
      return;
    }
    //Now we needed to know if the file exists or not
    //The fact that the HPLG file contains info here tells us
    //that the filename was constructed intentionally
    //so we make this a nonfatal error that the user is told about
    File thisFile = new File(imagesFolder, fName);
    String thisFileString = thisFile.getAbsolutePath();
    System.out.println("Absolute path to image is " + thisFileString);
    if (!thisFile.exists())
    {
      JOptionPane.showMessageDialog(null, "File "+ fName + " does not exist.");
      return;
    }
  }



/**
  Here we print a sequence of sheets according to the user's enquiry
*/
  boolean printAsRequired()
  {
    boolean Aselected;
    if (buttonAsheets.isSelected())
    {
      Aselected = true;
    }
    else if (buttonBsheets.isSelected())
    {
      Aselected = false;
     }
     else
     {
        JOptionPane.showMessageDialog(this,"You must select either A or B sheets.");
        return false;
     }
    //at this point we know the user wants us to print either the A layer or the B layer
    //Now he must have suplied a set of integers
    //either two or one
    String startNumberText = textBeginSheet.getText();
    String endNumberText = textEndSheet.getText();
    String singleNumberText = textSheet.getText();
    int startNumber, endNumber;
    startNumber = -1;
    endNumber = -1;
    // A non-empty single-sheet field takes precedence, and the range fields are then ignored.
    if (singleNumberText.length() > 0)
    //The only difference is how we get the single integer,
    //If the integer is not positive, we wretch
    {
      try
      {
        startNumber = Integer.parseInt(singleNumberText);
        endNumber = startNumber;
      }
      catch(NumberFormatException e)
      {
      	startNumber = -1;
      }
      if (startNumber <= 0 || startNumber > numberOfSheets)
      {
           JOptionPane.showMessageDialog(this, "The single sheet number you entered is invalid.\nPlease try again.");
           return false;
      }
      else
      {
        //set and begin
        if (!reallyPrintAsRequired(Aselected, startNumber, endNumber)) return false;
      }
    }
    else
    {
      try
      {
        startNumber = Integer.parseInt(startNumberText);
        endNumber = Integer.parseInt(endNumberText);
      }
      catch(NumberFormatException e)
      {
        startNumber=-1;
        endNumber = -1;
      }
      // A valid range needs 1 <= start <= end <= numberOfSheets. Text that is not a number fails
      // here through the -1 values.
      if (startNumber <= 0 || endNumber < startNumber || endNumber >numberOfSheets)
      {
        JOptionPane.showMessageDialog(this, "The sheet numbers you entered are invalid.\nPlease try again.");
        return false;
      }
      else
      {
        //set and begin
        if (!reallyPrintAsRequired(Aselected, startNumber, endNumber)) return false;
      }
    }
    JOptionPane.showMessageDialog(this, "Printing complete");
    return true;
  }

/*
  This is where the program stasrts to be 'real'.
  This takes the starting and ending
  sheet numbers and the side wanted and actually goes out to the
  printer.
*/

  boolean reallyPrintAsRequired(boolean A, int startNum, int endNum)
  {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    Book book = new Book();
    PageFormat pF = new PageFormat();
    Paper myPaper = pF.getPaper();
    //This is 8.5 by 11 inches
    //But there will be margins programmed into the
    //printing parts of the canvas.
    myPaper.setImageableArea(0.0,0.0,612.0,792.0);
    // The imageable area is the full 612 by 792 point letter sheet, and the code draws its own
    // margins.
    pF.setPaper(myPaper);
    pF.setOrientation(PageFormat.LANDSCAPE);
    // In landscape the drawing width is 792, which is what SHEET_WIDTH and the right-side offsets
    // assume.
    if (A==true)
    {
      //Side A sheets go in ascending order
      for (int j=startNum; j<=endNum; j++)
        book.append(sheetsA[j], pF);
    }
    else
    {
      //Side B sheets go in descending order
      for (int j=endNum; j>=startNum; j--)
        book.append(sheetsB[j], pF);
    }
    printJob.setPageable(book);

    if (printJob.printDialog())
    {
      try
      {
        printJob.print();
        return true;
      }
      catch (PrinterException ex)
      {
        JOptionPane.showMessageDialog(null, "Error in printer system, job aborted.");
      }
    }
    return false;
  }


  /**
   * Splits subject at any character in separatorSet into exactly requiredLength strings, and
   * unfilled slots stay "". "W04,a.jpg,12" with "=," and 5 gives ["W04","a.jpg","12","",""]. Text
   * after the requiredLength-th separator is dropped.
   */
  public static String[] parseString(String subject, String separatorSet, int requiredLength)
  {
    String[] result = new String[requiredLength];
    String work = subject;
    System.out.println("Initial work" + work);
    String partFound = "??????";
    int j, k, n;
    char x;
    /*
     * validity of the product is not assured, it should have requiredLength
     * elements, but does not have to
     */
    for (j = 0; j < requiredLength; j++)
      result[j] = "";
    // An empty line returns all empty strings, and the caller skips it because part 0 is empty.
    if (subject.length() == 0)
      return result;
    k = 0;
    while (work.length() > 0)
    {
      try
      {
        j = 0;
        // The end of the text is detected by charAt throwing IndexOutOfBoundsException, which the
        // catch below turns into the last part.
        while (true)
        {
          x = work.charAt(j);
          n = separatorSet.indexOf(x);
          j++;
          if (n >= 0)
          {
            /*
             * put the chars before the separator into part and trim rest
             */
            partFound = work.substring(0, j - 1);
            System.out.println("partFound=" + partFound + " k and j are " + k + " " + j);
            work = work.substring(j);
            System.out.println("new work=" + work);
            result[k] = partFound;
            k++;
            // The array is full, so any further text on the line is discarded rather than
            // overflowing result.
            if (k == requiredLength)
            {
              /* OOPS! additional text */
              return result;
            }
            break;
          }
          else
          {
            /*
             * Must do nothing. Go around again adding to string
             */
          }
        }
      }
      catch (IndexOutOfBoundsException e)
      {
        System.out.println("IOOB: work=" + work + " k and j are " + k + " " + j);
        /*
         * No more separators: the rest of the line is the last part
         */
        result[k] = work;
        // A trailing separator leaves work empty, so the outer loop ends and this catch is not
        // reached. In that case the slot after the separator simply stays "".
        return result;
      }
    }
    /* Bank line found. We will drop out because work length is zero */
    System.out.println("Bank line, eturning all empty strings");
    return result;
  }

  void dumpKeyValuePairs()
  {
    System.out.println("Dump of key-value pairs");
    for (int j=0; j<numberOfKeywords; j++)
    {
      System.out.println("   "+keywords[j] + "  " + keyvalues[j]);
    }
    System.out.println("End of dump of key-value pairs");
  }

  void dumpPageSpecifications()
  {
    //First back up and see if the last few pages are empty
    int j =149;
    for( ; j>1; j--)
    {
      if (pageDefinitions[j]!=null) break;
    }
    System.out.println("Dump of page specifications ("+j+" pages");
    for (int k=1; k<=j; k++)
    {
      if (pageDefinitions[k]!=null)
        System.out.println(k + " " + pageDefinitions[k].pictureFileName + " "  + pageDefinitions[k].pageNumberPrinted);
      else
        System.out.println(k + " not defined");
    }
    System.out.println("End of dump of page specifications");
  }

  /**
   * This thing is set as a debug helper when the graphic printing stuff
   * is off the beat
   */
  void dumpAandBArrays()
  {

    System.out.println("dumpAandBArrays entered");
    int j=1;
    while(sheetsA[j]!=null)
    {
      System.out.println(sheetsA[j].myLeftHalf.debugString());
      System.out.println(sheetsA[j].myRightHalf.debugString());
      System.out.println("    " + sheetsB[j].myLeftHalf.debugString());
      System.out.println("    " + sheetsB[j].myRightHalf.debugString());
      j++;
    }
    System.out.println("dumpAandBArrays completed, final value of j is " + j);
  }

  /**
   * This class is a helper for Print preview i.e. it is ane entry for one page
   * Page specifiers are stored in an array of 150 items
   *
   */
  class PageSpecifier
  {
    public boolean isWeek;
    public String pictureFileName;
    public String pageNumberPrinted;

    PageSpecifier(String t, String pFN, String pNP)
    {
      // t is never empty here, because printWeeks skips lines whose first part is empty and
      // padding passes "blank". Only a leading W or w marks a week page, so "blank" becomes a
      // picture page with no picture.
      String t2 = t.trim().substring(0,1);
      if (t2.equalsIgnoreCase("W"))
      {
        isWeek = true;
      }
      else
      {
        isWeek = false;
      }
      pictureFileName = pFN.trim();
      pageNumberPrinted = pNP.trim();
    }
  }

 /**
  This is a printable landscape sheet made of a left and a right
  half sheet, plus the printed page numbers.
 */
  class WSheet
    implements Printable
  {
    double leftOS = .40;
    double rightOS = 6.00;
    public HalfSheet myLeftHalf;
    public HalfSheet myRightHalf;
    public String myLeftPageNumber;
    public String myRightPageNumber;

    WSheet()
    {
    }

    WSheet(HalfSheet leftHalf, HalfSheet rightHalf, String lpn, String rpn)
    {
      myLeftHalf = leftHalf;
      myRightHalf = rightHalf;
      myLeftPageNumber = lpn;
      myRightPageNumber = rpn;
    }


    public int print(Graphics g, PageFormat myPF, int requestedPageNumber)
    {
      //Dispatch each half of the sheet to a copy routine
      //we ignore the requested page number
      int PAGE_NUMBER_SIZE = 8;
      int PAGE_NUMBER_GAP = 6;
      Graphics2D g2 = (Graphics2D) g;
      PrintSeveralImages PSI = new PrintSeveralImages(g2);
      myLeftHalf.print(g2, PSI, myPF,leftOS);
      myRightHalf.print(g2, PSI, myPF, rightOS);
      //Font for page numbers
      //It is a simple destructive drawstring .

      Font pageNumFont = new Font("Arial", Font.PLAIN, PAGE_NUMBER_SIZE);
      g.setColor(Color.black);
      g.setFont(pageNumFont);
      // This needs non-null page numbers. buildAandBarrays always sets "" or a trimmed string.
      String leftPN = myLeftPageNumber.toString();
      String rightPN = myRightPageNumber.toString();
      // BOTTOM_LINE is 29+7*79=582, so page numbers sit at 582+6+8=596, below the days block.
      int pageNumberVertical = BOTTOM_LINE + PAGE_NUMBER_GAP + PAGE_NUMBER_SIZE;
      g.drawString(leftPN,OUTSIDE_MARGIN, pageNumberVertical);
			int numberLength =
	      SwingUtilities.computeStringWidth(g.getFontMetrics(), rightPN);
      // The right number is right-aligned by its measured width so it ends at the same outside
      // margin the left one starts from.
      g.drawString(rightPN,
	      SHEET_WIDTH-OUTSIDE_MARGIN-numberLength, pageNumberVertical);

      PSI.WaitTillDone();
      // Book asks for exactly one page per appended sheet, which is why requestedPageNumber is
      // not checked.
      return PAGE_EXISTS;
    }
  }

  /**
    This is a storage container for either
    a week of day contents (seven days)
    or a single picture page,
    and it knows how to print itself.
*/
  class HalfSheet
  {
    /**
     * typeHalf 0 holds seven DayContent entries. Type 1 has no dayContentArray, so the day setters
     * and getters return early for it.
     */
    int typeHalf; //zero == weekly, one == pictorial
    public DayContent[] dayContentArray;
    public String localImageFileName;

    HalfSheet(CalendarStruct cs)
    {
      typeHalf = 0;
      //holds one row of stuff, day numbers zero(Sunday) to 6 (saturday)
      dayContentArray = new DayContent[7];
      //set up the day-level entries from fixed information
      for (int j=0; j<7; j++)
      {
        dayContentArray[j] = new DayContent();
      }
    }

    HalfSheet(String pictureFileName)
    {
      typeHalf = 1;
      localImageFileName = pictureFileName;
    }

    public void setJDate(int dayIndex, JDate jdx)
    {
      if (typeHalf!=0) return;
      dayContentArray[dayIndex].dcJDate = jdx;
    }
    public void setDateString(int dayIndex, String x)
    {
      if (typeHalf!=0) return;
      dayContentArray[dayIndex].dateString = x;
    }

    public void setEventString(int dayIndex, String x) //this is actually the concatenated event string for one day
    {
      if (typeHalf!=0) return;
      dayContentArray[dayIndex].eventString = x;
    }

    public String getDateString(int dayIndex)
    {
      if (typeHalf!=0) return null;
      return dayContentArray[dayIndex].dateString;
    }

    public String geteventString(int dayIndex) //get the concatenated event string for one day
    {
      if (typeHalf!=0) return null;
      return dayContentArray[dayIndex].eventString;
    }

    public void setEvent1Image(int dayIndex, String x)
    {
      if (typeHalf != 0) return;
      dayContentArray[dayIndex].event1Image = x;
    }

    public void setEvent2Image(int dayIndex, String x)
    {
      if (typeHalf != 0) return;
      dayContentArray[dayIndex].event2Image = x;
    }

    public String getEvent1Image(int dayIndex)
    {
      if (typeHalf != 0) return null;
      return dayContentArray[dayIndex].event1Image;
    }


    public String getEvent2Image(int dayIndex)
    {
      if (typeHalf != 0) return null;
      return dayContentArray[dayIndex].event2Image;
    }



    public void setImage(String s)
    {
      localImageFileName = s;
    }


    public String debugString()
    {
      String report;
      if (typeHalf==0)
      {
        report = dayContentArray[0].dateString;
      }
      else
      {
        report = localImageFileName;
      }
      System.out.println("Output of debugString is "+ report);
      return report;
    }


    /**
     * Here is the code that prints one half sheet
     */
    void print(Graphics2D g, PrintSeveralImages P, PageFormat ourPF, double offset)
    {
      // The offset is in inches, converted at 72 points per inch and truncated. 0.40 gives 28 and
      // 6.00 gives 432, so the right block ends at 432+331=763, which is SHEET_WIDTH minus
      // OUTSIDE_MARGIN.
      int offsetPoints = (int)(offset*72.0);
      if (typeHalf==0)
      {
        //here we print the weekly stuff
        g.setColor(Stuff.figureColor(getKeyValue("LINECOLOR")));
        //Lines needed are periphery(4), and between days(6)
        g.drawLine(offsetPoints,OUTSIDE_MARGIN,offsetPoints+WEEK_WIDTH, OUTSIDE_MARGIN);  //top
        g.drawLine(offsetPoints, BOTTOM_LINE, offsetPoints + WEEK_WIDTH, BOTTOM_LINE);  //bottom
        int j;
				for (j=1; j<7;j++)
        {
          if (dayContentArray[j-1].dateString != "" || dayContentArray[j].dateString != "")
       	   g.drawLine(offsetPoints,TOP_MARGIN+BOX_HEIGHT*j,offsetPoints+WEEK_WIDTH, TOP_MARGIN+BOX_HEIGHT*j);
        }
        g.drawLine(offsetPoints, OUTSIDE_MARGIN, offsetPoints, BOTTOM_LINE);    //left side
        g.drawLine(offsetPoints+WEEK_WIDTH, OUTSIDE_MARGIN, offsetPoints+WEEK_WIDTH, BOTTOM_LINE); //right side

        //Loop through strings and print ammunition
        g.setColor(Stuff.figureColor(getKeyValue("DATECOLOR")));
        g.setFont(dateFont);
        for (j=0; j<7; j++)
        {
	        // Within day box j, the date baseline is 15 points below the box top, the event line
	        // is 25 below, and icons start 33 below. For j=2 the date sits at 29+15+158=202.
	        g.drawString(dayContentArray[j].dateString, STRING_INDENT + offsetPoints, TOP_MARGIN+15+BOX_HEIGHT*j);
        }
        g.setColor(Stuff.figureColor(getKeyValue("EVENTCOLOR")));
        g.setFont(eventFont);
        for (j=0; j<7; j++)
        {
	        g.drawString(dayContentArray[j].eventString, STRING_INDENT + offsetPoints, TOP_MARGIN+25+BOX_HEIGHT*j);
        }
        //extra events row, marginal
        for (j=0; j<7; j++)
        {
	        //just use event1image and Image2 for now
  	      printClipArt(dayContentArray[j].event1Image, P, CLIP_INDENT+offsetPoints,  TOP_MARGIN+33+BOX_HEIGHT*j);
    	    printClipArt(dayContentArray[j].event2Image, P, CLIP_INDENT+offsetPoints+CLIP_SPACING,  TOP_MARGIN+33+BOX_HEIGHT*j);
      	}
        //Hole of empty days where the picture goes
    	  Rectangle r1 = findHole(dayContentArray);
      	if (r1!=null)
        {
	  	    //pointing to a hole
  	    	r1.translate(offsetPoints, 0);
    	  	plopImage(r1, localImageFileName, P);
      	}
      }
      else if (typeHalf==1)
      {
        //here we print the picture, if so defined

      	if (localImageFileName==null)
        {
      		return;
       	}
      	else if (localImageFileName.length()== 0)
      	{
      		return;
      	}
      	else
      	{
        	Rectangle r2 = new Rectangle(PIC_MARGIN,
		        TOP_MARGIN+3, WEEK_WIDTH - 2*PIC_MARGIN, 7*BOX_HEIGHT-6);
      	 	r2.translate(offsetPoints, 0);
        	plopImage(r2, localImageFileName, P);
      	}
      }
      else
      {
        //do nothing
      }
    }

    void plopImage(Rectangle r, String fName, PrintSeveralImages P)
    {
      boolean valid = true;
    	if (fName==null)
      {
        return;
      }
      if (fName.length()==0)
      {
      	return;
      }
      //We have to do a brief examination of the filename here
      int pointLoc = fName.lastIndexOf('.');
      System.out.println(fName + " pointLoc = " + pointLoc);
      if (pointLoc < 0)
      {
        valid = false;
      }
      else
      {
        String extension = fName.substring(pointLoc+1);
        System.out.println("Extension is " + extension);
        if (extension.equalsIgnoreCase("JPG") || extension.equalsIgnoreCase("GIF"))
        {

        }
        else
        {
          valid = false;
        }
      }
      if (!valid)
      {
        JOptionPane.showMessageDialog(null, fName + " is not an image file.");
        return;
      }
      //The image is looked up in the
      //folder where the layout file lives


      File thisFile = new File(imagesFolder, fName);
      String thisFileString = thisFile.getAbsolutePath();
      System.out.println("Absolute path to image is " + thisFileString);

      if (!thisFile.exists())
      {
        JOptionPane.showMessageDialog(null, "File "+ fName + " does not exist.");
        return;
      }

      // This is reached only for a .jpg or .gif name that exists in the layout folder. Anything
      // else shows a message and draws nothing.
      ImageIcon thisImageIcon = new ImageIcon(thisFileString);


      P.PutImage2(thisImageIcon,r.x,r.y,r.width, r.height);
    }


/**
Finds the run of empty days at the start or end of the week,
where a picture can go; null if there is none
*/

    Rectangle findHole(DayContent[] dca)
    {
			int b1,b2;
     	if (dca[0].dateString.length()==0)
     	{
				//empty days at the beginning

      	int j;
        // The week must contain at least one dated day, or this scan runs past index 6. j ends at
        // the last empty day of the leading run.
        for (j=0; dca[j+1].dateString.length()==0; j++)
        {
        }
      	//now we sneak off
       	b2=j;
        b1=0;
       }
     	else if (dca[6].dateString.length()==0)
     	{
      	//empty days at end, not at beginning
      	int j;
        for (j=6; dca[j-1].dateString.length()==0; j--)
        {
        }
      	//now we have backed up to the right place
       	b1=j;
        b2=6;
    	}
		  else
      {

        //otherwise, we are stuck with a busy week, do not launch
        return null;
     	}

      //Now, given these, we return a rectangle
      int x,y,w,h;
      x = PIC_MARGIN;
      // For a week whose first date falls on a Wednesday (index 3), b1=0 and b2=2, which gives
      // y=34 and h=3*79-4=233 at x=3 and w=324.
      y = TOP_MARGIN + 5 + BOX_HEIGHT*b1;
      w = WEEK_WIDTH - 7;
      h = BOX_HEIGHT*(b2-b1+1)-4;
      return new Rectangle(x,y,w,h);
    }

		//print a small clip art icon
    void printClipArt(String fName, PrintSeveralImages P, int hPos, int vPos)
    {
    	if (fName==null)
      {
        return;
     	}
    	if (fName.length()==0)
    	{
    		return;
    	}
    	// Icons come from the calendar's image store, not the layout folder. A name it cannot
    	// supply is skipped silently.
    	ImageIcon myIcon = cs.imStore.getIcon(fName);
      if (myIcon == null)
      {
        return;
      }
      P.PutImage(myIcon, hPos, vPos, ICON_SIZE);
      }


    void plopPicture(String fName, PrintSeveralImages P, Rectangle r)
    {
      if (fName==null)
      {
      	return;
      }
      if (fName.length()== 0)
      {
      	return;
      }
      ImageIcon myIcon = cs.imStore.getIcon(fName);
      if (myIcon == null)
      {
        return;
      }
      P.PutImage2(myIcon,r.x,r.y,r.width, r.height);
    }
  }


  /**
   * This is how we deploy one day's worth of stuff
   */

  class DayContent
  {
  	public JDate dcJDate;

    public String dateString;
    public String eventString;
    public String event1Image;
    public String event2Image;

    DayContent()
    {
      // Strings start empty rather than null because drawString and the length checks in findHole
      // read them directly.
      dateString = "";
      eventString = "";
      event1Image = null;
      event2Image = null;
    }
  }



	/**
   * This thing is a graphics canvas that previews one half sheet
   */
	class HPCanvas extends Canvas
	{
		/**
		 * Each canvas shows one half sheet, so the right offset is 0.60 inch (43 points) instead
		 * of the 6.00 used on the printed sheet.
		 */
		double leftOS = .40;
		double rightOS = .60;
		HalfSheet hs;
		PrintSeveralImages pSI;
		double offset;

		public void setup(int pn, HalfSheet hsProvided)
		{
			if (pn%2==0)
      {
        //even is left
        offset = leftOS;
      }
      else
      {
        //odd is right
        offset = rightOS;
      }

			hs = hsProvided;
		}
		public void paint(Graphics g)
		{
			// With no half sheet set, the canvas draws nothing.
			if (hs == null)
      {
        setBackground(null);
        return;
      }
      setBackground(Color.white);
      Graphics2D g2 = (Graphics2D) g;
			pSI = new PrintSeveralImages(g2);
      // The PageFormat is passed as null, and HalfSheet.print draws without using it.
      hs.print(g2, pSI, null, offset);
		}
	}




  //GEN-BEGIN:variables

  private JRadioButton buttonAsheets;
  private JRadioButton buttonBsheets;
  private JButton buttonCANCEL;
  private JButton buttonClose;
  private JButton buttonGo;
  private ButtonGroup buttonGroup1;
  private JButton buttonNext;
  private JButton buttonPRINT;
  private JButton buttonPrevious;
  private JButton buttonPrintPreview;
  private JTextField fieldPageNumber;
  private JLabel headLabel;
  private JLabel jLabel1;
  private JLabel jLabel10;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JLabel jLabel9;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JLabel labelLeftPageNumber;
  private JLabel labelRightPageNumber;
  private JPanel panelPreviewLeft;
  private JPanel panelPreviewRight;
  private JDialog previewDialog;
  private JTextField textBeginSheet;
  private JTextField textEndSheet;
  private JTextField textSheet;
  //GEN-END:variables

}
