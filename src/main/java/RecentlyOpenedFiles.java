/*
 * Keeps a list of recently opened files, shown as numbered items inside a menu, and stores it in a
 * key=value text file along with window bounds, time zone, clip art folder and welcome-dialog
 * settings. insertROF is the one path that changes the list: it takes the old items out of the
 * menu, updates the vector, trims it to the limit and rebuilds the items at a fixed menu position.
 * Clicking an item passes its folder and name to the calendar, and a false reply deletes that
 * entry. loadConfigInfo sends each line through processInputLine, whose ROF lines go through
 * insertROF, and saveConfigInfo writes the same keys back.
 */
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class RecentlyOpenedFiles  implements ActionListener {
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int DELETE = 3;

    boolean showWelcomeDialog = true;

    /**
     * Holds StringPair entries, most recent first, never more than rofLimit after insertROF
     * returns.
     */
    Vector rofVector;
    /**
     * Starts at 4, and neither setROFLimit nor a MaxROF line can push it below 4.
     */
    int rofLimit;
    RCalendar client;
    JMenu targetMenu;
    int targetPosition;
    /**
     * Running insert position while insertROF rebuilds items, so entry j lands at targetPosition +
     * j.
     */
    int movingTargetPosition;
    String configInfoFileName;
    File configInfoFile;
    String clipArtFolder = null;
    int defaultTZ = -8;
    boolean showTZonLayout = false;
    Rectangle appRectangle = new Rectangle(0, 0, 0, 0);
    int extState = 0;
    Dimension frameSize;
    /**
     * Folder from the latest ROF_Folder line, held until the next ROF_Name line pairs it with a
     * file name.
     */
    String savedValue;

    /**
     * The default window rectangle sits at 200,200 and takes the calendar's preferred size, so
     * these values remain if the configuration file lacks locX, locY, width or height.
     */
    public RecentlyOpenedFiles(RCalendar calend, JMenu menu, int position) {
        rofLimit = 4;
        client = calend;
        targetMenu = menu;
        targetPosition = position;
        rofVector = new Vector();
        appRectangle.x = 200;
        appRectangle.y = 200;
        Dimension d = client.getPreferredSize();
        appRectangle.width = d.width;
        appRectangle.height = d.height;
        frameSize = client.getPreferredSize();
        configInfoFileName = "ConfigInfoFile.txt";
        String loc = System.getProperty("user.dir");
        // When the working directory path contains "netbeans", a fixed absolute path replaces the
        // relative file name, which otherwise resolves against the working directory.
        int k = loc.indexOf("netbeans");
        if (k >= 0) {
            configInfoFileName = "C:\\JavaProg\\ConfigInfoFile.txt";
        }
        configInfoFile = new File(configInfoFileName);
    }

    public void setROFLimit(int n) {
        if(n < 4)
            rofLimit = 4;
        else
            rofLimit = n;
    }

    public int getROFLimit() {
        return rofLimit;
    }

    /**
     * Rebuilds the whole menu block on every call rather than editing one item, so the numbers
     * 1..N always match vector order. An existing entry is removed and then re-added at the front,
     * or just dropped under DELETE. A new entry goes in as the comment below states.
     */
    public void insertROF(String folderS, String nameS, int mode) {
        StringPair sP = new StringPair(folderS, nameS);
        int N = rofVector.size();
        int j;
        if (N > 0) {
            // Each old item is taken out before the vector changes, while the vector still matches
            // what the menu shows; an entry whose menuItem is still null raises the exception that
            // is swallowed.
            for(j=0; j<N; j++) {
                try {
                    targetMenu.remove(((StringPair)rofVector.elementAt(j)).menuItem);
                }
                catch(NullPointerException e) {}
            }
        }
        // Matching needs both folder and file name to be equal; the break leaves j equal to
        // foundIndex, which the removals below rely on.
        int foundIndex = -1;
        for(j=0; j<N; j++) {
            StringPair testStringPair = (StringPair)rofVector.elementAt(j);
            if(testStringPair.folder.equals(folderS) && testStringPair.filename.equals(nameS)) {
                foundIndex = j;
                break;
            }
        }
        // A new entry goes to the front for TOP and to the end for any other mode but DELETE, which
        // adds nothing.
        if(foundIndex < 0) {
            if(mode == TOP)
                rofVector.add(0, sP);
            else if(mode != DELETE)
                rofVector.add(sP);
        }
        else {
            if(mode == DELETE)
                rofVector.removeElementAt(j);
            else {
                rofVector.removeElementAt(j);
                rofVector.add(0, sP);
            }
        }
        N = rofVector.size();
        // Cuts the tail by removing index rofLimit again and again; with limit 4 and 6 entries,
        // the loop runs twice and the entries at positions 5 and 6 are dropped.
        if(N > rofLimit) {
            for(j=0; j<N-rofLimit; j++)
                rofVector.removeElementAt(rofLimit);
        }
        N = rofVector.size();
        // New JMenuItem objects are made for every entry, each with this object as its listener,
        // and they replace the ones removed above.
        movingTargetPosition = targetPosition;
        for(j=0; j<N; j++) {
            StringPair xx = (StringPair)rofVector.elementAt(j);
            // The label shows only the name, such as "2: plan.cal", while the tooltip holds the
            // full path that actionPerformed later parses.
            String textA = Integer.toString(j+1) + ": " + xx.filename;
            String textB = xx.folder + System.getProperty("file.separator") + xx.filename;
            xx.menuItem = new JMenuItem();
            xx.menuItem.setText(textA);
            xx.menuItem.setToolTipText(textB);
            xx.menuItem.addActionListener(this);
            targetMenu.insert(xx.menuItem, movingTargetPosition++);
        }
    }

    /**
     * Rebuilds folder and name from the tooltip with File.getParent and getName, which undoes the
     * separator join in insertROF. A false result from the calendar removes the entry through the
     * DELETE mode.
     */
    public void actionPerformed(ActionEvent e)  {
        JMenuItem thisItem = (JMenuItem)e.getSource();
        String tts = thisItem.getToolTipText();
        File testFile = new File(tts);
        String ttsFolder = testFile.getParent();
        String ttsName = testFile.getName();
        boolean clientResult = client.rofItemClicked(ttsFolder, ttsName);
        if(!clientResult)
            insertROF(ttsFolder, ttsName, DELETE);
    }

    /**
     * Links a folder and file name with the menu item currently showing them; menuItem stays null
     * until insertROF builds items.
     */
    private class StringPair {
        public String folder;
        public String filename;
        public JMenuItem menuItem;

        public StringPair(String x, String y) {
            folder = x;
            filename = y;
            menuItem = null;
        }
    }

    /**
     * The first line must be exactly the header that saveConfigInfo writes, or nothing is loaded.
     * A read error partway through leaves every setting read up to that point in effect.
     */
    public void loadConfigInfo() {
        FileReader fr;
        BufferedReader br;
        try {
            fr = new FileReader(configInfoFile);
            br = new BufferedReader(fr);
        }
        catch(IOException e) {
            JOptionPane.showMessageDialog(null, "Unable to open configuration file");
            return;
        }
        String line;
        try {
            line = br.readLine();
            if(line == null || !line.equals("CALENDAR-CONFIGURATION")) {
                JOptionPane.showMessageDialog(null, "Not a calendar configuration file.");
                fr.close();
                return;
            }
        }
        catch(IOException e) {
            JOptionPane.showMessageDialog(null, "Unable to read configuration file.");
            return;
        }
        // Reads until readLine returns null at end of file, so the order of keys in the file
        // decides the order in which they are applied.
        while(true) {
            try {
                line = br.readLine();
                if(line == null)
                    break;
                processInputLine(line);
            }
            catch(IOException e) {
                JOptionPane.showMessageDialog(null, "Unable to read configuration file.");
                return;
            }
        }
        try {
            br.close();
        }
        catch(IOException e) {}
    }

    // In the following,
    //   s1 is the keyword on the left side of "="
    //   s2 is the value on the right side of "="
    //
    void processInputLine(String line) {
        String s1 = Stuff.grabKeyword(line);
        String s2 = Stuff.grabStringValue(line);
        if(s1.equals("ClipArtFolder")) {
            clipArtFolder = s2;
        }
        else if(s1.equals("MaxROF")) {
            // Falls back to 4 when the value cannot be read, then clamps it to at least 4,
            // matching setROFLimit.
            rofLimit = Stuff.grabIntValue(line, 4);
            if(rofLimit < 4) rofLimit = 4;
        }
        else if(s1.equals("defaultTZ")) {
            defaultTZ = Stuff.grabIntValue(line, -8);
        }
        else if(s1.equals("showTZonLayout")) {
            showTZonLayout = Stuff.grabBooleanValue(line);
        }
        else if(s1.equals("ROF_Folder")) {
            savedValue = s2;
        }
        else if(s1.equals("ROF_Name")) {
            // BOTTOM appends, so entries load in file order, which is the most-recent-first order
            // that saveConfigInfo writes them in. This pairing works only when a ROF_Folder line
            // comes before it.
            insertROF(savedValue, s2, BOTTOM);
        }
        else if(s1.equals("locX")) {
            appRectangle.x = Stuff.grabIntValue(line, 100);
        }
        else if(s1.equals("locY")) {
            appRectangle.y = Stuff.grabIntValue(line, 100);
        }
        else if(s1.equals("width")) {
            appRectangle.width = Stuff.grabIntValue(line, frameSize.width);
        }
        else if(s1.equals("height")) {
            appRectangle.height = Stuff.grabIntValue(line, frameSize.height);
        }
        else if(s1.equals("extState")) {
            extState = Stuff.grabIntValue(line, 0);
        }
        else if(s1.equals("showWelcome")) {
            // Any value above zero turns the dialog on; 0 or less turns it off, and the default is
            // 1.
            int j = Stuff.grabIntValue(line, 1);
            if(j > 0)
                showWelcomeDialog = true;
            else
                showWelcomeDialog = false;
        }
    }

    public String getClipArtFolder() {
        return clipArtFolder;
    }

    public int getDefaultTZ() {
        return defaultTZ;
    }

    public boolean getShowTZonLayout() {
        return showTZonLayout;
    }

    public void setClipArtFolder(String x) {
        clipArtFolder = x;
    }

    public void setDefaultTZ(int m) {
        defaultTZ = m;
    }

    public void setShowTZonLayout(boolean b) {
        showTZonLayout = b;
    }

    public void setAppRectangle(Rectangle r) {
        appRectangle = r;
    }

    public Rectangle getAppRectangle() {
        return appRectangle;
    }

    public void setExtState(int b) {
        extState = b;
    }

    public int getExtState() {
        return extState;
    }

    public void setShowWelcomeDialog(boolean b) {
        showWelcomeDialog = b;
    }

    public boolean getShowWelcomeDialog() {
        return showWelcomeDialog;
    }

    /**
     * Replaces the file's contents, writing the header first, then the settings, then one
     * ROF_Folder and ROF_Name line pair for each entry. MaxROF comes before the entries, so on
     * reload the limit is already set when insertROF trims.
     */
    public void saveConfigInfo() {
        int j;
        boolean bSuccess;
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(configInfoFile));
            ps.println("CALENDAR-CONFIGURATION");
            bSuccess = true;
        }
        catch(FileNotFoundException e) {
            bSuccess = false;
        }
        // PrintStream does not throw on write failures, so checkError is how a failed header write
        // is detected.
        if(ps == null)
            bSuccess = false;
        else if(ps.checkError())
            bSuccess = false;
        if(!bSuccess) {
            JOptionPane.showMessageDialog(null, "Failed to write configuration file");
            if(ps != null) ps.close();
            return;
        }

        if(clipArtFolder != null) {
            ps.println("ClipArtFolder=" + clipArtFolder);
        }

        // Booleans are written with string concatenation as "true" or "false", but showWelcome is
        // written as 1 or 0 to match how processInputLine reads it.
        ps.println("MaxROF=" + Integer.toString(rofLimit));
        ps.println("defaultTZ=" + Integer.toString(defaultTZ));
        ps.println("showTZonLayout=" + showTZonLayout);
        ps.println("locX=" + Integer.toString(appRectangle.x));
        ps.println("locY=" + Integer.toString(appRectangle.y));
        ps.println("width=" + Integer.toString(appRectangle.width));
        ps.println("height=" + Integer.toString(appRectangle.height));
        ps.println("extState=" + Integer.toString(extState));
        if(showWelcomeDialog)
            ps.println("showWelcome=1");
        else
            ps.println("showWelcome=0");

        int N = rofVector.size();
        for(j=0; j<N; j++) {
            ps.println("ROF_Folder=" + ((StringPair)rofVector.elementAt(j)).folder);
            ps.println("ROF_Name=" + ((StringPair)rofVector.elementAt(j)).filename);
        }
        // A final checkError reports any failure during the body writes, which the print calls
        // themselves do not signal.
        if(ps.checkError()) {
            JOptionPane.showMessageDialog(null, "Failed to write configuration file");
        }
        ps.close();
    }

    /**
     * Returns only the last part of the clip art path, such as "art" for a folder path ending in
     * art, or null when no folder is set.
     */
    public String getClipArtFolderName() {
        if(clipArtFolder == null)
            return null;
        File f = new File(clipArtFolder);
        return f.getName();
    }

}
