/*
 * Runs the main Swing window. It keeps the open calendars, lists the current one's events and
 * sends menu, dialog and clip-art actions to that calendar. The event and layout dialogs are built
 * once and reused. Their widgets are copied to and from public fields of CalendarEvent and
 * CalendarStruct by name through reflection. Focus and combo listeners feed each calendar's
 * TransactionStack so that edits can be undone. Index 0 of every event list is a template: it is
 * cloned for new events and skipped in displays and bulk changes. Shared state ties the steps
 * together: currentCalendar, indexOfEventBeingEdited, and loadingDialog, which mutes listeners
 * while the program fills a dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Year;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The main window. It keeps the open calendars, shows the current one's events, and joins the
 * file, event, layout, clip art and printing parts of the program.
 */
public class RCalendar extends JFrame {

    /**
     * Choice lists for the style combos. figureFontStyle treats "P", like any unknown text, as
     * plain.
     */
    static final String[] STYLES = {"P", "Plain", "Bold", "Italic", "Bold Italic"};
    /**
     * The chosen text itself, such as "Center", is what saveWidgets stores in the matching field.
     */
    static final String[] HORIZONTAL = {"Left", "Center", "Right"};
    static final String[] VERTICAL = {"Top", "Middle", "Bottom"};

    /**
     * Stays null until a calendar is created or opened; withCalendar keeps menu actions from
     * running before then.
     */
    CalendarStruct currentCalendar = null;
    /** Index in the current calendar's eventList of the event shown in the event dialog. */
    int indexOfEventBeingEdited = -1;
    /**
     * Modeless, so the main window stays usable while an event is edited.
     */
    JDialog refToEventDialog;
    JDialog refToLayoutDialog;

    /**
     * Holds CalendarStruct objects in the order they were added; calendarsMenu gets one item per
     * entry in the same order.
     */
    Vector calendars = new Vector();
    /**
     * Handed out by post-increment and never reused, even when a calendar is read from a file.
     */
    int nextCalendarID = 1;
    RecentlyOpenedFiles rof;
    /**
     * copyEvent stores the selected object itself, and copiedFrom records the calendar it came
     * from for PasteableEvent.
     */
    CalendarEvent copiedEvent = null;
    CalendarStruct copiedFrom = null;
    /** Set while dialog fields are filled by the program, so that no change is posted. */
    boolean loadingDialog = false;

    JMenu fileMenu = new JMenu("File");
    JMenu calendarsMenu = new JMenu("Calendars");
    /**
     * Default order; the two radio items sit in one ButtonGroup, so exactly one is selected.
     */
    JRadioButtonMenuItem sortByDate = new JRadioButtonMenuItem("Sort by Date", true);
    JRadioButtonMenuItem sortByName = new JRadioButtonMenuItem("Sort by Name");
    JLabel calendarLine = new JLabel(" ");
    JList eventJList = new JList();
    /**
     * Hidden while either dialog is showing and shown again when it closes, so only the dialog's
     * own Undo and Redo act then.
     */
    JButton buttonUndo = new JButton("Undo");
    JButton buttonRedo = new JButton("Redo");
    ClipViewer clipViewer = new ClipViewer();

    /** Entries {field name, widget, transaction type} moved by reflection to and from the dialogs. */
    Vector eventWidgets = new Vector();
    /**
     * Same {field name, widget, type} entries as eventWidgets, applied to the CalendarStruct
     * instead of an event.
     */
    Vector layoutWidgets = new Vector();
    /**
     * fieldName, comboMonth, checkIncluded and fieldLabels stay out of the reflection tables;
     * LoadEventDialog and SaveEventDialog handle them through accessors, an index and an array.
     */
    JTextField fieldName;
    JTextField fieldImage;
    JComboBox comboMonth;
    JCheckBox checkIncluded = new JCheckBox("Included");
    JTextField[] fieldLabels = new JTextField[CalendarEvent.MAX_LABEL_LINES];

