/*
 * Represents a calendar date with a 0-based month and works out where named holidays fall in a
 * given year. Day arithmetic runs through the java.time epoch day. epochDay turns the stored
 * fields into a day count, and fromEpochDay turns a count back into a normalized date, so
 * shifting, weekday numbers, differences and comparisons all use one scale. Fixed holidays come
 * from two parallel tables. Special days come from weekday rules, the Gregorian Easter computus,
 * ICU Hebrew and Islamic calendars, a Chinese lunar library and SeasonDates. A static flag shifts
 * the three Islamic holidays for every later lookup.
 */
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.YearMonth;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.HebrewCalendar;
import com.ibm.icu.util.IslamicCalendar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * A date with the month counted 0-11. The fields are kept as given, so a date such as
 * 29 February of a common year stays month 1, day 29. The static part holds the standard
 * holidays and the rules that find their dates in a given year.
 */
public class JDate {

    /**
     * Names that getFixedDate matches exactly and case-sensitively. Each index pairs with the same
     * row of fixedMonthDay, so a name added here needs a row there at the same position.
     */
    public static String[] fixedDays = {
        "All Saints' Day", "April Fools' Day", "Cinco de Maio", "Earth Day", "Flag Day",
        "Lincoln's Birthday", "New Year's Eve", "Nurse's Day", "United Nations Day",
        "Veterans Day", "Washington's Birthday"
    };
    // Month (0-11) and day of each entry of fixedDays, in the same order.
    private static int[][] fixedMonthDay = {
        {10, 1}, {3, 1}, {4, 5}, {3, 22}, {5, 14}, {1, 12}, {11, 31}, {4, 6}, {9, 24}, {10, 11}, {1, 22}
    };

    /**
     * Every name here has its own branch in getSpecialDate, and the event dialog lists them after
     * a leading "No". A name added here without a branch makes getSpecialDate throw
     * DateNotAvailableException.
     */
    public static String[] specialDays = {
        "Armed Forces Day", "Columbus Day", "Daylight Time Begins", "Daylight Time Ends",
        "Election Day", "Father's Day", "Friendship Day", "Grandparent's Day", "M. L. King Day",
        "Mother's Day", "Presidents' Day", "Start of Advent", "Easter", "Good Friday",
        "Palm Sunday", "Rosh Hoshanna", "Yom Kippur", "Chinese New Year", "Start of Ramadan",
        "Eid al-Fitr", "Eid al-Adha", "First Day of Spring", "First Day of Summer",
        "First Day of Fall", "First Day of Winter"
    };

    private static final String[] DAY_NAMES = {
        "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
    };
    static final String[] MONTH_NAMES = {
        "January", "February", "March", "April", "May", "June", "July", "August", "September",
        "October", "November", "December"
    };
    /**
     * Weekday numbers in the scheme of getDayOfWeekNumber, used by nthWeekday and lastWeekday.
     */
    private static final int SUNDAY = 0, MONDAY = 1, TUESDAY = 2, SATURDAY = 6;
    // Julian day number of 1 January 1970, the epoch day 0 of java.time.
    private static final int EPOCH_JULIAN_DAY = 2440588;

    /** When true, the Islamic holidays fall one day later, as moon sightings in North America give them. */
    private static boolean northAmericanMoon = false;

    private int year;
    /**
     * Kept 0-11; getMonthName indexes MONTH_NAMES with it, and epochDay and computeDaysInMonth add
     * 1 before calling java.time.
     */
    private int month;
    private int day;

