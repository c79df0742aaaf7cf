/*
 * Drives the calendar program end to end through its menus and checks what it holds afterwards:
 * new default calendars, hand-written and archived calendar files, saving, recent files and window
 * bounds across a restart, switching calendars, sorting, and appointment-book sheets. Each test
 * gets a fresh program from Dialogs.startProgram in start(), and end() disposes every window and
 * restores the settings file. Any modal dialog a menu action raises must have its answer
 * registered with Dialogs.when before that action runs; unmatched dialogs get OK or are closed.
 * The helpers write GIFs and .rcl text files into a per-test temporary folder and read back the
 * names the window lists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalendarFilesTest {

    /**
     * A fresh folder for each test, removed afterwards, so files such as grandma.rcl never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Reassigned after the restart in recentFilesAndBoundsSurviveExitAndRestart, so later steps of
     * that test drive the new window.
     */
    RCalendar app;

    /** A small one-colour GIF. */
    static File gif(File f, Color c) throws Exception {
        // The whole 30 by 20 image is one colour, so the written bytes depend only on c, and tests
        // tell images apart by colour.
        BufferedImage im = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = im.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 30, 20);
        ImageIO.write(im, "gif", f);
        return f;
    }

    /** A calendar file written by hand: the template event, then the given events. */
    static File rcl(File f, int formatCode, String... events) throws Exception {
        // The header and the template event come first, matching a new calendar, where the
        // template sits at index 0 (checked in newCalendarHoldsEveryStandardHolidayExcluded).
        List<String> lines = new ArrayList<>(Arrays.asList("CALENDAR=DEFINITION", "year=2027",
            "format-code=" + formatCode, "c-name=Grandma", "event-start", "   event-name=NEW EVENT TEMPLATE", "event-end"));
        for (String ev : events) {
            lines.add("event-start");
            // Each semicolon-separated field becomes an indented line with an "event-" prefix,
            // e.g. "month=4" becomes "   event-month=4".
            for (String field : ev.split(";")) lines.add("   event-" + field);
            lines.add("event-end");
        }
        Files.write(f.toPath(), lines);
        return f;
    }

    /**
     * month=4 is May here: the appointment-book test finds this event at waWeeksIndex[4][12],
     * dated "Wednesday May 12".
     */
    static final String MOM = "name=Mom;selected=true;month=4;day=12;image=pic.gif;label-0=Mom's birthday";

    /**
     * Returns the names in display order, read straight from the list model, whose elements are
     * CalendarEvent objects.
     */
    static List<String> shown(RCalendar app) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < app.eventJList.getModel().getSize(); i++) {
            names.add(((CalendarEvent) app.eventJList.getModel().getElementAt(i)).getName());
        }
        return names;
    }

    /**
     * locateEvent gives -1 for an unknown name (see "Mothers day" below), so elementAt throws;
     * call this only for names expected to exist.
     */
    static CalendarEvent event(CalendarStruct c, String name) {
        return (CalendarEvent) c.eventList.elementAt(c.locateEvent(name));
    }

    /**
     * The rule must be registered before the click, because the menu action blocks on the modal
     * chooser; "Files of Type:" matches the chooser's own label.
     */
    static void open(RCalendar app, File f) throws Exception {
        Dialogs.when("Files of Type:", Dialogs.choose(f));
        Dialogs.menu(app, "File", "Open...");
    }

    @Before
    public void start() throws Exception {
        app = Dialogs.startProgram();
    }

    @After
    public void end() throws Exception {
        Dialogs.endProgram();
    }

    @Test
    public void newCalendarHoldsEveryStandardHolidayExcluded() throws Exception {
        Dialogs.menu(app, "File", "New", "Calendar(default)");
        CalendarStruct c = app.currentCalendar;
        // The template plus one event per fixed and special holiday.
        assertEquals(1 + JDate.fixedDays.length + JDate.specialDays.length, c.eventList.size());
        assertEquals("NEW EVENT TEMPLATE", ((CalendarEvent) c.eventList.elementAt(0)).getName());
        for (String name : Dialogs.concat(JDate.fixedDays, JDate.specialDays)) {
            CalendarEvent ev = event(c, name);
            assertFalse(name, ev.isIncluded());
            assertEquals(name, ev.asLabel[0]);
        }
        assertEquals("Easter", event(c, "Easter").sSpecialDay);
        assertEquals("Flag Day", event(c, "Flag Day").sFHoliday);
        assertEquals(1, c.formatCode);
        // The list shows every event but the template, hence one fewer.
        assertEquals(c.eventList.size() - 1, shown(app).size());
    }

    @Test
    public void handWrittenRclOpensWithItsImageAndIsStandardised() throws Exception {
        File art = tmp.newFolder("art");
        File pic = gif(new File(art, "pic.gif"), Color.red);
        // The program looks up image=pic.gif in this folder when the calendar is opened.
        app.rof.setClipArtFolder(art.getPath());
        // Written with format code 0; after opening, the test expects code 1 and the calendar
        // marked changed.
        File f = rcl(tmp.newFile("grandma.rcl"), 0, MOM, "name=Easter;special=Easter;selected=true",
                     "name=Mothers day;selected=true", "name=Xmas party;fholiday=Xmas;selected=true",
                     "name=Fathers day;selected=true");
        // Answering Yes replaces "Mothers day" with the standard Mother's Day event, which keeps
        // the original's included state.
        Dialogs.when("appears to be the holiday Mother's Day", Dialogs.click("Yes"));
        // closing the question converts nothing, whatever was answered before
        Dialogs.when("appears to be the holiday Father's Day", Dialogs.close());
        open(app, f);
        CalendarStruct c = app.currentCalendar;
        assertEquals("grandma.rcl", c.cFileName);
        // The calendar keeps its own copy of the image bytes, identical to the file's.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), c.imStore.getNamedImage("pic.gif").bytes);
        assertEquals(1, c.formatCode);
        assertTrue(c.hasDataBeenChanged);
        assertEquals("Mother's Day", event(c, "Mother's Day").sSpecialDay);
        assertTrue(event(c, "Mother's Day").isIncluded());
        assertEquals(-1, c.locateEvent("Mothers day"));
        // An fholiday value the program does not know is reported and reset to "No".
        assertEquals("No", event(c, "Xmas party").sFHoliday);
        assertTrue(Dialogs.seen.toString().contains("The event Xmas party is unrecognized"));
        assertEquals("No", event(c, "Fathers day").sSpecialDay);
        // Mom, Xmas party, Fathers day and every standard holiday once, after the template
        assertEquals(4 + JDate.fixedDays.length + JDate.specialDays.length, c.eventList.size());
        assertTrue(shown(app).contains("Mom"));
    }

    @Test
    public void savedRclxReopensWithItsImage() throws Exception {
        File art = tmp.newFolder("art");
        File pic = gif(new File(art, "pic.gif"), Color.blue);
        app.rof.setClipArtFolder(art.getPath());
        open(app, rcl(tmp.newFile("grandma.rcl"), 1, MOM));
        CalendarStruct first = app.currentCalendar;
        // The chooser is given saved.rcl, yet the test expects saved.rclx on disk and as the
        // calendar's name.
        Dialogs.when("Files of Type:", Dialogs.choose(new File(tmp.getRoot(), "saved.rcl")));
        Dialogs.menu(app, "File", "Save As...");
        File saved = new File(tmp.getRoot(), "saved.rclx");
        assertTrue(saved.exists());
        assertEquals("saved.rclx", first.cFileName);
        assertFalse(first.hasDataBeenChanged);
        // With the GIF gone, the reopened calendar can only get its image from inside the archive.
        assertTrue(pic.delete());

        open(app, saved);
        CalendarStruct second = app.currentCalendar;
        assertTrue(second != first);
        assertEquals("pic.gif", event(second, "Mom").imageFile);
        assertEquals("Mom's birthday", event(second, "Mom").asLabel[0]);
        assertEquals(4, event(second, "Mom").iMonth);
        // Only lengths are compared; the first calendar's bytes came from the deleted file.
        assertEquals(first.imStore.getNamedImage("pic.gif").bytes.length, second.imStore.getNamedImage("pic.gif").bytes.length);
        assertEquals(2027, second.iYear);
        assertFalse(second.hasDataBeenChanged);

        // an archive whose first entry is no calendar description opens nothing
        File bad = new File(tmp.getRoot(), "bad.rclx");
        // The entry carries a year line only; the program rejects it and keeps the current
        // calendar.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bad))) {
            zip.putNextEntry(new ZipEntry("CalendarDescription.txt"));
            zip.write("year=2027\n".getBytes());
        }
        open(app, bad);
        assertTrue(Dialogs.seen.toString().contains("Not a calendar data file."));
        assertTrue(app.currentCalendar == second);
    }

    @Test
    public void imageBytesStayWholeWhenAStreamGivesShortReads() throws Exception {
        // Seed 1 makes the 5000 bytes repeatable; shortReads hands them out in five reads of 1000
        // while reporting 0 available, so both readers must loop until end of stream to get them
        // all.
        byte[] data = new byte[5000];
        new java.util.Random(1).nextBytes(data);
        ImageStore store = new ImageStore();
        store.addImage(shortReads(data), "x.gif");
        assertArrayEquals(data, store.getNamedImage("x.gif").bytes);
        assertArrayEquals(data, new NamedImage(shortReads(data), "x.gif").bytes);
    }

    /** A stream that gives at most 1000 bytes a read and reports none waiting, as a network stream may. */
    static ByteArrayInputStream shortReads(byte[] data) {
        return new ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                // Caps every read at 1000 bytes whatever len asks for.
                return super.read(b, off, Math.min(len, 1000));
            }

            public synchronized int available() {
                return 0;
            }
        };
    }

    static List<String> recentItems(RCalendar app) {
        List<String> items = new ArrayList<>();
        // Recent-file entries are the File menu items whose text is a digit, a colon and a space,
        // e.g. "1: b.rcl".
        for (java.awt.Component c : app.fileMenu.getMenuComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().matches("\\d: .*")) items.add(((JMenuItem) c).getText());
        }
        return items;
    }

    @Test
    public void recentFilesAndBoundsSurviveExitAndRestart() throws Exception {
        // a holds the Mom event; b holds only the template.
        File a = rcl(tmp.newFile("a.rcl"), 1, MOM);
        File b = rcl(tmp.newFile("b.rcl"), 1);
        open(app, a);
        open(app, b);
        // Checking all events changes b, so closing has to ask about saving it.
        Dialogs.menu(app, "Events", "Check All");
        Dialogs.onEdt(() -> app.setBounds(50, 60, 640, 480));
        // Cancel makes closeProgram return false and leaves the window open.
        Dialogs.when("Save the changes to b.rcl?", Dialogs.click("Cancel"));
        AtomicReference<Boolean> closed = new AtomicReference<>();
        // invokeAndWait returns only after closeProgram has finished, including the modal question
        // the answering thread responds to.
        Dialogs.onEdt(() -> closed.set(app.closeProgram()));
        assertFalse(closed.get());
        assertTrue(app.isShowing());
        Dialogs.when("Save the changes to b.rcl?", Dialogs.click("Don't save"));
        Dialogs.onEdt(() -> closed.set(app.closeProgram()));
        assertTrue(closed.get());

        // The restarted program reads the settings written at exit: the bounds and the recent
        // list, newest first.
        app = Dialogs.startProgram();
        assertEquals(new Rectangle(50, 60, 640, 480), app.getBounds());
        assertEquals(Arrays.asList("1: b.rcl", "2: a.rcl"), recentItems(app));
        assertTrue(a.delete());
        // a was deleted, so choosing it reports the failure and drops it from the recent list.
        Dialogs.menu(app, "File", "2: a.rcl");
        assertTrue(Dialogs.seen.toString().contains("Unable to open file"));
        assertEquals(Arrays.asList("1: b.rcl"), recentItems(app));
        Dialogs.menu(app, "File", "1: b.rcl");
        assertEquals("b.rcl", app.currentCalendar.cFileName);
    }

    @Test
    public void switchingCalendarsShowsTheChosenOne() throws Exception {
        Dialogs.menu(app, "File", "New", "Calendar(default)");
        CalendarStruct first = app.currentCalendar;
        // Hiding the first listed event makes the first calendar show two fewer than it holds, and
        // enables its undo button.
        app.eventJList.setSelectedIndex(0);
        Dialogs.menu(app, "Events", "Hide Event");
        Dialogs.menu(app, "File", "New", "Calendar(default)");
        CalendarStruct second = app.currentCalendar;
        assertTrue(second.cMenuItem.isSelected() && !first.cMenuItem.isSelected());
        // Undo state belongs to each calendar, so the fresh one starts with undo disabled.
        assertFalse(app.buttonUndo.isEnabled());
        assertEquals(second.eventList.size() - 1, shown(app).size());

        // Each calendar's item in the Calendars menu is titled with its file name.
        Dialogs.menu(app, "Calendars", first.cFileName);
        assertTrue(app.currentCalendar == first);
        assertTrue(first.cMenuItem.isSelected() && !second.cMenuItem.isSelected());
        assertEquals(first.eventList.size() - 2, shown(app).size());
        assertTrue(app.buttonUndo.isEnabled());
        assertTrue(app.calendarLine.getText().startsWith(first.cFileName));
    }

    @Test
    public void eventListSortsByDateAndByName() throws Exception {
        Dialogs.menu(app, "File", "New", "Calendar(default)");
        Dialogs.menu(app, "View", "Sort by Name");
        List<String> byName = shown(app);
        List<String> sorted = new ArrayList<>(byName);
        // Case-insensitive order is what Sort by Name must match.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, byName);
        Dialogs.menu(app, "View", "Sort by Date");
        List<String> byDate = shown(app);
        assertEquals("Presidents' Day", byDate.get(byDate.indexOf("Lincoln's Birthday") + 1));
        JDate previous = null;
        for (String name : byDate) {
            // Dates are resolved for year 2000 and must never decrease down the list.
            JDate d = event(app.currentCalendar, name).getActualDate(2000);
            if (previous != null) assertTrue(name, JDate.compareTo(previous, d) <= 0);
            previous = d;
        }
    }

    @Test
    public void appointmentBookSheetsCarryTheEventsOnTheirDays() throws Exception {
        File art = tmp.newFolder("art");
        gif(new File(art, "pic.gif"), Color.green);
        app.rof.setClipArtFolder(art.getPath());
        // Secret is hidden on Mom's day; the test expects May 12 to carry only Mom's text.
        open(app, rcl(tmp.newFile("book.rcl"), 1, MOM, "name=Easter;special=Easter;selected=true;label-0=Easter",
                      "name=Leap;selected=true;month=1;day=29;label-0=Leap day",
                      "name=Secret;selected=true;hidden=true;month=4;day=12;label-0=Hidden"));
        File layoutDir = tmp.newFolder("layout");
        gif(new File(layoutDir, "cover.gif"), Color.white);
        // W1 to W53 follow the cover at indices 3 to 55, then pages P1 to P50.
        List<String> layout = new ArrayList<>(Arrays.asList("YEAR=2027", "LINECOLOR=blue", "Cover,,,cover.gif,i"));
        for (int w = 1; w <= 53; w++) layout.add("W" + w + ",,,," + w);
        // a page line for a part of a week asks for weeks split at each month end
        layout.set(8, "W6,20270131,20270131,,6");
        for (int p = 1; p <= 50; p++) layout.add("P" + p + ",,,cover.gif,p" + p);
        File layoutFile = new File(layoutDir, "book.txt");
        // Written first without the YEAR line; the program reports year 1111 and builds nothing,
        // then the full layout is written.
        Files.write(layoutFile.toPath(), layout.subList(1, layout.size()));
        Dialogs.when("Files of Type:", Dialogs.choose(layoutFile));
        Dialogs.menu(app, "File", "Print Appointment Book...");
        assertTrue(Dialogs.seen.toString().contains("The year of the layout is 1111"));
        Files.write(layoutFile.toPath(), layout);

        AtomicReference<WeeklyFormatDialog> dialog = new AtomicReference<>();
        Dialogs.when("Files of Type:", Dialogs.choose(layoutFile));
        // Matched rules are removed when used, so the second rule with the same text answers the
        // dialog when it returns after the preview closes.
        Dialogs.when("Sheets 1 through 26 are ready", w -> {
            dialog.set((WeeklyFormatDialog) w);
            Dialogs.click("PRINT PREVIEW").apply(w);
        });
        Dialogs.when("Preview using layout book.txt", Dialogs.click("CLOSE"));
        Dialogs.when("Sheets 1 through 26 are ready", Dialogs.click("CLOSE"));
        Dialogs.menu(app, "File", "Print Appointment Book...");
        WeeklyFormatDialog d = dialog.get();
        assertNotNull(d);
        // Sheets are counted as the dialog text "Sheets 1 through 26" says.
        assertEquals(26, d.numberOfSheets);
        assertTrue(Dialogs.seen.toString().contains("Preview using layout book.txt"));
        // Sunday January 31 ends a half sheet of its own
        assertTrue(d.waWeeksIndex[0][31] != d.waWeeksIndex[1][1]);
        // waWeeksIndex[month][day] gives the week, with zero-based months, and
        // waDaysIndex[month][day] the slot within it.
        WeeklyFormatDialog.DayContent may12 = d.weeksArray[d.waWeeksIndex[4][12]].dayContentArray[d.waDaysIndex[4][12]];
        assertEquals("Wednesday May 12", may12.dateString);
        assertEquals("Mom's birthday", may12.eventString);
        assertEquals("pic.gif", may12.event1Image);
        // Slot 0 is Sunday (Friday January 1 is slot 5); the test expects Easter on Sunday March
        // 28.
        assertEquals("Easter", d.weeksArray[d.waWeeksIndex[2][28]].dayContentArray[0].eventString);
        // 2027 has no February 29, and the test expects the Leap event on the 28th.
        assertEquals("Leap day", d.weeksArray[d.waWeeksIndex[1][28]].dayContentArray[d.waDaysIndex[1][28]].eventString);
        // Sheet 1: side A holds pages 4 and 1 (the cover), side B pages 2 and 3, the first two weeks.
        assertEquals("cover.gif", d.sheetsA[1].myRightHalf.localImageFileName);
        assertTrue(d.sheetsB[1].myLeftHalf == d.weeksArray[1]);
        assertEquals("Friday January 1", d.weeksArray[1].dayContentArray[5].dateString);
        // Thursday before January 1 belongs to the previous year and stays blank.
        assertEquals("", d.weeksArray[1].dayContentArray[4].dateString);
        // The first week is numbered page 1; the cover holds no number.
        assertEquals("1", d.sheetsB[1].myLeftPageNumber);
    }
}
