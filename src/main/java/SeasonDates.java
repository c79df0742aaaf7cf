/*
 * Reads a table of season start moments for years 2000 through 2099 and answers the local date
 * that each season begins. loadUSNOData tokenizes the file, and processToken runs a small state
 * machine over its words and numbers: a year number opens a row, and a month word switches the
 * machine so the next two numbers fill that season's day and hour columns. The four season methods
 * read a row, move the day back by one when the hour plus the time zone is negative, and fall back
 * to fixed rules when the table is missing, the year is out of range, or its row was never filled.
 * All state is static and shared by every caller.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

public class SeasonDates {
    /**
     * One row per year offset from 2000; column 0 holds the year once the year is seen, then day
     * and hour pairs for each of the four seasons in columns 1 through 8.
     */
    private static int[][] rawData = null;
    private static int readYear = 0;
    /**
     * 0 waits for a year; 1, 3, 5 and 7 expect a season's day; 2, 4, 6 and 8 expect its hour.
     */
    private static int fsmState = 0;
    private static int timeZone = 0;

    /** The local time zone, in hours from UT, that turns the table's moments into local days. */
    public static void setTimeZone(int hours) {
        timeZone = hours;
    }

    /**
     * Resets the table and parser state before every load, so a second load does not mix with the
     * first. On an I/O error rawData becomes null and every season method uses its fallback rule.
     */
    public static boolean loadUSNOData(String datesFileName) {
        StreamTokenizer st;
        Reader r;

        rawData = new int[100][9];
        readYear = 0;
        fsmState = 0;
        int j;
        // Column 0 left at zero marks a year with no data, since no year in range equals zero.
        for(j=0; j<100; j++) rawData[j][0] = 0;

        try {
            r = new BufferedReader(
                    new InputStreamReader(
                    new FileInputStream(datesFileName)));
            st = new StreamTokenizer(r);
            // Sets the type to something other than end of file so the loop runs once before any
            // token has been read.
            st.ttype = StreamTokenizer.TT_EOL;
            while (st.ttype != StreamTokenizer.TT_EOF) {
                st.nextToken();
                processToken(st);
            }
            r.close();
        }
        catch(IOException e) {
            rawData = null;
            return false;
        }
        return true;
    }

    private static void processToken(StreamTokenizer s) {
        if(s.ttype == StreamTokenizer.TT_NUMBER) {
            int nvalint = (int)s.nval;
            // A month word ahead of the first year, as in a heading, has no row to fill.
            if(readYear == 0) fsmState = 0;
            switch(fsmState) {
                case 0:
                    // In state 0, numbers outside 2000 to 2099 are ignored, so only a year in
                    // range can start a new row.
                    if(nvalint >= 2000 && nvalint < 2100) {
                        readYear = nvalint;
                        rawData[readYear - 2000][0] = nvalint;
                    }
                    break;
                case 1:
                    rawData[readYear - 2000][1] = nvalint;
                     fsmState = 2;
                    break;
                case 2:
                    rawData[readYear - 2000][2] = nvalint;
                    fsmState = 0;
                    break;
                case 3:
                     rawData[readYear - 2000][3] = nvalint;
                    fsmState = 4;
                    break;
                case 4:
                    rawData[readYear - 2000][4] = nvalint;
                    fsmState = 0;
                    break;
                case 5:
                    rawData[readYear - 2000][5] = nvalint;
                    fsmState = 6;
                    break;
                case 6:
                    rawData[readYear - 2000][6] = nvalint;
                    fsmState = 0;
                    break;
                case 7:
                    rawData[readYear - 2000][7] = nvalint;
                    fsmState = 8;
                    break;
                case 8:
                    rawData[readYear - 2000][8] = nvalint;
                    fsmState = 0;
                    break;
            }
        }
        else if(s.ttype == StreamTokenizer.TT_WORD) {
            // Words other than these four leave the state unchanged.
            if(s.sval.equals("Mar")) {
                fsmState = 1;
            }
            else if(s.sval.equals("June")) {
                fsmState = 3;
            }
            else if(s.sval.equals("Sept")) {
                fsmState = 5;
            }
            else if(s.sval.equals("Dec")) {
                fsmState = 7;
            }
        }
    }

    /**
     * Example with row day 20, hour 3 and time zone -8: 3 + (-8) is negative, so the date returned
     * has day 19. Without a table row, years divisible by 4 get day 19 and all others get day 20.
     */
    public static JDate Spring(int y) {
        int x;
        int j = y-2000;

        if(rawData == null || j < 0 || j > 99) {
            x = y % 4;
            if(x == 0)
                return new JDate(y, 2, 19);
            else
                return new JDate(y, 2, 20);
        }
        if(rawData[y-2000][0] == y) {  // data is available for the year
            int monthValue = 2;
            int dayValue = rawData[j][1];
            int hourValue = rawData[j][2];
            if(hourValue + timeZone < 0) dayValue--;
            return new JDate(y, monthValue, dayValue);
        }
        x = y % 4;
        if(x == 0)
            return new JDate(y, 2, 19);
        else
            return new JDate(y, 2, 20);
    }

    /**
     * Same lookup using columns 3 and 4; the fallback gives day 20 when y % 4 is 0 or 1, and day
     * 21 otherwise.
     */
    public static JDate Summer(int y) {
        int x;
        int j = y-2000;

        if(rawData == null || j < 0 || j > 99) {
            x = y % 4;
            if(x < 2)
                return new JDate(y, 5, 20);
            else
                return new JDate(y, 5, 21);
        }
        if(rawData[y-2000][0] == y) {  // data is available for the year
            int monthValue = 5;
            int dayValue = rawData[j][3];
            int hourValue = rawData[j][4];
            if(hourValue + timeZone < 0) dayValue--;
            return new JDate(y, monthValue, dayValue);
        }
        x = y % 4;
        if(x < 2)
            return new JDate(y, 5, 20);
        else
            return new JDate(y, 5, 21);
    }

    /**
     * Same lookup using columns 5 and 6; the fallback gives day 22 unless y % 4 is 3, which gives
     * day 23.
     */
    public static JDate Fall(int y) {
        int x;
        int j = y-2000;

        if(rawData == null || j < 0 || j > 99) {
            x = y % 4;
            if(x < 3)
                return new JDate(y, 8, 22);
            else
                return new JDate(y, 8, 23);
        }
        if(rawData[y-2000][0] == y) {  // data is available for the year
            int monthValue = 8;
            int dayValue = rawData[j][5];
            int hourValue = rawData[j][6];
            if(hourValue + timeZone < 0) dayValue--;
            return new JDate(y, monthValue, dayValue);
        }
        x = y % 4;
        if(x < 3)
            return new JDate(y, 8, 22);
        else
            return new JDate(y, 8, 23);
    }

    /**
     * Same lookup using columns 7 and 8, with a fixed day as the only fallback.
     */
    public static JDate Winter(int y) {
        int j = y-2000;

        if(rawData == null || j < 0 || j > 99) {
            // Always 21 December
            return new JDate(y, 11, 21);
        }
        if(rawData[y-2000][0] == y) {  // data is available for the year
            int monthValue = 11;
            int dayValue = rawData[j][7];
            int hourValue = rawData[j][8];
            if(hourValue + timeZone < 0) dayValue--;
            return new JDate(y, monthValue, dayValue);
        }
        // Always 21 December
        return new JDate(y, 11, 21);
    }

}