    public RCalendar() {
        super("Appointment Calendars");
        // Closing is left to windowClosing, so exitProgram can ask about unsaved calendars and
        // stay open on Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitProgram();
            }
        });

        JMenu newMenu = new JMenu("New");
        item(newMenu, "Calendar(default)", e -> newCalendar());
        fileMenu.add(newMenu);
        item(fileMenu, "Open...", e -> openWithChooser());
        item(fileMenu, "Save", withCalendar(() -> save(currentCalendar, false)));
        item(fileMenu, "Save As...", withCalendar(() -> save(currentCalendar, true)));
        item(fileMenu, "Print Appointment Book...",
             withCalendar(() -> new WeeklyFormatDialog(this, currentCalendar).printWeeks()));
        fileMenu.addSeparator();
        fileMenu.addSeparator();
        item(fileMenu, "Exit", e -> exitProgram());

        JMenu editMenu = new JMenu("Edit");
        item(editMenu, "Copy Event", withCalendar(this::copyEvent));
        item(editMenu, "Paste Event", withCalendar(this::pasteEvent));
        item(editMenu, "Import Events...", withCalendar(this::importEvents));

        JMenu eventsMenu = new JMenu("Events");
        item(eventsMenu, "New Event...", withCalendar(this::newEvent));
        item(eventsMenu, "Edit Event...", withCalendar(() -> editEvent(selectedEvent())));
        item(eventsMenu, "Include/Exclude", withCalendar(this::includeExclude));
        item(eventsMenu, "Hide Event", withCalendar(this::hideEvent));
        item(eventsMenu, "Delete Event", withCalendar(this::deleteEvent));
        item(eventsMenu, "Check All", withCalendar(() -> checkAll(true)));
        item(eventsMenu, "Uncheck All", withCalendar(() -> checkAll(false)));

        JMenu layoutMenu = new JMenu("Layout");
        item(layoutMenu, "Layout...", withCalendar(() -> {
            LoadLayoutPanel(currentCalendar);
            showDialog(refToLayoutDialog);
        }));
        item(layoutMenu, "Clip Art Folder...", e -> chooseClipArtFolder());

        JMenu viewMenu = new JMenu("View");
        ButtonGroup sortGroup = new ButtonGroup();
        // Each choice rebuilds the list, which does nothing while no calendar is current.
        for (JRadioButtonMenuItem mi : new JRadioButtonMenuItem[] {sortByDate, sortByName}) {
            sortGroup.add(mi);
            mi.addActionListener(e -> RebuildAllEventDisplays(currentCalendar));
            viewMenu.add(mi);
        }

        JMenuBar bar = new JMenuBar();
        for (JMenu m : new JMenu[] {fileMenu, editMenu, eventsMenu, layoutMenu, viewMenu, calendarsMenu}) {
            bar.add(m);
        }
        setJMenuBar(bar);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(buttonUndo);
        buttons.add(buttonRedo);
        JPanel top = new JPanel(new BorderLayout());
        top.add(buttons, BorderLayout.NORTH);
        top.add(calendarLine, BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);
        eventJList.setFont(new Font("Monospaced", Font.PLAIN, 12));
        eventJList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a double click opens the editor; a single click just selects.
                if (e.getClickCount() == 2 && currentCalendar != null) editEvent(selectedEvent());
            }
        });
        JScrollPane scroll = new JScrollPane(eventJList);
        scroll.setPreferredSize(new Dimension(500, 400));
        getContentPane().add(scroll, BorderLayout.CENTER);

        // Built before the TransactionStack is told about the buttons, since both dialogs' Undo
        // and Redo are passed in with the main pair.
        JButton[] eventButtons = buildEventDialog();
        JButton[] layoutButtons = buildLayoutDialog();
        TransactionStack.identifyRCalendar(this, clipViewer);
        TransactionStack.identifyUndoRedoButtons(buttonUndo, layoutButtons[0], eventButtons[0],
                                                 buttonRedo, layoutButtons[1], eventButtons[1]);
        // All six start disabled; selectCalendar later has the current calendar's stack update
        // their status.
        for (JButton b : new JButton[] {buttonUndo, buttonRedo, layoutButtons[0], layoutButtons[1],
                                        eventButtons[0], eventButtons[1]}) {
            b.setEnabled(false);
        }
        buttonUndo.addActionListener(e -> undoRedo(true));
        buttonRedo.addActionListener(e -> undoRedo(false));

        // Settings load last, because the window bounds, extended state and default time zone come
        // from them.
        rof = new RecentlyOpenedFiles(this, fileMenu, 6);
        rof.loadConfigInfo();
        SeasonDates.setTimeZone(rof.getDefaultTZ());
        setBounds(rof.getAppRectangle());
        setExtendedState(rof.getExtState());
    }

    public static void main(String[] args) {
        SysRedirector.redirect();
        SplashSimple splash = new SplashSimple(new ImageIcon("Images/Splash.gif"));
        splash.setVisible(true);
        splash.showStatus("Reading season dates...", 30);
        // Season data is read before the window exists; the constructor then sets SeasonDates'
        // time zone, and the season holidays in JDate are answered through SeasonDates.
        SeasonDates.loadUSNOData("USNOSeasons.txt");
        splash.showStatus("Reading settings...", 60);
        RCalendar app = new RCalendar();
        splash.showStatus("Ready", 100);
        splash.delayUntilElapsed(1500);
        app.setVisible(true);
        // Shown only after the main window is visible, so it has a parent on screen.
        if (app.rof.getShowWelcomeDialog()) {
            new ShowWelcomeDialog(app, app.rof).setVisible(true);
        }
    }

    // ---------------------------------------------------------------- menus and actions

    JMenuItem item(JMenu menu, String text, ActionListener a) {
        JMenuItem mi = new JMenuItem(text);
        mi.addActionListener(a);
        menu.add(mi);
        return mi;
    }

    /** Runs the action only when a calendar is open. */
    ActionListener withCalendar(Runnable r) {
        // The check runs when the item is chosen, not when the menu is built.
        return e -> {
            if (currentCalendar == null) {
                JOptionPane.showMessageDialog(this, "Please open or create a calendar first.");
            } else {
                r.run();
            }
        };
    }

    /** The event selected in the list, or null after telling the user to select one. */
    CalendarEvent selectedEvent() {
        // The list holds CalendarEvent objects, set by RebuildAllEventDisplays.
        CalendarEvent ev = (CalendarEvent) eventJList.getSelectedValue();
        if (ev == null) JOptionPane.showMessageDialog(this, "Please select an event first.");
        return ev;
    }

    /**
     * Hides the main Undo and Redo first; componentHidden in finishDialog brings them back when
     * the dialog closes.
     */
    void showDialog(JDialog d) {
        buttonUndo.setVisible(false);
        buttonRedo.setVisible(false);
        d.setVisible(true);
    }

    void newCalendar() {
        // Post-increment gives this calendar the current value, and the next gets one more.
        int id = nextCalendarID++;
        // The name is built from the ID, and the folder is the working directory until the file is
        // saved elsewhere.
        CalendarStruct c = new CalendarStruct("Calendar" + id + ".rclx", System.getProperty("user.dir"), id);
        // Index 0 must be the template, because newEvent clones it and every display or bulk loop
        // starts at 1.
        c.eventList.addElement(new CalendarEvent("NEW EVENT TEMPLATE"));
        new StandardizeHolidayNames(this).processHolidayNames(c);
        addCalendar(c);
    }

    void openWithChooser() {
        JFileChooser fc = new JFileChooser(currentCalendar == null ? null : currentCalendar.cFolder);
        fc.setFileFilter(new TxtFileFilter());
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) openCalendar(fc.getSelectedFile());
    }

    /** Opens a file of the recent list; false when it cannot be read. */
    public boolean rofItemClicked(String folder, String name) {
        return openCalendar(new File(folder, name));
    }

    boolean openCalendar(File f) {
        // read returns null when the file cannot be used, which rofItemClicked passes back as
        // false.
        CalendarStruct c = new RCLhandler(f, rof.getClipArtFolder()).read();
        if (c == null) return false;
        c.calendarID = nextCalendarID++;
        // Holiday names are processed here only when formatCode is not 1; newCalendar always runs
        // this step.
        if (c.formatCode != 1) new StandardizeHolidayNames(this).processHolidayNames(c);
        addCalendar(c);
        // Only a successful open moves the file to the top of the recent list.
        rof.insertROF(f.getAbsoluteFile().getParent(), f.getName(), RecentlyOpenedFiles.TOP);
        return true;
    }

    void addCalendar(CalendarStruct c) {
        calendars.add(c);
        c.cMenuItem = new JCheckBoxMenuItem(c.cFileName);
        // Each menu item is bound to its own calendar, so choosing it switches straight to that
        // one.
        c.cMenuItem.addActionListener(e -> selectCalendar(c));
        calendarsMenu.add(c.cMenuItem);
        selectCalendar(c);
    }

    void selectCalendar(CalendarStruct c) {
        currentCalendar = c;
        // Checks only the chosen calendar's item, so the menu shows exactly one current calendar.
        for (Object o : calendars) ((CalendarStruct) o).cMenuItem.setSelected(o == c);
        RebuildAllEventDisplays(c);
        c.trStack.updateUndoRedoStatus();
    }

    /**
     * Writes the calendar in the zipped format, so the file gets the .rclx ending. Returns false
     * when the user cancels or writing fails.
     */
    boolean save(CalendarStruct c, boolean askForName) {
        File f = c.cFile;
        // The chooser also appears when the calendar has never been saved and so has no file.
        if (askForName || f == null) {
            JFileChooser fc = new JFileChooser(c.cFolder);
            fc.setFileFilter(new TxtFileFilter());
            fc.setSelectedFile(new File(c.cFolder, c.cFileName));
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return false;
            f = fc.getSelectedFile();
        }
        // Saving always writes the .rclx ending: a trailing ".rcl" in any case is replaced, so
        // "notes.RCL" becomes "notes.rclx", and any other name gets it appended, so "notes.txt"
        // becomes "notes.txt.rclx".
        if (!f.getName().toLowerCase().endsWith(".rclx")) {
            f = new File(f.getAbsoluteFile().getParentFile(), f.getName().replaceFirst("(?i)\\.rcl$", "") + ".rclx");
        }
        // The calendar's name, folder and changed flag are updated only after a successful write;
        // a failed write leaves them as they were.
        if (!new RCLhandler(f, rof.getClipArtFolder()).write(c)) return false;
        c.cFile = f;
        c.cFolder = f.getAbsoluteFile().getParent();
        c.cFileName = f.getName();
        c.hasDataBeenChanged = false;
        c.cMenuItem.setText(c.cFileName);
        rof.insertROF(c.cFolder, c.cFileName, RecentlyOpenedFiles.TOP);
        RebuildAllEventDisplays(c);
        return true;
    }

    void exitProgram() {
        // System.exit runs only when every question was answered without Cancel and the settings
        // were stored.
        if (closeProgram()) System.exit(0);
    }

    /**
     * Asks about each calendar with unsaved changes, then stores the window bounds and the recent
     * list in the settings and closes the window. False when the user cancels.
     */
    boolean closeProgram() {
        Object[] options = {"Save", "Don't save", "Cancel"};
        for (Object o : calendars) {
            CalendarStruct c = (CalendarStruct) o;
            if (!c.hasDataBeenChanged) continue;
            int k = JOptionPane.showOptionDialog(this, "Save the changes to " + c.cFileName + "?",
                "Unsaved changes", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
            // Choosing Save with a failed or cancelled save stops the whole close.
            if (k == 0 && !save(c, false)) return false;
            // Cancel (2) and closing the question box (-1, JOptionPane.CLOSED_OPTION) both keep
            // the program open.
            if (k != 0 && k != 1) return false;
        }
        // Reached only after every changed calendar was answered, so a cancel leaves the stored
        // settings untouched.
        rof.setAppRectangle(getBounds());
        rof.setExtState(getExtendedState());
        rof.saveConfigInfo();
        dispose();
        return true;
    }

    void copyEvent() {
        CalendarEvent ev = selectedEvent();
        if (ev == null) return;
        copiedEvent = ev;
        copiedFrom = currentCalendar;
    }

    void pasteEvent() {
        if (copiedEvent == null) {
            JOptionPane.showMessageDialog(this, "Please copy an event first.");
            return;
        }
        // The event is pasted into the current calendar, which may be the one it came from.
        new PasteableEvent(this, copiedFrom, copiedEvent).pasteIt(currentCalendar);
        RebuildAllEventDisplays(currentCalendar);
    }

    void importEvents() {
        // The changed flag is set only when at least one event came in, but the list is rebuilt
        // either way.
        if (new EventImporter(this).importEvents(calendars, currentCalendar) > 0) {
            currentCalendar.hasDataBeenChanged = true;
        }
        RebuildAllEventDisplays(currentCalendar);
    }

    void chooseClipArtFolder() {
        JFileChooser fc = new JFileChooser(rof.getClipArtFolder());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select the clip art folder");
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            rof.setClipArtFolder(fc.getSelectedFile().getPath());
        }
    }

    /** A clone of the template event at index 0, named and included, opened for editing. */
    void newEvent() {
        String name = JOptionPane.showInputDialog(this, "Name of the new event:");
        // Cancel, which gives null, or a blank name adds nothing.
        if (name == null || name.trim().length() == 0) return;
        // The new event starts as a clone of the template at index 0 and is appended after all
        // existing events.
        CalendarEvent ev = ((CalendarEvent) currentCalendar.eventList.elementAt(0)).cloneMe();
        ev.setName(name.trim());
        ev.setIncluded(true);
        currentCalendar.eventList.addElement(ev);
        markChanged();
        editEvent(ev);
    }

    void editEvent(CalendarEvent ev) {
        if (ev == null) return;
        // Stored as a position so that applyEvent and cancelEvent can fetch the event again
        // through eventBeingEdited.
        indexOfEventBeingEdited = currentCalendar.eventList.indexOf(ev);
        LoadEventDialog(ev);
        showDialog(refToEventDialog);
    }

    void includeExclude() {
        CalendarEvent ev = selectedEvent();
        if (ev == null) return;
        ev.setIncluded(!ev.isIncluded());
        markChanged();
    }

    void hideEvent() {
        CalendarEvent ev = selectedEvent();
        if (ev == null) return;
        // A hidden event stays in eventList; RebuildAllEventDisplays just leaves it out.
        ev.isHidden = true;
        currentCalendar.trStack.buildHideTransaction(ev, currentCalendar);
        markChanged();
    }

    void deleteEvent() {
        CalendarEvent ev = selectedEvent();
        if (ev == null) return;
        // The event is taken out of the list first; the transaction is given the event object, so
        // the removed event is still reachable from it.
        currentCalendar.eventList.remove(ev);
        currentCalendar.trStack.buildDeleteTransaction(ev, currentCalendar);
        markChanged();
    }

    void checkAll(boolean include) {
        Vector changed = new Vector();
        // Starts at 1 so the template is never changed, and records only the indices whose state
        // actually flips.
        for (int j = 1; j < currentCalendar.eventList.size(); j++) {
            CalendarEvent ev = (CalendarEvent) currentCalendar.eventList.elementAt(j);
            if (ev.isIncluded() != include) {
                ev.setIncluded(include);
                changed.add(Integer.valueOf(j));
            }
        }
        // Built even when nothing changed, in which case the index list is empty.
        currentCalendar.trStack.buildCheckAllTransaction(include, currentCalendar, changed);
        markChanged();
    }

    void markChanged() {
        currentCalendar.hasDataBeenChanged = true;
        // Does nothing visible unless the current calendar is the one shown, as
        // RebuildAllEventDisplays checks.
        RebuildAllEventDisplays(currentCalendar);
    }

    void undoRedo(boolean undo) {
        if (undo) currentCalendar.trStack.transactionUndo();
        else currentCalendar.trStack.transactionRedo();
        // Marks the calendar changed after either an undo or a redo.
        markChanged();
    }

    /** Shows the calendar's events from index 1, hidden ones left out, in the chosen order. */
    public void RebuildAllEventDisplays(CalendarStruct c) {
        // Calls for any calendar other than the current one are ignored, so other parts can call
        // this freely.
        if (c == null || c != currentCalendar) return;
        calendarLine.setText(c.cFileName + "     Year " + c.iYear + "     Recipient: " + c.sCalName);
        Vector shown = new Vector();
        // Starts at 1 to skip the template.
        for (int j = 1; j < c.eventList.size(); j++) {
            CalendarEvent ev = (CalendarEvent) c.eventList.elementAt(j);
            if (!ev.isHidden) shown.add(ev);
        }
        // The date order is taken relative to the calendar's own year, since holidays fall on
        // different days each year.
        Collections.sort(shown, sortByName.isSelected() ? new CompareEventsAlpha() : new CompareEventsDate(c.iYear));
        eventJList.setListData(shown);
    }

    // ---------------------------------------------------------------- the two dialogs

    /** Builds the event dialog; returns its Undo and Redo buttons. */
    JButton[] buildEventDialog() {
        refToEventDialog = new JDialog(this, "Edit Event", false);
        // Four columns hold two label-and-widget pairs per row, which is why single items are
        // padded with blank labels.
        JPanel p = new JPanel(new GridLayout(0, 4, 6, 2));
        int text = TransactionStack.TEXT;
        // A null table keeps the widget out of the reflection copy; these are handled by hand in
        // LoadEventDialog and SaveEventDialog.
        fieldName = (JTextField) widget(p, null, null, "Name", text);
        // withNo puts "No" at index 0 ahead of the holiday names.
        widget(p, eventWidgets, "sFHoliday", "Fixed holiday", withNo(JDate.fixedDays));
        widget(p, eventWidgets, "sSpecialDay", "Special day", withNo(JDate.specialDays));
        // Its selected index, not its text, is the event's iMonth.
        comboMonth = (JComboBox) widget(p, null, null, "Custom month", JDate.MONTH_NAMES);
        widget(p, eventWidgets, "iDay", "Custom day", text);
        widget(p, eventWidgets, "iYear", "Year", text);
        p.add(checkIncluded);
        p.add(new JLabel(" "));
        for (int i = 0; i < fieldLabels.length; i++) {
            fieldLabels[i] = (JTextField) widget(p, null, null, "Label line " + (i + 1), text);
        }
        widget(p, eventWidgets, "sLabel", "Label", text);
        widget(p, eventWidgets, "sLabelFont", "Label font", text);
        widget(p, eventWidgets, "labelPoints", "Label points", text);
        widget(p, eventWidgets, "sLabelColor", "Label colour", TransactionStack.TEXT_COLOR);
        widget(p, eventWidgets, "sLabelStyle", "Label style", STYLES);
        widget(p, eventWidgets, "labelHorizontalPos", "Label horizontal position", HORIZONTAL);
        widget(p, eventWidgets, "labelVerticalPos", "Label vertical position", VERTICAL);
        // Kept separately so useImage can fill it when clip art is chosen or browsed.
        fieldImage = (JTextField) widget(p, eventWidgets, "imageFile", "Image file", TransactionStack.TEXT_ICON);
        widget(p, eventWidgets, "imageHorizontalPos", "Image horizontal position", HORIZONTAL);
        widget(p, eventWidgets, "imageVerticalPos", "Image vertical position", VERTICAL);
        widget(p, eventWidgets, "sIconVisible", "Icon visible", new String[] {"Yes", "No"});
        widget(p, eventWidgets, "imageWidth", "Image width", text);
        widget(p, eventWidgets, "imageHeight", "Image height", text);

        JPanel art = new JPanel();
        clipViewer.setSize(100, 100);
        clipViewer.setPreferredSize(new Dimension(100, 100));
        art.add(clipViewer);
        JButton clipArt = new JButton("Clip Art...");
        clipArt.addActionListener(e -> chooseClipArt());
        art.add(clipArt);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> browseForImage());
        art.add(browse);

        // The dialog's own Undo and Redo buttons are returned for TransactionStack.
        return finishDialog(refToEventDialog, p, art, this::applyEvent, this::cancelEvent);
    }

    /** Builds the layout dialog; returns its Undo and Redo buttons. */
    JButton[] buildLayoutDialog() {
        refToLayoutDialog = new JDialog(this, "Calendar Layout", false);
        JPanel p = new JPanel(new GridLayout(0, 4, 6, 2));
        int text = TransactionStack.TEXT;
        widget(p, layoutWidgets, "iYear", "Year", text);
        widget(p, layoutWidgets, "sCalName", "Recipient", text);
        widget(p, layoutWidgets, "iLeftMargin", "Left margin", text);
        widget(p, layoutWidgets, "iRightMargin", "Right margin", text);
        widget(p, layoutWidgets, "iTopMargin", "Top margin", text);
        widget(p, layoutWidgets, "iBottomMargin", "Bottom margin", text);
        widget(p, layoutWidgets, "sLineColor", "Line colour", TransactionStack.TEXT_COLOR);
        p.add(new JLabel(" "));
        p.add(new JLabel(" "));
        // The field names are built from the part, so "Month" gives iMonthSpace, sMonthPosition,
        // iMonthPoints and so on. Each must exist as a public field of CalendarStruct, or
        // loadWidgets throws IllegalStateException.
        for (String part : new String[] {"Month", "Day", "Date"}) {
            widget(p, layoutWidgets, "i" + part + "Space", part + " space", text);
            widget(p, layoutWidgets, "i" + part + "Margin", part + " margin", text);
            widget(p, layoutWidgets, "s" + part + "Position", part + " position", HORIZONTAL);
            widget(p, layoutWidgets, "i" + part + "Offset", part + " offset", text);
            widget(p, layoutWidgets, "s" + part + "Font", part + " font", text);
            widget(p, layoutWidgets, "i" + part + "Points", part + " points", text);
            widget(p, layoutWidgets, "s" + part + "Color", part + " colour", TransactionStack.TEXT_COLOR);
            widget(p, layoutWidgets, "s" + part + "Style", part + " style", STYLES);
        }
        return finishDialog(refToLayoutDialog, p, null, this::applyLayout, this::cancelLayout);
    }

    /** Adds the Apply, Cancel, Undo and Redo buttons; the main Undo and Redo return on closing. */
    JButton[] finishDialog(JDialog d, JPanel fields, JPanel extra, Runnable apply, Runnable cancel) {
        JPanel buttons = new JPanel();
        JButton[] b = {new JButton("Apply"), new JButton("Cancel"), new JButton("Undo"), new JButton("Redo")};
        b[0].addActionListener(e -> apply.run());
        b[1].addActionListener(e -> cancel.run());
        // The dialog's Undo and Redo work on the same stack as the main buttons.
        b[2].addActionListener(e -> undoRedo(true));
        b[3].addActionListener(e -> undoRedo(false));
        for (JButton x : b) buttons.add(x);
        d.getContentPane().add(fields, BorderLayout.NORTH);
        if (extra != null) d.getContentPane().add(extra, BorderLayout.CENTER);
        d.getContentPane().add(buttons, BorderLayout.SOUTH);
        d.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                // Buttons enabled or disabled by an undo while the dialog was hidden are redrawn.
                d.repaint();
            }

            // Runs after Apply or Cancel, since both hide the dialog, and puts the main buttons
            // back before refreshing the list.
            public void componentHidden(ComponentEvent e) {
                buttonUndo.setVisible(true);
                buttonRedo.setVisible(true);
                RebuildAllEventDisplays(currentCalendar);
            }
        });
        d.pack();
        // Only Undo and Redo go back to the caller; Apply and Cancel are wired here.
        return new JButton[] {b[2], b[3]};
    }

    /**
     * For {"A", "B"} it returns {"No", "A", "B"}; names keep their order, shifted by one.
     */
    static String[] withNo(String[] names) {
        String[] result = new String[names.length + 1];
        result[0] = "No";
        System.arraycopy(names, 0, result, 1, names.length);
        return result;
    }

    /**
     * Adds a labelled text field (kind is its transaction type) or combo (kind is its choices).
     * Its value is recorded when it gains focus, and a change is posted when a field loses focus
     * or a combo's choice changes.
     */
    JComponent widget(JPanel panel, Vector table, String fieldName, String tip, Object kind) {
        JComponent w;
        int type;
        // A String array means a combo box; otherwise kind must be an Integer transaction type, or
        // the cast below throws.
        if (kind instanceof String[]) {
            JComboBox box = new JComboBox((String[]) kind);
            box.addItemListener(e -> {
                TransactionStack t = currentCalendar.trStack;
                // Item events fired while LoadEventDialog or LoadLayoutPanel fill the combo, or
                // during an undo or redo, post nothing.
                if (loadingDialog || t.isUndoRedoActive()) return;
                // Swing fires DESELECTED for the old item before SELECTED for the new one, so the
                // old text is stored first and the transaction built on the next event can hold
                // both.
                if (e.getStateChange() == ItemEvent.DESELECTED) t.setPreviousFieldContent((String) e.getItem());
                else t.buildItemTransaction(box, TransactionStack.COMBO);
            });
            w = box;
            type = TransactionStack.COMBO;
        } else {
            JTextField f = new JTextField(12);
            type = (Integer) kind;
            f.addFocusListener(new FocusAdapter() {
                // Setting text from code fires no focus events, so only the user leaving the field
                // gets here. The colour or image effect is shown before the change is posted.
                public void focusLost(FocusEvent e) {
                    if (currentCalendar.trStack.isUndoRedoActive()) return;
                    showFieldEffect(f, type);
                    currentCalendar.trStack.buildItemTransaction(f, type);
                }
            });
            w = f;
        }
        w.setToolTipText(tip);
        w.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Records the value when focus arrives, so a later transaction has the text from
                // before the edit.
                currentCalendar.trStack.recordCurrent(w);
            }
        });
        panel.add(new JLabel(tip));
        panel.add(w);
        // The type is kept with the entry so loadWidgets can show a colour or image effect when it
        // fills the field.
        if (table != null) table.add(new Object[] {fieldName, w, Integer.valueOf(type)});
        return w;
    }

    /** A colour field shows its text in that colour; the image field shows its image. */
    void showFieldEffect(JTextField f, int type) {
        // The field's text is drawn in the colour its own text names.
        if (type == TransactionStack.TEXT_COLOR) f.setForeground(Stuff.figureColor(f.getText()));
        if (type == TransactionStack.TEXT_ICON) {
            Stuff.PaintClipArt(clipViewer, currentCalendar.imStore.getIcon(f.getText()));
        }
    }

    /** Copies the named public fields of source into their widgets. */
    void loadWidgets(Object source, Vector table) {
        try {
            for (Object o : table) {
                Object[] entry = (Object[]) o;
                // getField finds only public fields, inherited ones included; a missing name
                // throws NoSuchFieldException, which is rethrown below.
                Object value = source.getClass().getField((String) entry[0]).get(source);
                // A null field shows as an empty text or combo item.
                String s = value == null ? "" : value.toString();
                if (entry[1] instanceof JComboBox) {
                    ((JComboBox) entry[1]).setSelectedItem(s);
                } else {
                    ((JTextField) entry[1]).setText(s);
                    // Done on every load, so a colour field or the image preview matches the event
                    // just loaded.
                    showFieldEffect((JTextField) entry[1], (Integer) entry[2]);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the widgets into the named public fields of target. A number field that does not
     * parse keeps its old value, and an empty text leaves a field that was null alone.
     */
    void saveWidgets(Object target, Vector table) {
        try {
            for (Object o : table) {
                Object[] entry = (Object[]) o;
                Field f = target.getClass().getField((String) entry[0]);
                String s = entry[1] instanceof JComboBox
                    ? (String) ((JComboBox) entry[1]).getSelectedItem() : ((JTextField) entry[1]).getText();
                // int fields are parsed after trimming, so " 12 " gives 12, while "" or "12a"
                // leave the field as it was.
                if (f.getType() == int.class) {
                    try {
                        f.setInt(target, Integer.parseInt(s.trim()));
                    } catch (NumberFormatException e) {
                        // keeps the old value
                    }
                } else if (s.length() > 0 || f.get(target) != null) {
                    // Any other field gets the text; in a combo that is the chosen item's text.
                    f.set(target, s);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void LoadEventDialog(CalendarEvent ev) {
        // Raised so the combo item listeners ignore the selections made while filling the dialog.
        loadingDialog = true;
        fieldName.setText(ev.getName());
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
        // twelve months.
        comboMonth.setSelectedIndex(ev.iMonth);
        checkIncluded.setSelected(ev.isIncluded());
        for (int i = 0; i < fieldLabels.length; i++) {
            // A null label line shows as empty; SaveEventDialog turns empty back into null.
            fieldLabels[i].setText(ev.asLabel[i] == null ? "" : ev.asLabel[i]);
        }
        loadWidgets(ev, eventWidgets);
        loadingDialog = false;
    }

    public void SaveEventDialog(CalendarEvent ev) {
        ev.setName(fieldName.getText().trim());
        // The index of the month combo becomes the 0-based month.
        ev.iMonth = comboMonth.getSelectedIndex();
        ev.setIncluded(checkIncluded.isSelected());
        for (int i = 0; i < fieldLabels.length; i++) {
            String s = fieldLabels[i].getText();
            ev.asLabel[i] = s.length() == 0 ? null : s;
        }
        saveWidgets(ev, eventWidgets);
    }

    public void LoadLayoutPanel(CalendarStruct c) {
        loadingDialog = true;
        loadWidgets(c, layoutWidgets);
        loadingDialog = false;
    }

    public void SaveLayoutPanel(CalendarStruct c) {
        saveWidgets(c, layoutWidgets);
    }

    CalendarEvent eventBeingEdited() {
        // Depends on editEvent having set the index for the event now in the dialog.
        return (CalendarEvent) currentCalendar.eventList.elementAt(indexOfEventBeingEdited);
    }

    void applyEvent() {
        CalendarEvent ev = eventBeingEdited();
        // Built before SaveEventDialog, so the stack gets the event while it still holds its
        // values from before Apply.
        currentCalendar.trStack.buildEventApplyTransaction(ev, currentCalendar);
        SaveEventDialog(ev);
        currentCalendar.hasDataBeenChanged = true;
        // Hiding triggers componentHidden, which restores the main buttons and rebuilds the list.
        refToEventDialog.setVisible(false);
    }

    void cancelEvent() {
        // Nothing is copied from the dialog; the event is passed to the stack as it stands.
        currentCalendar.trStack.buildEventCancelTransaction(eventBeingEdited(), currentCalendar);
        refToEventDialog.setVisible(false);
    }

    void applyLayout() {
        // Same order as applyEvent: the stack sees the calendar before the panel's values are
        // written into it.
        currentCalendar.trStack.buildLayoutApplyTransaction(currentCalendar);
        SaveLayoutPanel(currentCalendar);
        currentCalendar.hasDataBeenChanged = true;
        refToLayoutDialog.setVisible(false);
    }

    void cancelLayout() {
        currentCalendar.trStack.buildLayoutCancelTransaction(currentCalendar);
        refToLayoutDialog.setVisible(false);
    }

    // ---------------------------------------------------------------- clip art

    /** Puts the image's name in the image field as one undoable change. */
    void useImage(String name) {
        TransactionStack t = currentCalendar.trStack;
        // Recording the old text first makes the programmatic change undoable like one typed by
        // the user.
        t.recordCurrent(fieldImage);
        fieldImage.setText(name);
        t.buildItemTransaction(fieldImage, TransactionStack.TEXT_ICON);
        showFieldEffect(fieldImage, TransactionStack.TEXT_ICON);
    }

    void chooseClipArt() {
        NamedImage chosen = new ClipArtSelector(this).getResult(currentCalendar.imStore, rof.getClipArtFolder(), null);
        // A null result means nothing was chosen, and the field is left alone.
        if (chosen != null) useImage(chosen.name);
    }

    void browseForImage() {
        JFileChooser fc = new JFileChooser(rof.getClipArtFolder());
        fc.setFileFilter(new GifJpgFileFilter());
        // The loop reopens the chooser whenever the review answers RESUME; closing the chooser
        // without a file ends it.
        while (fc.showOpenDialog(refToEventDialog) == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            int answer = new ImageReviewDialog(this).reviewSelectedImage(f.getPath());
            if (answer == ImageReviewDialog.RESUME) continue;
            if (answer == ImageReviewDialog.CANCEL) return;
            // Only OK_COPY copies the file into the clip art folder; any other answer that reaches
            // here uses it where it is.
            if (answer == ImageReviewDialog.OK_COPY) {
                IOTools.fileCopier(f.getParent(), f.getName(), rof.getClipArtFolder());
            }
            // The image is added to the calendar's store from its full path, while the field keeps
            // only the file name.
            currentCalendar.imStore.addImage(f.getPath());
            useImage(f.getName());
            return;
        }
    }

    // ---------------------------------------------------------------- helpers for other parts

    /** "P" or "Plain", "Bold", "Italic" and "Bold Italic", any case; plain for anything else. */
    public int figureFontStyle(String s) {
        if (s == null) return Font.PLAIN;
        s = s.trim();
        // Matching ignores case and surrounding spaces; "P", "Plain", null and any unknown text
        // give plain.
        if (s.equalsIgnoreCase("Bold")) return Font.BOLD;
        if (s.equalsIgnoreCase("Italic")) return Font.ITALIC;
        if (s.equalsIgnoreCase("Bold Italic")) return Font.BOLD | Font.ITALIC;
        return Font.PLAIN;
    }

    public Font BuildFont(String name, int style, int points) {
        return new Font(name, style, points);
    }

    public boolean isLeapYear(int year) {
        return Year.isLeap(year);
    }
}
