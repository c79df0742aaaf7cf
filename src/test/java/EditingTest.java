/*
 * Drives the running calendar program through its menus and dialogs to check editing and its undo:
 * event and layout dialog edits, hide, delete, check-all, new events, image browsing and clip art
 * selection, plus one scheduler check on Lockable. Each test starts the program with a default
 * calendar and ends it afterwards, keeping the window in app and its calendar in cal. The helpers
 * move keyboard focus before every change, as a user would, because a dialog field's edit is
 * recorded only once focus leaves it. Swing work goes through Dialogs.onEdt, and answers to
 * dialogs that a menu call opens are set up with Dialogs.when before that call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditingTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so clip art, photos and
     * saved files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    RCalendar app;
    CalendarStruct cal;

    /**
     * The calendar is read after the New menu call, so cal is the default calendar just created.
     */
    @Before
    public void start() throws Exception {
        app = Dialogs.startProgram();
        Dialogs.menu(app, "File", "New", "Calendar(default)");
        cal = app.currentCalendar;
    }

    @After
    public void end() throws Exception {
        // Ending the program after every test lets the next one start from a fresh window and
        // calendar.
        Dialogs.endProgram();
    }

    /**
     * Looks the event up anew on each call; undo can put a different object in the list, so a
     * reference kept from before an undo goes stale.
     */
    CalendarEvent event(String name) {
        return CalendarFilesTest.event(cal, name);
    }

    void select(String name) throws Exception {
        // The lookup runs on the test thread; only the list selection, which also scrolls the item
        // into view, is done on the event thread.
        CalendarEvent ev = event(name);
        Dialogs.onEdt(() -> app.eventJList.setSelectedValue(ev, true));
    }

    void edit(String name) throws Exception {
        // Edit Event acts on the selected list item, so the selection has to come first.
        select(name);
        Dialogs.menu(app, "Events", "Edit Event...");
    }

    static <T> T widget(JDialog d, Class<T> type, String tip) {
        return Dialogs.find(d, type, tip);
    }

    /** Moves the keyboard focus, as a click or a tab would. */
    static void focus(JComponent c) throws Exception {
        Dialogs.onEdt(() -> {
            // Bringing the window to the front first lets it take focus; requestFocus only asks,
            // and a window in the background may be refused.
            javax.swing.SwingUtilities.getWindowAncestor(c).toFront();
            c.requestFocus();
        });
        // Focus moves asynchronously, so the helper polls until the component owns it and fails,
        // naming its tooltip, if it never does.
        assertTrue("focus on " + c.getToolTipText(), Dialogs.waitFor(c::isFocusOwner));
    }

    /** As the user does it: the field gains focus and its text changes; it loses focus on the next step. */
    static void type(JTextField f, String text) throws Exception {
        // Focusing first makes the previously focused field lose focus, which is what records that
        // field's earlier edit.
        focus(f);
        Dialogs.onEdt(() -> f.setText(text));
    }

    static void choose(JComboBox box, String item) throws Exception {
        // Focusing the box first moves focus off the last edited field, so that field's edit is
        // recorded before the choice is made.
        focus(box);
        Dialogs.onEdt(() -> box.setSelectedItem(item));
    }

    static void press(AbstractButton b) throws Exception {
        focus(b);
        // A zero press time clicks at once, without holding the button down.
        Dialogs.onEdt(() -> b.doClick(0));
        // This empty task queues behind whatever the click posted to the event thread, so waiting
        // on it lets those follow-ups run first.
        Dialogs.onEdt(() -> { });
    }

    static void press(JDialog d, String button) throws Exception {
        press(Dialogs.find(d, AbstractButton.class, button));
    }

    /** The main window's Undo shows only while no dialog is open, so no field of one has to lose focus. */
    void mainUndo() throws Exception {
        Dialogs.onEdt(() -> app.buttonUndo.doClick(0));
        // The same empty task waits out whatever the undo posted, such as reopening a dialog.
        Dialogs.onEdt(() -> { });
    }

    @Test
    public void appliedEventEditIsUndone() throws Exception {
        edit("Flag Day");
        // The program keeps its event dialog in refToEventDialog; the same JDialog is checked
        // again after the undo reopens it.
        JDialog d = app.refToEventDialog;
        assertTrue(d.isVisible());
        assertFalse(app.buttonUndo.isVisible());
        assertEquals("Flag Day", app.fieldName.getText());
        // The typed label is recorded when Apply, pressed next, takes focus.
        type(widget(d, JTextField.class, "Label line 1"), "Flag Day parade");
        // The Included box is set directly, without a focus move, and Apply still picks up its
        // state.
        Dialogs.onEdt(() -> app.checkIncluded.setSelected(true));
        press(d, "Apply");
        CalendarEvent applied = event("Flag Day");
        assertEquals("Flag Day parade", applied.asLabel[0]);
        assertTrue(applied.isIncluded());
        assertFalse(d.isVisible());
        assertTrue(app.buttonUndo.isVisible() && app.buttonUndo.isEnabled());

        mainUndo();
        CalendarEvent restored = event("Flag Day");
        // Undo puts a separate object in place of the applied event, which is why event() is
        // called again rather than reusing applied.
        assertTrue(restored != applied);
        assertEquals("Flag Day", restored.asLabel[0]);
        assertFalse(restored.isIncluded());
        // Undo also reopens the dialog holding the applied text, while the dialog's own Undo
        // starts disabled.
        assertTrue(d.isVisible());
        assertEquals("Flag Day parade", widget(d, JTextField.class, "Label line 1").getText());
        assertFalse(widget(d, AbstractButton.class, "Undo").isEnabled());
    }

    @Test
    public void cancelledEditsComeBackIntoTheDialog() throws Exception {
        edit("Flag Day");
        JDialog d = app.refToEventDialog;
        type(widget(d, JTextField.class, "Label line 2"), "at the park");
        press(d, "Cancel");
        // Cancel closes the dialog and leaves the event's second label null.
        assertFalse(d.isVisible());
        assertEquals(null, event("Flag Day").asLabel[1]);
        // The main Undo after a cancel brings the dialog back with the cancelled text, yet still
        // does not write that text to the event.
        mainUndo();
        assertTrue(d.isVisible());
        assertEquals("at the park", widget(d, JTextField.class, "Label line 2").getText());
        assertEquals(null, event("Flag Day").asLabel[1]);
    }

    @Test
    public void fieldEditsAreUndoneAndRedone() throws Exception {
        edit("Flag Day");
        JDialog d = app.refToEventDialog;
        JTextField line = widget(d, JTextField.class, "Label line 1");
        JTextField colour = widget(d, JTextField.class, "Label colour");
        JComboBox style = widget(d, JComboBox.class, "Label style");
        // Three edits in order: text, colour name, style; each focus move records the edit before
        // it, and the style choice then names itself in the Undo tooltip.
        type(line, "Flags out");
        type(colour, "red");
        choose(style, "Bold");
        // The colour field's foreground follows the colour name typed into it.
        assertEquals(Color.red, colour.getForeground());
        assertEquals("Undo Label style", widget(d, AbstractButton.class, "Undo").getToolTipText());

        // Undo works back in reverse order: style to "P", then colour to "black", then the line to
        // its original text, after which nothing is left to undo.
        press(d, "Undo");
        assertEquals("P", style.getSelectedItem());
        press(d, "Undo");
        assertEquals("black", colour.getText());
        assertEquals(Color.black, colour.getForeground());
        press(d, "Undo");
        assertEquals("Flag Day", line.getText());
        assertFalse(widget(d, AbstractButton.class, "Undo").isEnabled());
        // Redo replays forward, the line first and then the colour.
        press(d, "Redo");
        assertEquals("Flags out", line.getText());
        press(d, "Redo");
        assertEquals(Color.red, colour.getForeground());
        // a new edit drops what could still be redone
        type(line, "Flags");
        // Moving focus to the colour field records the new line text, and that recording is what
        // clears Redo.
        focus(colour);
        assertFalse(widget(d, AbstractButton.class, "Redo").isEnabled());
    }

    @Test
    public void hiddenAndDeletedEventsComeBack() throws Exception {
        select("Flag Day");
        // Hide acts on the selection made just before and removes the event from the shown list.
        Dialogs.menu(app, "Events", "Hide Event");
        assertFalse(CalendarFilesTest.shown(app).contains("Flag Day"));
        mainUndo();
        assertTrue(CalendarFilesTest.shown(app).contains("Flag Day"));
        // Once the undo has finished, the undo stack is no longer mid-operation.
        assertFalse(cal.trStack.isUndoRedoActive());

        select("Earth Day");
        Dialogs.menu(app, "Events", "Delete Event");
        // Delete takes the event out of the list entirely, so locateEvent returns -1.
        assertEquals(-1, cal.locateEvent("Earth Day"));
        assertFalse(CalendarFilesTest.shown(app).contains("Earth Day"));
        mainUndo();
        // Undo restores the event both to the list and to the display, and the calendar still
        // counts as changed.
        assertTrue(cal.locateEvent("Earth Day") > 0);
        assertTrue(CalendarFilesTest.shown(app).contains("Earth Day"));
        assertTrue(cal.hasDataBeenChanged);
    }

    @Test
    public void checkAllIsUndone() throws Exception {
        select("Easter");
        // Include/Exclude toggles the selected Easter to included, so one event differs from the
        // rest before Check All.
        Dialogs.menu(app, "Events", "Include/Exclude");
        assertTrue(event("Easter").isIncluded());
        Dialogs.menu(app, "Events", "Check All");
        // The loop starts at index 1, so element 0 is not checked.
        for (int j = 1; j < cal.eventList.size(); j++) assertTrue(((CalendarEvent) cal.eventList.elementAt(j)).isIncluded());
        assertTrue(CalendarFilesTest.shown(app).size() > 0);
        // Undoing Check All restores each event's own earlier state: Easter stays included while
        // the others go back to excluded.
        mainUndo();
        assertTrue(event("Easter").isIncluded());
        assertFalse(event("Flag Day").isIncluded());
        assertFalse(event("Yom Kippur").isIncluded());
    }

    @Test
    public void layoutApplyAndCancelAreUndone() throws Exception {
        Dialogs.menu(app, "Layout", "Layout...");
        JDialog d = app.refToLayoutDialog;
        JTextField recipient = widget(d, JTextField.class, "Recipient");
        assertEquals("(select recipient)", recipient.getText());
        assertEquals("[102,0,102]", widget(d, JTextField.class, "Day colour").getText());
        // Three fields are changed; Apply copies them to sCalName, iYear and sDateStyle, and the
        // year also shows in calendarLine.
        type(recipient, "Grandma");
        type(widget(d, JTextField.class, "Year"), "2027");
        choose(widget(d, JComboBox.class, "Date style"), "Italic");
        press(d, "Apply");
        assertEquals("Grandma", cal.sCalName);
        assertEquals(2027, cal.iYear);
        assertEquals("Italic", cal.sDateStyle);
        assertTrue(app.calendarLine.getText().contains("Year 2027"));

        // Undo restores the earlier calendar values (year 2000, Bold) and reopens the dialog still
        // showing the applied text.
        mainUndo();
        assertEquals("(select recipient)", cal.sCalName);
        assertEquals(2000, cal.iYear);
        assertEquals("Bold", cal.sDateStyle);
        assertTrue(d.isVisible());
        assertEquals("Grandma", recipient.getText());

        type(recipient, "Aunt May");
        // Cancel leaves the calendar untouched.
        press(d, "Cancel");
        assertEquals("(select recipient)", cal.sCalName);
        // Clearing the field before the undo shows that undo refills it from the text held at
        // Cancel, not from what the field shows now.
        recipient.setText("");
        mainUndo();
        assertTrue(d.isVisible());
        assertEquals("Aunt May", recipient.getText());
    }

    @Test
    public void newEventIsNamedIncludedAndOpened() throws Exception {
        int size = cal.eventList.size();
        // Each when call answers one New Event prompt, blank spaces first and then Cancel; neither
        // adds an event, so the size is unchanged.
        Dialogs.when("Name of the new event", Dialogs.type("   "));
        Dialogs.menu(app, "Events", "New Event...");
        Dialogs.when("Name of the new event", Dialogs.click("Cancel"));
        Dialogs.menu(app, "Events", "New Event...");
        assertEquals(size, cal.eventList.size());

        // A real name appends the event at the end, included and not tied to a holiday, and opens
        // it in the event dialog with indexOfEventBeingEdited on the last index.
        Dialogs.when("Name of the new event", Dialogs.type("Grandma"));
        Dialogs.menu(app, "Events", "New Event...");
        assertEquals(size + 1, cal.eventList.size());
        CalendarEvent ev = (CalendarEvent) cal.eventList.lastElement();
        assertEquals("Grandma", ev.getName());
        assertTrue(ev.isIncluded());
        assertEquals("No", ev.sFHoliday);
        assertEquals(cal.eventList.size() - 1, app.indexOfEventBeingEdited);
        assertTrue(app.refToEventDialog.isVisible());
        assertEquals("Grandma", app.fieldName.getText());
        assertTrue(CalendarFilesTest.shown(app).contains("Grandma"));
    }

    @Test
    public void browsedImageEndsInTheStoreAndTheSavedFile() throws Exception {
        File caf = tmp.newFolder("art");
        // The clip art folder is pointed at a fresh empty folder so that the copy into it can be
        // checked.
        app.rof.setClipArtFolder(caf.getPath());
        File dog = CalendarFilesTest.gif(new File(tmp.newFolder("photos"), "dog.gif"), Color.orange);
        edit("Flag Day");
        JDialog d = app.refToEventDialog;
        // Four answers are queued in the order the dialogs appear: pick dog.gif, resume browsing,
        // pick it again, then accept with a copy to clip art.
        Dialogs.when("Files of Type:", Dialogs.choose(dog));
        Dialogs.when("You have selected this image", Dialogs.click("Resume browsing"));
        Dialogs.when("Files of Type:", Dialogs.choose(dog));
        Dialogs.when("You have selected this image", Dialogs.click("OK and copy to my clip art folder"));
        press(d, "Browse...");
        assertEquals("dog.gif", app.fieldImage.getText());
        // The image store holds the file's bytes, equal in length to the file, under its bare
        // name.
        assertEquals(dog.length(), cal.imStore.getNamedImage("dog.gif").bytes.length);
        assertTrue(new File(caf, "dog.gif").exists());
        press(d, "Apply");
        assertEquals("dog.gif", event("Flag Day").imageFile);

        // The save chooser is given a name without an extension, and the saved file appears as
        // dogs.rclx, a zip archive.
        Dialogs.when("Files of Type:", Dialogs.choose(new File(tmp.getRoot(), "dogs")));
        Dialogs.menu(app, "File", "Save As...");
        try (ZipFile zip = new ZipFile(new File(tmp.getRoot(), "dogs.rclx"))) {
            // The zip holds the image at full size, and the description names it on an indented
            // event-image line.
            assertEquals(dog.length(), zip.getEntry("dog.gif").getSize());
            String description = new String(zip.getInputStream(zip.getEntry("CalendarDescription.txt")).readAllBytes());
            assertTrue(description.contains("   event-image=dog.gif"));
        }
    }

    @Test
    public void clipArtFolderImageIsChosenInTheSelector() throws Exception {
        File caf = tmp.newFolder("art");
        CalendarFilesTest.gif(new File(caf, "cat.gif"), Color.gray);
        // Choosing the folder itself in the chooser sets it as the clip art folder.
        Dialogs.when("Files of Type:", Dialogs.choose(caf));
        Dialogs.menu(app, "Layout", "Clip Art Folder...");
        assertEquals(caf.getPath(), app.rof.getClipArtFolder());

        edit("Flag Day");
        // The handler runs inside the selector window that Clip Art... opens below.
        Dialogs.when("Select Clip Art From:", w -> {
            Dialogs.press(Dialogs.find(w, AbstractButton.class, "My Clip Art Folder"));
            Dialogs.waitFor(() -> Dialogs.find(w, JTable.class, null) != null);
            Thread.sleep(1500);
            JTable table = Dialogs.find(w, JTable.class, null);
            AbstractButton use = Dialogs.find(w, AbstractButton.class, "Use Selected Image");
            // a blank cell past the only thumbnail chooses nothing
            Dialogs.onEdt(() -> table.changeSelection(0, 1, false, false));
            // The click is sent straight to the button as a MOUSE_CLICKED event at (1, 1) while
            // the blank cell is selected; the final assertion expects "No clip art found." to have
            // been shown.
            Dialogs.onEdt(() -> use.dispatchEvent(new MouseEvent(use, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
            // Selecting cell (0, 0), the one thumbnail, and then pressing the button picks
            // cat.gif.
            Dialogs.onEdt(() -> table.changeSelection(0, 0, false, false));
            Dialogs.press(use);
        });
        press(app.refToEventDialog, "Clip Art...");
        assertEquals("cat.gif", app.fieldImage.getText());
        assertEquals(new File(caf, "cat.gif").length(), cal.imStore.getNamedImage("cat.gif").bytes.length);
        assertTrue(Dialogs.seen.toString().contains("No clip art found."));
    }

    @Test
    public void selectorKeepsAnsweringWhileTheFolderIsRead() throws Exception {
        File caf = tmp.newFolder("art");
        // Two hundred images make the folder read take long enough to observe.
        for (int i = 0; i < 200; i++) CalendarFilesTest.gif(new File(caf, "pic" + i + ".gif"), Color.gray);
        app.rof.setClipArtFolder(caf.getPath());
        edit("Flag Day");
        // Starts true, so the test fails if the handler never reaches the check.
        AtomicBoolean readBeforeAnswering = new AtomicBoolean(true);
        Dialogs.when("Select Clip Art From:", w -> {
            ClipArtSelector selector = (ClipArtSelector) w;
            Dialogs.press(Dialogs.find(w, AbstractButton.class, "My Clip Art Folder"));
            // This task runs on the event thread right after the button press; finding population
            // not yet complete shows the event thread answered while the folder was still being
            // read.
            Dialogs.onEdt(() -> readBeforeAnswering.set(selector.populationCompleted));
            // The read is then allowed to finish before Cancel closes the selector.
            Dialogs.waitFor(() -> selector.populationCompleted);
            Dialogs.press(Dialogs.find(w, AbstractButton.class, "CANCEL"));
        });
        press(app.refToEventDialog, "Clip Art...");
        assertFalse(readBeforeAnswering.get());
    }

    @Test
    public void resizeSignalledBeforeTheSchedulerWaitsIsKept() throws Exception {
        Lockable lock = new Lockable();
        // The signal is given before anyone waits.
        lock.signal("resize");
        // suspend runs on its own daemon thread, so a hang cannot keep the JVM alive, and the
        // two-second get turns a hang into a TimeoutException; the earlier signal comes back as
        // the result.
        FutureTask<Object> wait = new FutureTask<>(() -> lock.suspend(0L));
        Thread t = new Thread(wait);
        t.setDaemon(true);
        t.start();
        assertEquals("resize", wait.get(2, TimeUnit.SECONDS));
    }
}
