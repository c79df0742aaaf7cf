/*
 * Checks moving events between calendars: copy and paste, including a name clash resolved by
 * replacing or renaming, and Import Events from another calendar file. Each test starts the
 * program, points the clip art folder at a temp folder holding pic.gif, and opens a generated
 * source calendar with Mom (from CalendarFilesTest.MOM), Dad and Easter, kept in source. copyInto
 * copies one source event and then opens a second generated file as the current calendar, so
 * source and target are both in hand while menu actions act on the target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MoveEventsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    RCalendar app;
    CalendarStruct source;
    File art;

    @Before
    public void start() throws Exception {
        app = Dialogs.startProgram();
        art = tmp.newFolder("art");
        CalendarFilesTest.gif(new File(art, "pic.gif"), Color.red);
        app.rof.setClipArtFolder(art.getPath());
        CalendarFilesTest.open(app, CalendarFilesTest.rcl(tmp.newFile("src.rcl"), 1, CalendarFilesTest.MOM,
            "name=Dad;selected=true;month=7;day=2", "name=Easter;special=Easter;selected=true"));
        // Read after the open, so source is the calendar just loaded, and it stays referenced
        // after other calendars are opened.
        source = app.currentCalendar;
    }

    @After
    public void end() throws Exception {
        Dialogs.endProgram();
    }

    /** Opens the target calendar, with the given events, after copying an event from the source. */
    CalendarStruct copyInto(String name, String... targetEvents) throws Exception {
        // Copy Event acts on the selection made in the source before the target is opened.
        Dialogs.onEdt(() -> app.eventJList.setSelectedValue(CalendarFilesTest.event(source, name), true));
        Dialogs.menu(app, "Edit", "Copy Event");
        CalendarFilesTest.open(app, CalendarFilesTest.rcl(tmp.newFile("dst.rcl"), 1, targetEvents));
        return app.currentCalendar;
    }

    @Test
    public void eventPastesUnderANewNameWithItsImage() throws Exception {
        CalendarStruct target = copyInto("Mom", "name=Flag Day;fholiday=Flag Day");
        // The target starts without the image, so finding it after the paste shows the paste
        // brought it along.
        assertTrue(target.imStore.getNamedImage("pic.gif") == null);
        Dialogs.menu(app, "Edit", "Paste Event");
        CalendarEvent pasted = CalendarFilesTest.event(target, "Mom");
        assertEquals("pic.gif", pasted.imageFile);
        // The pasted event is a separate object, with image bytes of the same length as the
        // source's.
        assertTrue(pasted != CalendarFilesTest.event(source, "Mom"));
        assertEquals(source.imStore.getNamedImage("pic.gif").bytes.length, target.imStore.getNamedImage("pic.gif").bytes.length);
        assertTrue(target.hasDataBeenChanged);
        assertTrue(CalendarFilesTest.shown(app).contains("Mom"));
    }

    @Test
    public void duplicateIsReplacedOrInsertedUnderAFreeName() throws Exception {
        CalendarStruct target = copyInto("Mom", "name=Mom;selected=true;month=4;day=12;label-0=old", "name=Dad");
        // Replace overwrites in place: Mom stays at index 1 with the source's label, and the size
        // stays 3.
        Dialogs.when("already contains an event named Mom", Dialogs.click("Replace"));
        Dialogs.menu(app, "Edit", "Paste Event");
        assertEquals(1, target.locateEvent("Mom"));
        assertEquals("Mom's birthday", CalendarFilesTest.event(target, "Mom").asLabel[0]);
        assertEquals(3, target.eventList.size());

        // Answers are queued for two rounds: Dad is taken, so the name prompt comes back with its
        // message, and Mom 2 then succeeds at index 3, raising the size to 4.
        Dialogs.when("already contains an event named Mom", Dialogs.click("Insert, giving it a new name"));
        Dialogs.when("Enter new Event Name", Dialogs.type("Dad"));
        Dialogs.when("already contains an event named Mom", Dialogs.click("Insert, giving it a new name"));
        Dialogs.when("Enter new Event Name", Dialogs.type("Mom 2"));
        Dialogs.menu(app, "Edit", "Paste Event");
        assertTrue(Dialogs.seen.toString().contains("Sorry, that name is already in use!"));
        assertEquals(4, target.eventList.size());
        assertEquals(3, target.locateEvent("Mom 2"));
        // The inserted copy is not a special day.
        assertEquals("No", CalendarFilesTest.event(target, "Mom 2").sSpecialDay);
        assertTrue(CalendarFilesTest.shown(app).contains("Mom 2"));
    }

    @Test
    public void holidayPastedUnderANewNameKeepsItsDayInTheTargetYear() throws Exception {
        // Easter is a special day in both calendars, so pasting it clashes by name.
        CalendarStruct target = copyInto("Easter", "name=Easter;special=Easter");
        Dialogs.when("already contains an event named Easter", Dialogs.click("Insert, giving it a new name"));
        Dialogs.when("Enter new Event Name", Dialogs.type("Easter Brunch"));
        Dialogs.menu(app, "Edit", "Paste Event");
        CalendarEvent brunch = CalendarFilesTest.event(target, "Easter Brunch");
        // Renamed, the copy is no longer special, yet in 2027 it still falls on 28 March, which is
        // Easter that year.
        assertEquals("No", brunch.sSpecialDay);
        assertEquals("Sunday, March 28, 2027", JDate.toString(brunch.getActualDate(2027)));
    }

    @Test
    public void customEventsImportWithADuplicateReplacedAndItsImage() throws Exception {
        // The target has its own Mom with a different date and label, plus Flag Day and a Dad
        // labelled ours, so both clash questions come up.
        CalendarFilesTest.open(app, CalendarFilesTest.rcl(tmp.newFile("dst.rcl"), 1,
            "name=Mom;selected=true;month=4;day=12;label-0=old", "name=Flag Day;fholiday=Flag Day", "name=Dad;label-0=ours"));
        CalendarStruct target = app.currentCalendar;
        // Answers follow dialog order: accept the calendar to import from, replace Mom, then close
        // the Dad question.
        Dialogs.when("Select the calendar from which you wish to import events", Dialogs.click("OK"));
        Dialogs.when("The event Mom already exists", Dialogs.click("Yes"));
        // closing the question keeps the event, whatever was answered before
        Dialogs.when("The event Dad already exists", Dialogs.close());
        Dialogs.menu(app, "Edit", "Import Events...");
        // Only Mom is copied, with its one image; Dad keeps the target's label, Mom keeps index 1,
        // and Easter is not imported.
        assertTrue(Dialogs.seen.toString().contains("1 events copied from src.rcl\n1 images copied."));
        assertEquals("ours", CalendarFilesTest.event(target, "Dad").asLabel[0]);
        assertEquals(1, target.locateEvent("Mom"));
        assertEquals("pic.gif", CalendarFilesTest.event(target, "Mom").imageFile);
        assertTrue(target.imStore.getNamedImage("pic.gif") != null);
        assertEquals(3, target.locateEvent("Dad"));
        assertEquals(-1, target.locateEvent("Easter"));
        assertTrue(target.hasDataBeenChanged);
        assertTrue(CalendarFilesTest.shown(app).contains("Dad"));
        assertFalse(Dialogs.seen.toString().contains("NEW EVENT TEMPLATE"));
        // Excluding the target's Mom leaves the source's Mom included, so the import made its own
        // copy.
        CalendarFilesTest.event(target, "Mom").setIncluded(false);
        assertTrue(CalendarFilesTest.event(source, "Mom").isIncluded());
    }
}
