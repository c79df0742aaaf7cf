/*
 * A modal dialog that lets the user pick one image from three sources: the images already held in
 * an ImageStore, a clip-art folder path, or a folder chosen on disk. getResult fills the table
 * from the store, shows the dialog, and returns finalAnswer once the dialog is hidden. Each source
 * refills thumbVector with ThumbnailPanel objects, then setUpTable builds a new JTable whose cells
 * hold IndexBox positions; this class is the cell renderer and maps each position back into
 * thumbVector. Folder reads run on a Populator thread while the event thread waits in a secondary
 * loop. Resize events signal resizeLock, and designatedTask recomputes the column count from the
 * viewport width and rebuilds the table on the event thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ClipArtSelector extends JDialog implements TableCellRenderer, javax.swing.event.ListSelectionListener, DesignatedTask {

    /**
     * Codes for the three sources, compared against currentArtSource so a click on the source
     * already shown does not reload it.
     */
    private static int CURRENT_CALENDAR = 1, CLIP_ART = 2, HARD_DISC = 3;
    /**
     * Static, so the last folder browsed carries over to later dialogs in the same JVM and the
     * file chooser opens there; while null the chooser opens in its default directory.
     */
    private static String myBrowsePath = null;

    /**
     * Set by each click handler before it repopulates, so a repeated click on the same radio
     * button returns early.
     */
    int currentArtSource = CURRENT_CALENDAR;
    /**
     * Columns in the current table; designatedTask changes it. clickUseMaybeAdd also uses it to
     * turn a row and column into a thumbVector index, so it must match the table on screen.
     */
    int nColumns = 4;
    /**
     * Reset to -1 whenever thumbnails are rebuilt.
     */
    int currentSelectionIndex = -1;
    int previousSelection = -1;
    /**
     * One ThumbnailPanel per image, in display order; a panel's position equals its table cell
     * index nColumns*row+col. For the calendar source the order matches the store's image vector,
     * which clickUseMaybeAdd relies on.
     */
    Vector thumbVector = new Vector();
    /**
     * Index given to the next ThumbnailPanel; reset together with thumbVector so indexes restart
     * at 0.
     */
    int thumbCount = 0;
    ImageStore myImageStore;
    String myCafPath;
    /**
     * Set only by clickUseMaybeAdd and returned by getResult; null unless a selection was used.
     */
    NamedImage finalAnswer = null;
    long timeOfLastResize = 0L;
    JDialog dialogPleaseWait;
    JLabel labelWait;
    /**
     * Written by the Populator thread and read on the event thread after the secondary loop
     * returns, hence volatile.
     */
    volatile boolean populationCompleted;
    /** Keeps the event thread dispatching while a Populator reads a folder; the Populator exits it. */
    java.awt.SecondaryLoop populationLoop;
    
    /** The JTable in the scrollPaneForTable. */
    private javax.swing.JTable thumbnailTable;

    /** Index boxes for the cells of thumbnailTable. */
    private IndexBox indexArray[][];

    /** Titles for the columns in thumbnailTable, all empty. */
    private String columnTitles[];

    /** The panel for displaying the thumbnails as a table of values. */
    private javax.swing.JScrollPane scrollPaneForTable;

    private PanelForScrollPane panelForScrollPane;

    /** Viewport for thumbnailTable, need to get to it for size info. */
    private JViewport ourViewport;

    /** The preferred width minimum for thumbnails */
    private int thumbnailWidth;
    /**
     * Signalled on each resize event; shared with resizeScheduler.
     */
    Lockable resizeLock;
    /**
     * Built with resizeLock, 300L and this dialog as its DesignatedTask, then started in the
     * constructor.
     */
    RetriggerableScheduler resizeScheduler;
    /**
     * Horizontal strut in the content pane; setUpTable replaces it with one of width
     * viewportExtent+30, and since the content pane stacks vertically its width feeds the dialog
     * width that pack() picks.
     */
    Component strutKludge;
    

    /** Creates new form ClipArtSelector */
    public ClipArtSelector (Frame parent) {
        // Modal, so show() in getResult blocks until the dialog is hidden.
        super(parent, true);
        initComponents();
        // The two browse-only buttons stay hidden until browseHardDisk shows them.
        buttonUseAndAdd.setVisible(false);
        buttonBrowseDifferent.setVisible(false);
        dialogPleaseWait = new JDialog(this, "Please wait..."  , false);
        dialogPleaseWait.getContentPane().setLayout(new BorderLayout());
        labelWait = new JLabel("Please wait while files are read...");
        dialogPleaseWait.getContentPane().add(labelWait, BorderLayout.CENTER);
        dialogPleaseWait.pack();
        // A throwaway panel used only to measure thumbnail width; the larger of the two estimates
        // is kept, and it must be above zero because designatedTask divides by it.
        ThumbnailPanel tp = new ThumbnailPanel(0, new ImageIcon(), "Doesn't matter", this);
        int estimateA = ThumbnailPanel.getTrueWidth();
        int estimateB = tp.getWidth();
        if (estimateA > estimateB) thumbnailWidth = estimateA;
        else thumbnailWidth = estimateB;

        // Placeholder scroll pane; setUpTable removes it and adds a fresh one on every rebuild.
        scrollPaneForTable = new JScrollPane();
        scrollPaneForTable.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        getContentPane().add(scrollPaneForTable);
        pack();
        resizeLock = new Lockable();
        // The lock must exist before the scheduler that is given it.
        resizeScheduler = new RetriggerableScheduler(resizeLock, 300L, this);
        resizeScheduler.start();
        // Not added to the content pane yet; removing a component that is not a child, as
        // setUpTable does first, leaves the container unchanged.
        strutKludge = Box.createHorizontalStrut(30);     
    }

    /**
     * Builds a header label, three radio buttons in one ButtonGroup so that only one source is
     * selected, a 2x2 grid of action buttons, and two status labels, stacked top to bottom.
     */
    private void initComponents () {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        buttonCurrentCalendar = new JRadioButton();
        buttonClipArt = new JRadioButton();
        buttonBrowseDisk = new JRadioButton();
        jPanel2 = new JPanel();
        buttonUseSelected = new JButton();
        buttonCANCEL = new JButton();
        buttonUseAndAdd = new JButton();
        buttonBrowseDifferent = new JButton();
        jPanel3 = new JPanel();
        labelArtSourceID = new JLabel();
        labelFolderID = new JLabel();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setTitle("Select or Change Clip Art for This Event");
        // With resizing off, size changes come from pack() in setUpTable, which fires the
        // componentResized listener below.
        setResizable(false);
            addComponentListener(new ComponentAdapter() {
                public void componentResized (ComponentEvent evt) {
                    dialogResized(evt);
                }
            });
            addWindowListener(new WindowAdapter() {
                public void windowClosing (WindowEvent evt) {
                    closeDialog(evt);
                }
            });
            jLabel1.setFont(new Font ("Dialog", Font.BOLD, 14));
            jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel1.setText("Select Clip Art From:");
            jLabel1.setAlignmentX(CENTER_ALIGNMENT);
            getContentPane().add(jLabel1);

            jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));
                buttonCurrentCalendar.setText("Current Calendar");
                buttonGroup1.add(buttonCurrentCalendar);
                // Handlers are mouse listeners, not action listeners, so activating a button from
                // the keyboard does not reach them.
                buttonCurrentCalendar.addMouseListener(new MouseAdapter() {
                    public void mouseClicked (MouseEvent evt) {
                        clickCurrentCalendar(evt);
                    }
                });
                jPanel1.add(buttonCurrentCalendar);

                buttonClipArt.setText("My Clip Art Folder");
                buttonGroup1.add(buttonClipArt);
                buttonClipArt.addMouseListener(new MouseAdapter() {
                    public void mouseClicked (MouseEvent evt) {
                        clickClipArt(evt);
                    }
                });
                jPanel1.add(buttonClipArt);

                buttonBrowseDisk.setText("Browse Hard Disk");
                buttonGroup1.add(buttonBrowseDisk);
                    buttonBrowseDisk.addMouseListener(new MouseAdapter() {
                        public void mouseClicked (MouseEvent evt) {
                            clickHardDisk(evt);
                        }
                    });
                jPanel1.add(buttonBrowseDisk);

            getContentPane().add(jPanel1);

            // Two of the four grid cells hold buttons that stay hidden except while browsing the
            // disk.
            jPanel2.setLayout(new GridLayout(2, 2, 6, 6));
            jPanel2.setMaximumSize(new Dimension(500, 58));
                buttonUseSelected.setBackground(Color.yellow);
                buttonUseSelected.setText("Use Selected Image");
                buttonUseSelected.addMouseListener(new MouseAdapter() {
                    public void mouseClicked (MouseEvent evt) {
                        clickUseSelected(evt);
                    }
                });
                jPanel2.add(buttonUseSelected);

                buttonCANCEL.setBackground(Color.yellow);
                buttonCANCEL.setText("CANCEL");
                buttonCANCEL.addMouseListener(new MouseAdapter() {
                    public void mouseClicked (MouseEvent evt) {
                        clickCANCEL(evt);
                    }
                });
                jPanel2.add(buttonCANCEL);

                buttonUseAndAdd.setBackground(Color.yellow);
                buttonUseAndAdd.setText("Use and Add to Clip Art Folder");
                buttonUseAndAdd.addMouseListener(new MouseAdapter() {
                    public void mouseClicked (MouseEvent evt) {
                        clickUseAndAdd(evt);
                    }
                });
                jPanel2.add(buttonUseAndAdd);

                buttonBrowseDifferent.setBackground(Color.yellow);
                buttonBrowseDifferent.setText("Browse to Different Folder");
                buttonBrowseDifferent.addMouseListener(new MouseAdapter() {
                    public void mouseClicked (MouseEvent evt) {
                        clickBrowseToDifferent(evt);
                    }
                });
                jPanel2.add(buttonBrowseDifferent);

            getContentPane().add(jPanel2);

            jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));
            jPanel3.setMaximumSize(new Dimension(1000, 32));
                labelArtSourceID.setText("Available Clip Art from Folder:");
                labelArtSourceID.setAlignmentX(CENTER_ALIGNMENT);
                jPanel3.add(labelArtSourceID);

                labelFolderID.setText("Available Clip Art from folder ");
                labelFolderID.setAlignmentX(CENTER_ALIGNMENT);
                jPanel3.add(labelFolderID);

            getContentPane().add(jPanel3);

        pack();
    }//GEN-END:initComponents

    private void clickThumbPrototype (MouseEvent evt)
    {
    }

    private void clickDO_TEST (MouseEvent evt)
    {
    }

    /**
     * Does no layout itself; it only signals resizeLock, leaving the rebuild to the scheduler that
     * shares that lock.
     */
    private void dialogResized (ComponentEvent evt)//GEN-FIRST:event_dialogResized
    {//GEN-HEADEREND:event_dialogResized
        System.out.println("Resize signal: " + evt.toString());
        // Any exception from signal is logged and dropped so the event handler never throws.
        try {
            resizeLock.signal( "resize");
        } catch (Exception e) {
            System.out.println("   Exception during resize" + e.toString());
        }
    }//GEN-LAST:event_dialogResized

    /**
     * Opens the chooser again without changing the source, so it skips the same-source check in
     * clickHardDisk.
     */
    private void clickBrowseToDifferent (MouseEvent evt)//GEN-FIRST:event_clickBrowseToDifferent
    {//GEN-HEADEREND:event_clickBrowseToDifferent
        browseHardDisk();
    }//GEN-LAST:event_clickBrowseToDifferent

    private void clickHardDisk (MouseEvent evt)//GEN-FIRST:event_clickHardDisk
    {//GEN-HEADEREND:event_clickHardDisk
        // A click on the source already shown does nothing.
        if (currentArtSource == HARD_DISC) return;
        currentArtSource = HARD_DISC;
        browseHardDisk();
    }//GEN-LAST:event_clickHardDisk

    private void clickClipArt (MouseEvent evt)//GEN-FIRST:event_clickClipArt
    {//GEN-HEADEREND:event_clickClipArt
        if (currentArtSource == CLIP_ART) return;
        currentArtSource = CLIP_ART;
        chooseFromClipArtFolder();
    }//GEN-LAST:event_clickClipArt

    private void clickCurrentCalendar (MouseEvent evt)//GEN-FIRST:event_clickCurrentCalendar
    {//GEN-HEADEREND:event_clickCurrentCalendar
        if (currentArtSource == CURRENT_CALENDAR) return;
        currentArtSource = CURRENT_CALENDAR;
        chooseFromCurrentCalendar();
    }//GEN-LAST:event_clickCurrentCalendar

    /**
     * Hides without setting finalAnswer, which ends the modal show() in getResult.
     */
    private void clickCANCEL (MouseEvent evt)//GEN-FIRST:event_clickCANCEL
    {//GEN-HEADEREND:event_clickCANCEL
        hide();
    }//GEN-LAST:event_clickCANCEL

    private void clickUseAndAdd (MouseEvent evt)//GEN-FIRST:event_clickUseAndAdd
    {//GEN-HEADEREND:event_clickUseAndAdd
        clickUseMaybeAdd(true);
    }//GEN-LAST:event_clickUseAndAdd

    private void clickUseSelected (MouseEvent evt)//GEN-FIRST:event_clickUseSelected
    {//GEN-HEADEREND:event_clickUseSelected
        clickUseMaybeAdd(false);
    }//GEN-LAST:event_clickUseSelected

    /** Closes the dialog */
    private void closeDialog (java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        // Hiding ends the modal show(); dispose also releases the window's native resources.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * @param args the command line arguments
     */
    public static void main (String args[]) {
        // Runs with an empty store and no paths, so the clip-art button is hidden and setUpTable
        // reports that no clip art was found.
        new ClipArtSelector(new javax.swing.JFrame()).getResult(new ImageStore(), null, null);
        // Ends the program after the modal dialog closes, since AWT threads and the started
        // scheduler may otherwise keep the JVM running.
        System.exit(0);
    }

    /**
     * localImStore must be non-null since it is read at once; a null cafPath hides the clip-art
     * source.
     */
    public NamedImage getResult (ImageStore localImStore, String cafPath, String browsePath) {
        System.out.println("ClipArtSelector: entering getResult");
        myImageStore = localImStore;
        myCafPath = cafPath;
        if (myCafPath == null) {
            buttonClipArt.setVisible(false);
        }
        buttonCurrentCalendar.setSelected(true);  // necessary, else no selection
        currentArtSource = CURRENT_CALENDAR;
        // Filled before show() because show() blocks until the user finishes.
        populateFromImageStore();
        show();
        System.out.println("ClipArtSelector: exiting getResult");
        // Null if the user cancelled or closed without using a selection.
        return finalAnswer;
    }

    private void initializeThumbVector () {
        thumbVector.removeAllElements();
        thumbCount = 0;
    }

    private void makeThumbnail (ImageIcon receivedImage, String receivedString) {
        // thumbCount is both the panel's index and its position in thumbVector, keeping the two in
        // step.
        ThumbnailPanel newThumb = new ThumbnailPanel(thumbCount, receivedImage, receivedString, this);
        thumbVector.add(newThumb);
        thumbCount++;
    }

    private void endOfThumbnails () {
        // Rebuilds with the current column count; extent 100 gives a strut of width 130.
        setUpTable(nColumns, 100);
    }

    /**
     * Synchronous, since the images are already in memory; each thumbnail is built straight from
     * the stored bytes, unscaled. Returns the number of images in the store.
     */
    int populateFromImageStore () {
        System.out.println("ClipArtSelector: entering populateFromImageStore");
        Vector vv = myImageStore.getImageVector();
        int N = vv.size();
        initializeThumbVector();
        // Selection reset and button disabled until valueChanged sees a new table selection.
        currentSelectionIndex = -1;
        buttonUseSelected.setEnabled(false);
        for (int j=0; j<N; j++) {
            NamedImage nn = (NamedImage)vv.elementAt(j);
            makeThumbnail(new ImageIcon(nn.bytes), nn.name);
        }
        endOfThumbnails();
        int count = thumbVector.size();
        String s = "Available Clip Art from Current Calendar  (" + count + " items)";
        labelArtSourceID.setText(s);
        labelFolderID.setText("");
        System.out.println("ClipArtSelector: exiting populateFromImageStore");
        return N;
    }

    /**
     * Runs on the Populator thread; lists the folder through GifJpgTester and returns how many
     * matching files were found.
     */
    int populateFromFolderWorker (String source) {
        System.out.println("ClipArtSelector: entering populateFromImageStoreWorker");
        File sourceFile = new File(source);
        GifJpgTester myFilter = new GifJpgTester();
        String foundFileNames[] = sourceFile.list(myFilter);
        // list() gives null when the folder is missing or unreadable
        int quantityOfArt = (foundFileNames == null) ? 0 : foundFileNames.length;
        if (quantityOfArt == 0) {
            // An empty or unreadable folder clears thumbVector but keeps the old table;
            // endOfThumbnails is skipped, so no "No clip art found" message appears here, and
            // populateFromFolder reports the empty folder in its label.
            thumbVector.removeAllElements();
            return 0;
        }
        initializeThumbVector();
        currentSelectionIndex = -1;
        buttonUseSelected.setEnabled(false);
        for (int j=0; j<quantityOfArt; j++) {
            // Joined with "/" and each file is scaled through Stuff.IconScaler with 40, unlike
            // calendar images, which are used as stored.
            String fullPath = source + "/" + foundFileNames[j];
            ImageIcon thisOriginalIcon = new ImageIcon(fullPath);
            ImageIcon scaledIcon = Stuff.IconScaler(thisOriginalIcon, 40);
            makeThumbnail(scaledIcon, foundFileNames[j]);
        }
        endOfThumbnails();
        System.out.println("ClipArtSelector: exiting populateFromImageStoreWorker");
        return quantityOfArt;
    }

    /**
     * Each cell value is an IndexBox holding the cell's thumbVector index; the trailing cells past
     * the last image get a blank label. The same ThumbnailPanel object is returned on every paint,
     * with its look switched by selection state before it is handed back.
     */
    public Component getTableCellRendererComponent (JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
        IndexBox b = (IndexBox)value;
        int v = b.value;
        if (v >= thumbVector.size()) {
            return new javax.swing.JLabel(" ");
        } else {
            ThumbnailPanel tp = (ThumbnailPanel)thumbVector.elementAt(v);
            if (isSelected) tp.setOutsideSelected();
            else tp.setOutsideWhite();
            return tp;
        }
    }

    public void valueChanged (javax.swing.event.ListSelectionEvent e) {
        // Any selection change enables the button, including a blank trailing cell, which
        // clickUseMaybeAdd then ignores.
        buttonUseSelected.setEnabled(true);
    }


    /**
     * Rebuilds the table from thumbVector. The row count rounds up: 10 thumbnails in 4 columns
     * give 10/4 = 2, 2*4 = 8 is not 10, so 3 rows; cells 10 and 11 render blank.
     */
    private void setUpTable (int nColumns, int viewportExtent) {
        System.out.println("ClipArtSelector: entering setUpTable");
        int N = thumbVector.size();
        // With no thumbnails only a message is shown and the previous table stays in place.
        if (N == 0) {
            javax.swing.JOptionPane.showMessageDialog(null, "No clip art found.");
            return;
        }
        // The first thumbnail's preferred size sets every column width and the row height, so all
        // thumbnails are assumed to share it.
        ThumbnailPanel nailZero = (ThumbnailPanel)thumbVector.elementAt(0);
        Dimension nailDimension = nailZero.getPreferredSize();
        int nRows = N / nColumns;
        if (N != nRows*nColumns) nRows++;
        columnTitles = new String[nColumns];
        int j,k;
        for (j = 0; j < nColumns ; j++) {
            columnTitles[j] = "";
        }
        indexArray = new IndexBox[nRows][nColumns];
        for (j = 0; j < nRows ; j++) {
            for (k = 0; k < nColumns ; k++) {
                // Row j, column k holds index nColumns*j+k; with 4 columns, row 2 column 1 holds
                // 9.
                indexArray[j][k] = new IndexBox(nColumns*j+k);
            }
        }

        DefaultTableModel thumbDataModel = new DefaultTableModel(indexArray, columnTitles);
        DefaultTableColumnModel tcm = new DefaultTableColumnModel();
        for (k=0; k<nColumns; k++) {
            // Model column k, start width 100, this object as renderer and no editor; min, max and
            // preferred width are then pinned to the thumbnail width.
            TableColumn tc = new TableColumn(k, 100, this, null);
            tc.setPreferredWidth(nailDimension.width);
            tc.setMaxWidth(nailDimension.width);
            tc.setMinWidth(nailDimension.width);
            tcm.addColumn(tc);
        }
        thumbnailTable = new JTable(thumbDataModel, tcm);

        // Cell selection lets one thumbnail be chosen by row and column together.
        thumbnailTable.setCellSelectionEnabled(true);  
        thumbnailTable.getSelectionModel().addListSelectionListener(this);  


        if (thumbVector.size() <= 0)
            thumbnailTable.setRowHeight(24);
        else thumbnailTable.setRowHeight(nailDimension.height + 10);
        // Old strut swapped for one 30 pixels wider than the extent.
        getContentPane().remove(strutKludge);
        viewportExtent += 30;
        strutKludge = Box.createHorizontalStrut(viewportExtent);
        getContentPane().add(strutKludge);
        try {
            getContentPane().remove(scrollPaneForTable);
        } catch (Exception e) {System.out.println("Exception in removing scrollPaneForTable");}
        // A new viewport and scroll pane are made each time; designatedTask reads this viewport's
        // extent.
        ourViewport = new JViewport();
        ourViewport.setView(thumbnailTable);
        scrollPaneForTable = new JScrollPane();
        scrollPaneForTable.setViewport(ourViewport);
        getContentPane().add(scrollPaneForTable);

        // pack() can change the dialog size, which signals the scheduler again; designatedTask
        // stops rebuilding once the column count matches.
        pack();
        System.out.println("ClipArtSelector: exiting setUpTable");
    }
    
    /**
     * Builds a NamedImage from the folder joined with the panel's file name using the platform
     * separator.
     */
    private NamedImage buildNamedImage(String sourceFolderPath, ThumbnailPanel nail) {
            String fileName = nail.getFileName();
            String separator = System.getProperty("file.separator");
            String fullPath = sourceFolderPath + separator + fileName;
            return new NamedImage (fullPath);
    }

    /**
     * Maps the selected cell back to a thumbnail: with 4 columns, row 2 column 1 gives index 9.
     * The result depends on which radio button is selected; afterwards the image goes into the
     * store and the dialog hides, ending getResult.
     */
    private void clickUseMaybeAdd (boolean add) {
         System.out.println("ClipArtSelector: entering clickUseMaybeAdd");
    // Mouse listeners fire on a disabled button too, also before any table was built.
    if (thumbnailTable == null) return;
    int selRow = thumbnailTable.getSelectedRow();
    int selCol = thumbnailTable.getSelectedColumn();
    // Blank cells past the last thumbnail, and an old table left after an empty folder, choose
    // nothing.
    if (selRow >= 0 && selCol >= 0 && nColumns * selRow + selCol < thumbVector.size()) {
        int nailIndex = nColumns * selRow + selCol;
        ThumbnailPanel selectedThumbnail = (ThumbnailPanel)thumbVector.elementAt(nailIndex);
        // Calendar thumbnails were built in the store's vector order, so the same index picks the
        // stored NamedImage directly.
        if (buttonCurrentCalendar.isSelected()) {
            finalAnswer = (NamedImage)myImageStore.getImageVector().elementAt(nailIndex);
        }
        else if (buttonClipArt.isSelected() && myCafPath != null) {
            finalAnswer = buildNamedImage(myCafPath, selectedThumbnail);
        }
        else if (buttonBrowseDisk.isSelected()) {
            finalAnswer = buildNamedImage(myBrowsePath, selectedThumbnail);
        }

        // Added to the image store whatever the source.
        myImageStore.addImage(finalAnswer);
        // The file is copied into the clip-art folder only when browsing the disk and the
        // Use-and-Add button was clicked.
        if (buttonBrowseDisk.isSelected() && add) {
            IOTools.fileCopier(myBrowsePath, selectedThumbnail.getFileName(), myCafPath);
        }
        // Hiding returns control to getResult.
        hide();
        System.out.println("ClipArtSelector: exiting clickUseMaybeAdd");
    }
    }



      /**
       * Writes a command-shell copy command into CopyCommand.bat in the working directory, runs it
       * and waits. Returns a File for the destination folder when the exit code is 0, otherwise
       * shows a message and returns null.
       */
      File copyIntoCAFolder (String sourceFolder, String sourceFileName, String destFolderPath) {
            System.out.println("ClipArtSelector: entering copyIntoCAFolder");
            String fileSeparator = System.getProperty("file.separator");
            char separatorCharacter = fileSeparator.charAt(0);
            String sourcePath = sourceFolder + fileSeparator + sourceFileName;
            Runtime thisRuntime = Runtime.getRuntime();
            String commandString = "copy \"" + sourcePath + "\" \"" + destFolderPath + "\"";
            // Forward slashes become the platform separator so the command-shell copy gets native
            // paths.
            commandString = commandString.replace('/', separatorCharacter);
            String batchFileName = "CopyCommand.bat";
            if (!Stuff.writeStringToFile(commandString, batchFileName, true)) {
                javax.swing.JOptionPane.showMessageDialog(null,
                    "Copy failed, Unable to write command file");
                    System.out.println("ClipArtSelector: exiting copyIntoCAFolder, copy failed");
                return null;
            }
            Process p = null;
            try {
                p = thisRuntime.exec(batchFileName);
                // waitFor must come first, since exitValue throws while the process is still
                // running.
                p.waitFor();
                if (p.exitValue() == 0) {
                    System.out.println("ClipArtSelector: exiting copyIntoCAFolder, success");
                    return new File(destFolderPath);
                }
                else {
                    javax.swing.JOptionPane.showMessageDialog(null,
                        "Copy failed, I/O Process Error");
                        System.out.println("ClipArtSelector: exiting copyIntoCAFolder, copy failed, I/O process error");
                    return null;
                }
            }
            catch ( IOException e) {
                javax.swing.JOptionPane.showMessageDialog(null,
                    "Copy failed, I/O Exception Error");
                    System.out.println("ClipArtSelector: exiting copyIntoCAFolder, copy failed, I/O exception error");
                return null;
            }
            catch ( InterruptedException e) {
                javax.swing.JOptionPane.showMessageDialog(null,
                    "Interruption Error, copy process may or may not have been successful.");
                    System.out.println("ClipArtSelector: exiting copyIntoCAFolder, copy failed, iterrruption error");
                return null;
            }
        }

    /**
     * Hides the browse-only buttons and repopulates synchronously from the store.
     */
    private void chooseFromCurrentCalendar() {
        buttonUseAndAdd.setVisible(false);
        buttonBrowseDifferent.setVisible(false);
        scrollPaneForTable.removeAll();
        scrollPaneForTable.repaint();
        populateFromImageStore();
    }
    private void chooseFromClipArtFolder() {
        buttonUseAndAdd.setVisible(false);
        buttonBrowseDifferent.setVisible(false);
        scrollPaneForTable.removeAll();
        // labelWait is shown in the emptied scroll pane while the folder is read.
        scrollPaneForTable.add(labelWait);
        scrollPaneForTable.repaint();
        populateFromFolder(myCafPath);
    }

     /** Browse and select the new Clip Art
     */
    private void browseHardDisk() {
        System.out.println("ClipArtSelector: entering browseHardDisk");
        try {
            buttonUseAndAdd.setVisible(true);
            buttonBrowseDifferent.setVisible(true);
            scrollPaneForTable.removeAll();
            scrollPaneForTable.add(labelWait);
            scrollPaneForTable.repaint();
            JFileChooser fetch = new JFileChooser(myBrowsePath);
            fetch.setDialogTitle("Select a folder from which to choose Clip Art");
            fetch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int actionTaken = fetch.showOpenDialog(this);
            if ( actionTaken == JFileChooser.APPROVE_OPTION) {
                File selectedFileFolder = fetch.getSelectedFile();
                // Stored as an absolute path in the static field for the next chooser and for
                // clickUseMaybeAdd.
                myBrowsePath = selectedFileFolder.getAbsolutePath();
                repaint();
                populateFromFolder(myBrowsePath);
            }
            else hide();
         }
        catch ( Exception e ) {e.printStackTrace (System.out);  }
        System.out.println("ClipArtSelector: exiting browseHardDisk");
    }
    
    /**
     * Starts a Populator and waits in a secondary loop until it has read the folder, so the event
     * thread keeps painting and answering meanwhile.
     */
    private void populateFromFolder(String providedBrowsePath) {
         System.out.println("ClipArtSelector: entering populateFromFolder");
         Thread myThread = Thread.currentThread();
        populationCompleted = false;
        Populator populator = new Populator("Frank", providedBrowsePath);
        // Lowers the calling thread's priority to 3.
        myThread.setPriority(3);
        repaint(100L);
        // The loop is created before the Populator starts, so its exit call always has a loop to
        // end.
        populationLoop = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        populator.start();
        // The Populator sets the flag before it exits the loop; an exit before enter makes enter
        // return at once.
        if (!populationCompleted) populationLoop.enter();
        // The flag is still false only if enter returned before the worker finished.
        if ( !populationCompleted) JOptionPane.showMessageDialog(null, "Reading of clip art interrupted");
        int count = thumbVector.size();
        String s;
        // Item count shown for a non-empty folder, with the folder path on the second label.
        if (count > 0) {
            s = "Available Clip Art  (" + count + " items)" + " from folder ";
        }
        else {
            s = "There is no clip art in folder ";
        }
        labelArtSourceID.setText(s);
        labelFolderID.setText(providedBrowsePath);
        System.out.println("ClipArtSelector: exiting populateFromFolder");
    }

    /**
     * Divides the viewport width by the thumbnail width to get the column count: a width of 430
     * with thumbnails of 100 gives 4. Rebuilds only when that count changes, so the resize caused
     * by the rebuild's own pack() ends the cycle. Returns null in every case.
     */
    public Object designatedTask() {
        // Nothing to rebuild until setUpTable has built a first table.
        if (ourViewport == null) return null;
        int vpHExtent = ourViewport.getExtentSize().width;
        int newNCols = vpHExtent / thumbnailWidth;
        if (newNCols != nColumns) {
            System.out.println("Changing to " + newNCols + " columns");
            // Set before the rebuild is queued, so a later call compares against the new count.
            nColumns = newNCols;
            // The scheduler's thread calls this, so the rebuild is handed to the event thread.
            javax.swing.SwingUtilities.invokeLater(() -> {
                setUpTable(nColumns, vpHExtent);
                // Adding the strut that setUpTable just added moves it below the scroll pane,
                // since Container.add first removes a component from its old position.
                getContentPane().add(strutKludge);
            });
        }
        return null;
    }
      /**
       * Worker thread that fills thumbVector, then sets populationCompleted and exits the loop that
       * populateFromFolder waits in.
       */
      public class Populator extends Thread {

        /**
         * Folder this worker reads, fixed at construction.
         */
        String localFolderPath;

        public Populator(String name, String folderPath) {
            // The name is only the thread's name.
            super(name);
            localFolderPath = folderPath;
        }

        public void run() {
            populateFromFolderWorker(localFolderPath);
            populationCompleted = true;
            // SecondaryLoop.exit may be called from a thread other than the event thread.
            populationLoop.exit();
            System.out.println("Populator completed, thread dies");
        }
     }

    private class PanelForScrollPane extends JPanel {
        PanelForScrollPane() {}
    } 

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonBrowseDifferent;
    /**
     * The selected radio button, not currentArtSource, decides the source in clickUseMaybeAdd.
     */
    private javax.swing.JRadioButton buttonBrowseDisk;
    private javax.swing.JButton buttonCANCEL;
    private javax.swing.JRadioButton buttonClipArt;
    private javax.swing.JRadioButton buttonCurrentCalendar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton buttonUseAndAdd;
    private javax.swing.JButton buttonUseSelected;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JLabel labelArtSourceID;
    private javax.swing.JLabel labelFolderID;
    // End of variables declaration//GEN-END:variables

}