    /**
     * Nothing is checked here. A month outside 0-11 only fails later, when epochDay or
     * computeDaysInMonth throws DateTimeException.
     */
    public JDate(int year, int month0, int day) {
        this.year = year;
        this.month = month0;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Days since 1 January 1970; a day beyond the month's end simply counts on. */
    private long epochDay() {
        // Counting from the month's first day lets an overlong day run into the next month. For
        // example, month 1, day 29 of a common year is the epoch day of 1 February plus 28, which
        // is 1 March.
        return LocalDate.of(year, month + 1, 1).toEpochDay() + day - 1;
    }

    private static JDate fromEpochDay(long n) {
        LocalDate d = LocalDate.ofEpochDay(n);
        // LocalDate's 1-based month is made 0-based. The result always holds a real date, which is
        // why plusDays and fromString8D go through here.
        return new JDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /** 0 for Sunday through 6 for Saturday. */
    public int getDayOfWeekNumber() {
        // Epoch day 0 was a Thursday.
        return (int) Math.floorMod(epochDay() + 4, 7L);
    }

    public String getDayName() {
        return DAY_NAMES[getDayOfWeekNumber()];
    }

    public String getMonthName() {
        return MONTH_NAMES[month];
    }

    /** Moves this date one day on, across month and year ends. */
    public void advance() {
        day++;
        // The month length is taken from the stored year and month, so a roll to day 1 of the next
        // month happens once the count passes it. December rolls into month 0 of the next year
        // below.
        if (day > computeDaysInMonth(year, month)) {
            day = 1;
            month++;
            if (month > 11) {
                month = 0;
                year++;
            }
        }
    }

    public static int computeDaysInMonth(int year, int month0) {
        // YearMonth.of throws DateTimeException when month0 + 1 is not 1-12.
        return YearMonth.of(year, month0 + 1).lengthOfMonth();
    }

    /** Reads YYYYMMDD; anything else, a blank included, gives null. */
    public static JDate fromString8D(String s) {
        if (s == null) return null;
        s = s.trim();
        // Exactly eight digits after trimming, so signs, inner spaces and other lengths give null.
        if (!s.matches("\\d{8}")) return null;
        try {
            // LocalDate.of rejects an impossible month or day, such as "20240230", with
            // DateTimeException, which the catch below turns into null. "20240315" becomes year
            // 2024, month 2, day 15.
            return fromEpochDay(LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
                                             Integer.parseInt(s.substring(6))).toEpochDay());
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** The number of days from a to b. */
    public static int DateDifference(JDate a, JDate b) {
        // Positive when b is later. Both sides go through epochDay, so overlong days count on
        // correctly; 30 January to 2 February gives 3.
        return (int) (b.epochDay() - a.epochDay());
    }

    public static int compareTo(JDate a, JDate b) {
        // Orders by epoch day rather than by fields, so month 1, day 29 of a common year compares
        // equal to month 2, day 1.
        return Long.compare(a.epochDay(), b.epochDay());
    }

    /** For example "Sunday, March 31, 2024". */
    public static String toString(JDate d) {
        return d.getDayName() + ", " + d.getMonthName() + " " + d.day + ", " + d.year;
    }

    public static void setNorthAmericanMoon(boolean b) {
        // Static, so it affects every later Islamic holiday lookup in the program, not one
        // calendar.
        northAmericanMoon = b;
    }

    public static JDate getFixedDate(String name, int year) throws DateNotAvailableException {
        // Linear scan; the first exact match wins, and the year is passed through as given.
        for (int j = 0; j < fixedDays.length; j++) {
            if (fixedDays[j].equals(name)) {
                return new JDate(year, fixedMonthDay[j][0], fixedMonthDay[j][1]);
            }
        }
        throw new DateNotAvailableException("No fixed holiday named " + name);
    }

    /**
     * Each name is compared with equals in turn, so a null name throws NullPointerException at the
     * first test. Months below are 0-based: 4 is May, 9 October, 10 November.
     */
    public static JDate getSpecialDate(String name, int year) throws DateNotAvailableException {
        if (name.equals("Armed Forces Day")) return nthWeekday(year, 4, SATURDAY, 3);
        if (name.equals("Columbus Day")) return nthWeekday(year, 9, MONDAY, 2);
        if (name.equals("Daylight Time Begins")) {
            // Before 2007 the first Sunday of April; from 2007 the second Sunday of March.
            if (year < 2007) return nthWeekday(year, 3, SUNDAY, 1);
            return nthWeekday(year, 2, SUNDAY, 2);
        }
        if (name.equals("Daylight Time Ends")) {
            // Before 2007 the last Sunday of October; from 2007 the first Sunday of November.
            if (year < 2007) return lastWeekday(year, 9, SUNDAY);
            return nthWeekday(year, 10, SUNDAY, 1);
        }
        // The Tuesday after the first Monday of November, so it falls between the 2nd and the 8th.
        if (name.equals("Election Day")) return plusDays(nthWeekday(year, 10, MONDAY, 1), 1);
        if (name.equals("Father's Day")) return nthWeekday(year, 5, SUNDAY, 3);
        if (name.equals("Friendship Day")) return nthWeekday(year, 7, SUNDAY, 1);
        // Six days after the first Monday of September is the Sunday that follows it.
        if (name.equals("Grandparent's Day")) return plusDays(nthWeekday(year, 8, MONDAY, 1), 6);
        if (name.equals("M. L. King Day")) {
            // Earlier years throw instead of returning a date.
            if (year < 1986) throw new DateNotAvailableException("M. L. King Day is kept from 1986");
            return nthWeekday(year, 0, MONDAY, 3);
        }
        if (name.equals("Mother's Day")) return nthWeekday(year, 4, SUNDAY, 2);
        if (name.equals("Presidents' Day")) return nthWeekday(year, 1, MONDAY, 3);
        if (name.equals("Start of Advent")) {
            JDate christmas = new JDate(year, 11, 25);
            // back counts the days from Christmas back to the Sunday strictly before it, so a
            // Sunday Christmas goes back a full week. If Christmas is a Wednesday (3), back is 3,
            // giving Sunday the 22nd, and 21 more days back gives Sunday 1 December.
            int back = christmas.getDayOfWeekNumber();
            if (back == 0) back = 7;
            return plusDays(christmas, -back - 21);
        }
        if (name.equals("Easter")) return easter(year);
        if (name.equals("Good Friday")) return plusDays(easter(year), -2);
        if (name.equals("Palm Sunday")) return plusDays(easter(year), -7);
        // Tishri 1 and Tishri 10 fall in the autumn of the Gregorian year, so the first match from
        // 1 January is the one wanted.
        if (name.equals("Rosh Hoshanna")) return firstInYear(new HebrewCalendar(), year, HebrewCalendar.TISHRI, 1);
        if (name.equals("Yom Kippur")) return firstInYear(new HebrewCalendar(), year, HebrewCalendar.TISHRI, 10);
        if (name.equals("Chinese New Year")) {
            // Day 1 of month 1 of the lunar year numbered like the Gregorian year, converted to
            // the solar calendar. Only the solar month, which is 1-based, and the day are read;
            // the year stays as passed in.
            Solar first = Lunar.fromYmd(year, 1, 1).getSolar();
            return new JDate(year, first.getMonth() - 1, first.getDay());
        }
        // Added to each Islamic result below, so all three move together when the flag is set.
        int moonDelay = northAmericanMoon ? 1 : 0;
        if (name.equals("Start of Ramadan")) return plusDays(firstInYear(islamic(), year, IslamicCalendar.RAMADAN, 1), moonDelay);
        if (name.equals("Eid al-Fitr")) return plusDays(firstInYear(islamic(), year, IslamicCalendar.SHAWWAL, 1), moonDelay);
        if (name.equals("Eid al-Adha")) return plusDays(firstInYear(islamic(), year, IslamicCalendar.DHU_AL_HIJJAH, 10), moonDelay);
        if (name.equals("First Day of Spring")) return SeasonDates.Spring(year);
        if (name.equals("First Day of Summer")) return SeasonDates.Summer(year);
        if (name.equals("First Day of Fall")) return SeasonDates.Fall(year);
        if (name.equals("First Day of Winter")) return SeasonDates.Winter(year);
        // Reached only when no branch matched.
        throw new DateNotAvailableException("No special day named " + name);
    }

    private static JDate plusDays(JDate d, int n) {
        // The sum goes back through fromEpochDay, so the result is a normalized date even if d
        // held an overlong day.
        return fromEpochDay(d.epochDay() + n);
    }

    /** The n-th given weekday (0 Sunday) of the month. */
    private static JDate nthWeekday(int year, int month0, int weekday, int n) {
        JDate first = new JDate(year, month0, 1);
        // Days from the 1st to the first wanted weekday. If the 1st is a Wednesday (3) and Monday
        // (1) is wanted, floorMod(-2, 7) is 5, so the first Monday is the 6th and the third is the
        // 20th. An n past the month's last such weekday gives a day beyond the end, which the
        // class keeps as given.
        int shift = Math.floorMod(weekday - first.getDayOfWeekNumber(), 7);
        return new JDate(year, month0, 1 + shift + 7 * (n - 1));
    }

    private static JDate lastWeekday(int year, int month0, int weekday) {
        JDate last = new JDate(year, month0, computeDaysInMonth(year, month0));
        // Steps back from the month's last day to the wanted weekday. If the 31st is a Thursday
        // (4) and Sunday (0) is wanted, it goes back 4 days to the 27th.
        return plusDays(last, -Math.floorMod(last.getDayOfWeekNumber() - weekday, 7));
    }

    /** Easter Sunday by the Gregorian computus. */
    private static JDate easter(int year) {
        // Integer arithmetic only, with h locating the paschal full moon and l the weekday offset.
        // For 2024 the steps give h = 4, l = 5 and m = 0, so the sum is 123: month 123 / 31 = 3
        // and day 123 % 31 + 1 = 31, stored as month 2.
        int a = year % 19;
        int b = year / 100;
        int c = year % 100;
        int d = b / 4;
        int e = b % 4;
        int f = (b + 8) / 25;
        int g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4;
        int k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;
        return new JDate(year, month - 1, day);
    }

    private static IslamicCalendar islamic() {
        IslamicCalendar cal = new IslamicCalendar();
        // Each call builds a new instance, because firstInYear clears and resets the calendar it
        // is given.
        cal.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        return cal;
    }

    /**
     * The first day in the Gregorian year that is the given month and day of the other calendar.
     */
    private static JDate firstInYear(Calendar cal, int year, int month, int day) {
        // The Julian day number of 1 January, the scale that ICU's JULIAN_DAY field uses.
        int jan1 = (int) LocalDate.of(year, 1, 1).toEpochDay() + EPOCH_JULIAN_DAY;
        cal.clear();
        // Setting the Julian day alone lets the calendar report which of its own years holds 1
        // January; the loop starts from that year.
        cal.set(Calendar.JULIAN_DAY, jan1);
        // The target day of that year can fall before 1 January, so the next year is tried. Later
        // years give later days, and usually one or two passes suffice. In a Gregorian year that
        // holds two such days, as the shorter Islamic year allows, only the earlier is returned.
        for (int y = cal.get(Calendar.EXTENDED_YEAR); ; y++) {
            // Clearing drops the Julian day set above, which would otherwise decide the date
            // instead of the year, month and day fields.
            cal.clear();
            cal.set(Calendar.EXTENDED_YEAR, y);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            int jd = cal.get(Calendar.JULIAN_DAY);
            if (jd >= jan1) return fromEpochDay(jd - EPOCH_JULIAN_DAY);
        }
    }
}
