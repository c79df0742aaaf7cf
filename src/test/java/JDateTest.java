/*
 * Checks the date arithmetic: named holidays for given years, season dates from the USNO data file
 * with a rule-based fallback and a settings time zone, the exceptions for unknown names and years,
 * advancing days and day differences, and the DateTester window's printed output. The date helper
 * sends a name to the fixed or special calculation depending on whether it appears in
 * JDate.fixedDays, and formats the result as weekday, month day, year. The moon setting, the
 * loaded season data and System.out are static and are put back in finally blocks after a test
 * changes them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Test;

public class JDateTest {

    /**
     * A name listed in fixedDays uses getFixedDate; any other name goes to getSpecialDate, which
     * throws DateNotAvailableException for a name it cannot place.
     */
    static String date(String name, int year) throws DateNotAvailableException {
        JDate d = null;
        for (String f : JDate.fixedDays) if (f.equals(name)) d = JDate.getFixedDate(name, year);
        if (d == null) d = JDate.getSpecialDate(name, year);
        return JDate.toString(d);
    }

    @Test
    public void holidaysOfEachKindInTwoYears() throws Exception {
        assertEquals("Monday, November 11, 2024", date("Veterans Day", 2024));
        assertEquals("Sunday, October 24, 2027", date("United Nations Day", 2027));
        assertEquals("Monday, January 15, 2024", date("M. L. King Day", 2024));
        assertEquals("Tuesday, November 2, 2027", date("Election Day", 2027));
        // The daylight-time rule differs between the two years: in 2006 it ends on the last Sunday
        // of October and begins on the first Sunday of April, in 2027 on the first Sunday of
        // November and the second Sunday of March.
        assertEquals("Sunday, October 29, 2006", date("Daylight Time Ends", 2006));
        assertEquals("Sunday, November 7, 2027", date("Daylight Time Ends", 2027));
        assertEquals("Sunday, March 14, 2027", date("Daylight Time Begins", 2027));
        assertEquals("Sunday, April 2, 2006", date("Daylight Time Begins", 2006));
        // Start of Advent is the fourth Sunday before Christmas: 1 December in 2024, 27 November
        // in 2022.
        assertEquals("Sunday, December 1, 2024", date("Start of Advent", 2024));
        assertEquals("Sunday, November 27, 2022", date("Start of Advent", 2022));
        assertEquals("Sunday, March 31, 2024", date("Easter", 2024));
        assertEquals("Friday, March 26, 2027", date("Good Friday", 2027));
        assertEquals("Saturday, February 10, 2024", date("Chinese New Year", 2024));
        assertEquals("Saturday, February 6, 2027", date("Chinese New Year", 2027));
        assertEquals("Thursday, October 3, 2024", date("Rosh Hoshanna", 2024));
        assertEquals("Monday, October 11, 2027", date("Yom Kippur", 2027));
        // Two Eid al-Fitr fall in 2000; the first one counts.
        assertEquals("Saturday, January 8, 2000", date("Eid al-Fitr", 2000));
        assertEquals("Monday, March 11, 2024", date("Start of Ramadan", 2024));
        // The North American moon setting moves Start of Ramadan 2024 a day later, from the 11th
        // to the 12th; finally switches it back for other tests.
        JDate.setNorthAmericanMoon(true);
        try {
            assertEquals("Tuesday, March 12, 2024", date("Start of Ramadan", 2024));
        } finally {
            JDate.setNorthAmericanMoon(false);
        }
    }

    @Test
    public void seasonsComeFromTheDataFileWithAFallback() throws Exception {
        // loadUSNOData returns true on success; the file is read from the working directory.
        assertEquals(true, SeasonDates.loadUSNOData("USNOSeasons.txt"));
        // A zero time zone makes the local day the same as the UT day listed in the file.
        SeasonDates.setTimeZone(0);
        // 22 December 2027, 02:42 UT, in the data file; the rule alone would give the 21st.
        assertEquals("Wednesday, December 22, 2027", date("First Day of Winter", 2027));
        assertEquals("Thursday, September 23, 2027", date("First Day of Fall", 2027));
        // a month and a number in a heading, ahead of the first year, are passed over
        java.io.File headed = java.io.File.createTempFile("seasons", ".txt");
        headed.deleteOnExit();
        // The heading line is prepended to a copy of the shipped data in a temp file.
        Files.write(headed.toPath(), ("Revised Dec 1\n" + Files.readString(java.nio.file.Paths.get("USNOSeasons.txt"))).getBytes());
        try {
            assertEquals(true, SeasonDates.loadUSNOData(headed.getPath()));
            // 20 March 2000, 07:35 UT, in the data file's first row; the rule alone would give the 19th.
            assertEquals("Monday, March 20, 2000", date("First Day of Spring", 2000));
        } finally {
            // Reloading the shipped file afterwards keeps the later checks on the usual data.
            SeasonDates.loadUSNOData("USNOSeasons.txt");
        }
        // These far years take the fallback named by the test, giving the 21st and the 19th.
        assertEquals("Monday, December 21, 2105", date("First Day of Winter", 2105));
        assertEquals("Monday, March 19, 2108", date("First Day of Spring", 2108));
    }

    @Test
    public void seasonsAreLocalDaysInTheSettingsTimeZone() throws Exception {
        try {
            // startProgram applies the settings' time zone to the season dates, so no app
            // reference is needed here.
            Dialogs.startProgram();
            // 21 June 2025, 02:42 UT, is still the 20th at the shipped settings' eight hours west.
            assertEquals("Friday, June 20, 2025", date("First Day of Summer", 2025));
            Dialogs.endProgram();
            // Rewriting the settings with defaultTZ=0 before the next start moves the same instant
            // onto 21 June.
            Files.write(Dialogs.SETTINGS, "CALENDAR-CONFIGURATION\ndefaultTZ=0\n".getBytes());
            Dialogs.startProgram();
            assertEquals("Saturday, June 21, 2025", date("First Day of Summer", 2025));
        } finally {
            Dialogs.endProgram();
        }
    }

    @Test
    public void unknownNamesAndUnkeptYearsThrow() {
        // Each pair names a date and the lookup that should reject it: Easter is not fixed, Flag
        // Day is not special, and M. L. King Day, a special name that works for 2024, has no date
        // in 1985.
        for (String[] bad : new String[][] {{"Easter", "fixed"}, {"Flag Day", "special"}, {"M. L. King Day", "special"}}) {
            try {
                if (bad[1].equals("fixed")) JDate.getFixedDate(bad[0], 1985);
                else JDate.getSpecialDate(bad[0], 1985);
                fail(bad[0] + " should have no " + bad[1] + " date in 1985");
            } catch (DateNotAvailableException expected) {
                // as required
            }
        }
    }

    @Test
    public void datesMoveAcrossMonthAndYearEnds() {
        // Months count from 0, so month 1 is February: 28 February 2027 advances to 1 March, and
        // 31 December 2026 (month 11) advances to 1 January 2027.
        JDate d = new JDate(2027, 1, 28);
        d.advance();
        assertEquals("Monday, March 1, 2027", JDate.toString(d));
        JDate e = new JDate(2026, 11, 31);
        e.advance();
        assertEquals("Friday, January 1, 2027", JDate.toString(e));
        // An unnormalised 29 February stays as given and counts on from the 28th.
        JDate leap = new JDate(2027, 1, 29);
        assertEquals(1, leap.getMonth());
        assertEquals(1, JDate.DateDifference(new JDate(2027, 1, 28), leap));
        // fromString8D reads yyyymmdd with months counted from 1; 3 to 9 January is 6 days, and an
        // empty string, seven digits or month 13 all give null.
        assertEquals(6, JDate.DateDifference(JDate.fromString8D("20270103"), JDate.fromString8D("20270109")));
        assertNull(JDate.fromString8D(""));
        assertNull(JDate.fromString8D("2027013"));
        assertNull(JDate.fromString8D("20271301"));
    }

    @Test
    public void dateTesterPrintsTheDatesOfAYearRange() throws Exception {
        // No main window is started here, so answering dialogs is switched on separately.
        Dialogs.startAnswering();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // System.out is swapped for a buffer to capture the tester's lines, and put back in
        // finally.
        System.setOut(new PrintStream(out, true));
        Dialogs.when("North American moon sightings", w -> {
            java.util.List<JTextField> fields = Dialogs.all(w, JTextField.class);
            // The three fields, for the name and the first and last year, are filled on the event
            // thread before GO is pressed.
            javax.swing.SwingUtilities.invokeLater(() -> {
                fields.get(0).setText("Mother's Day");
                fields.get(1).setText("2026");
                fields.get(2).setText("2027");
            });
            Dialogs.press(Dialogs.find(w, javax.swing.JButton.class, "GO"));
            Dialogs.close().apply(w);
        });
        try {
            DateTester.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Mother's Day, the second Sunday of May, is printed one line per year; carriage returns
        // are stripped so the check holds with either line ending.
        assertEquals("Sunday, May 10, 2026\nSunday, May 9, 2027\n", out.toString().replace("\r", ""));
    }
}
