/*
 * Loads and saves a calendar as a CalendarStruct, from either a plain-text .rcl description or a
 * .rclx zip archive, and saves only in the zip form. On reading, read() picks a reader by file
 * extension. Both readers pass a line reader to readDescription, which rebuilds the shared field c
 * one line at a time through processInputLine. Clip-art images are then loaded into c.imStore:
 * from files for .rcl, or from the later archive entries for .rclx. On writing, writeTheData emits
 * the same keyword=value lines that processInputLine accepts, and write() stores them as the first
 * zip entry, followed by one entry per stored image.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class RCLhandler {

    /**
     * The file that read() parses and write() overwrites; its name also decides which reader is
     * used.
     */
    File ourFile;
    /**
     * The calendar being built; readDescription replaces it with a fresh struct and sets it to
     * null on any failure, so it is only meaningful after a successful read.
     */
    CalendarStruct c;
    /**
     * Clip-art folder that resolveCAF prefixes to bare image names from a .rcl file.
     */
    String CAF = null;

    public RCLhandler(File f, String clipArtPath) {
        ourFile = f;
        CAF = clipArtPath;
        c = new CalendarStruct();
    }

    /**
     * Dispatches on the text after the last dot, ignoring case. For example, "cal.RCLX" goes to
     * readRCLX, "cal.txt" returns null, and a name with no dot such as "cal" also returns null
     * without opening the file.
     */
    public CalendarStruct read() {
        boolean result = true;
        String fileName = ourFile.getName();
        int pointIndex = fileName.lastIndexOf(".");
        if (pointIndex < 0) {
            return null;
        }
        String fileType = fileName.substring(pointIndex + 1);
        if (fileType.equalsIgnoreCase("rcl")) {
            result = readRCL();
        } else {
            if (fileType.equalsIgnoreCase("rclx")) {
                result = readRCLX();
            } else {
                return null;
            }
        }
        // The path fields are set only after a successful parse, and the changed flag is cleared
        // so that a freshly loaded calendar counts as unsaved-free.
        if (result) {
            c.cFolder = ourFile.getParent();
            c.cFile = ourFile;
            c.cFileName = ourFile.getName();
            c.hasDataBeenChanged = false;
            return c;
        }
        return null;
    }

    /**
     * Parses a plain-text file, then loads each event's image from disk; missing images only
     * produce a warning and still count as success.
     */
    private boolean readRCL() {
        BufferedReader br;
        try {
            // FileReader throws FileNotFoundException, an IOException, when the file is missing or
            // cannot be opened, so the catch below covers it.
            FileReader fr = new FileReader(ourFile);
            br = new BufferedReader(fr);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Unable to open file");
            return false;
        }
        boolean result = readDescription(br);
        try {
            br.close();
        } catch (IOException e) {
        }
        // On failure readDescription has already shown its own message and set c to null, so the
        // image loop must not run.
        if (!result) {
            return false;
        }

        int N = c.eventList.size();
        boolean r2 = true;
        for (int j = 0; j < N; j++) {
            CalendarEvent ev = (CalendarEvent) c.eventList.elementAt(j);
            // Writing an event whose imageFile is null produces the literal text "null", so that
            // text is treated the same as no image.
            if ((ev.imageFile != null) && (ev.imageFile.length() != 0) && (!ev.imageFile.equals("null"))) {
                String ss = resolveCAF(ev.imageFile);
                boolean bb = c.imStore.addImage(ss);
                r2 = r2 && bb;
            }
        }

        if (!r2) {
            JOptionPane.showMessageDialog(null, "Not all clip art images could be found.");
        }
        return true;
    }

    /**
     * Reads a zip archive in which the first non-directory entry must be the description text and
     * every later file entry is an image named by its entry name.
     */
    private boolean readRCLX() {
        boolean outcome = true;
        boolean bb = false;
        ZipFile zipFile;
        try {
            // Any failure to open the file as a zip, not just an I/O error, ends the read with a
            // message.
            zipFile = new ZipFile(ourFile);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Unable to read source file");
            return false;
        }

        Enumeration zipFileEntries = zipFile.entries();

        boolean firstElement = true;

        try {
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                InputStream is = zipFile.getInputStream(entry);

                if (!entry.isDirectory()) {
                    // Only the first file entry is parsed as the description; write() always puts
                    // CalendarDescription.txt first so that this order holds on reload.
                    if (firstElement) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        bb = readDescription(br);
                        outcome = outcome && bb;
                        firstElement = false;
                    } else {
                        // The short-circuit means that once outcome is false, later entries are no
                        // longer passed to addImage.
                        outcome = outcome && c.imStore.addImage(is, entry.getName());
                    }
                }
            }
            if (!outcome) {
                JOptionPane.showMessageDialog(null, "Error, one or more components of file could not be read.");
            }
            zipFile.close();
            // A partly unreadable archive still counts as a successful read once the user has been
            // warned, but only when its description was read; otherwise c is null and read()
            // returns null, as it does after an exception during iteration.
            return bb;
        } catch (Exception ioe) {
            ioe.printStackTrace();
            try {
                zipFile.close();
            } catch (IOException e) {
            }
            JOptionPane.showMessageDialog(null, "I/O Error, file reading failed");
            return false;
        }
    }

    /**
     * Requires the exact first line CALENDAR=DEFINITION, then feeds each later line to
     * processInputLine. The event index returned by each call is threaded into the next one, and
     * -1 means no event is open.
     */
    private boolean readDescription(BufferedReader br) {
        // Starts from a new struct, so anything held in c before this call, including the one made
        // by the constructor, is discarded.
        c = new CalendarStruct();
        int iEventBeingBuilt = -1;
        String line;
        try {
            line = br.readLine();
            // An empty file (readLine returns null) is rejected the same way as a wrong header.
            if ((line == null) || (!line.equals("CALENDAR=DEFINITION"))) {
                JOptionPane.showMessageDialog(null, "Not a calendar data file.");

                c = null;
                br.close();
                return false;
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "File reading failed.");

            c = null;
            return false;
        }
        try {
            while (true) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                iEventBeingBuilt = processInputLine(c, line, iEventBeingBuilt);
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Unable to read file " + ourFile.toString());

            c = null;
            return false;
        }
        return true;
    }

    /**
     * Acts as a two-state parser. While iEventIndexIn is negative, calendar-wide keywords are
     * stored in c and "event-start" opens a new event. Otherwise keywords fill the open event
     * until "event-end". The return value is the index of the open event, or -1 when none is open.
     * Unrecognised keywords are ignored in both states.
     */
    private int processInputLine(CalendarStruct c, String s, int iEventIndexIn) {
        int iEventIndex = iEventIndexIn;

        String sKeyword = Stuff.grabKeyword(s);

        if (iEventIndex < 0) {
            if (sKeyword.equals("year")) {
                c.iYear = Stuff.grabIntValue(s, 0);
            } else if (sKeyword.equals("format-code")) {
                c.formatCode = Stuff.grabIntValue(s, 0);
            } else if (sKeyword.equals("c-name")) {
                c.sCalName = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("format-code")) {
                c.formatCode = Stuff.grabIntValue(s, 0);
            } else if (sKeyword.equals("left-margin")) {
                c.iLeftMargin = Stuff.grabIntValue(s, 36);
            } else if (sKeyword.equals("right-margin")) {
                c.iRightMargin = Stuff.grabIntValue(s, 36);
            } else if (sKeyword.equals("top-margin")) {
                c.iTopMargin = Stuff.grabIntValue(s, 36);
            } else if (sKeyword.equals("bottom-margin")) {
                c.iBottomMargin = Stuff.grabIntValue(s, 36);
            } else if (sKeyword.equals("line-color")) {
                c.sLineColor = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("month-space")) {
                c.iMonthSpace = Stuff.grabIntValue(s, 54);
            } else if (sKeyword.equals("month-margin")) {
                c.iMonthMargin = Stuff.grabIntValue(s, 36);
            } else if (sKeyword.equals("month-position")) {
                c.sMonthPosition = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("month-offset")) {
                c.iMonthOffset = Stuff.grabIntValue(s, 5);
            } else if (sKeyword.equals("month-font")) {
                c.sMonthFont = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("month-points")) {
                c.iMonthPoints = Stuff.grabIntValue(s, 14);
            } else if (sKeyword.equals("month-color")) {
                c.sMonthColor = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("month-style")) {
                c.sMonthStyle = Stuff.grabStringValue(s);
            } // Else pick up the day information.                

            else if (sKeyword.equals("day-space")) {
                c.iDaySpace = Stuff.grabIntValue(s, 36);
            } else if (sKeyword.equals("day-margin")) {
                c.iDayMargin = Stuff.grabIntValue(s, 20);
            } else if (sKeyword.equals("day-position")) {
                c.sDayPosition = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("day-offset")) {
                c.iDayOffset = Stuff.grabIntValue(s, 5);
            } else if (sKeyword.equals("day-font")) {
                c.sDayFont = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("day-points")) {
                c.iDayPoints = Stuff.grabIntValue(s, 14);
            } else if (sKeyword.equals("day-color")) {
                c.sDayColor = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("day-style")) {
                c.sDayStyle = Stuff.grabStringValue(s);
            } // Else pick up the date information.

            else if (sKeyword.equals("date-space")) {
                c.iDateSpace = Stuff.grabIntValue(s, 10);
            } else if (sKeyword.equals("date-margin")) {
                c.iDateMargin = Stuff.grabIntValue(s, 20);
            } else if (sKeyword.equals("date-position")) {
                c.sDatePosition = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("date-font")) {
                c.sDateFont = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("date-points")) {
                c.iDatePoints = Stuff.grabIntValue(s, 4);
            } else if (sKeyword.equals("date-color")) {
                c.sDateColor = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("date-style")) {
                c.sDateStyle = Stuff.grabStringValue(s);
            } else if (sKeyword.equals("date-offset")) {
                c.iDateOffset = Stuff.grabIntValue(s, 14);
            } // If we encounter the start of an event, change the status so that we
            // start grabbing data into a CalendarEvent, begin with a newly minted one..            
            else if (sKeyword.equals("event-start")) {
                // The new event's index is its position before it is appended, so with three
                // events already in the list the next one gets index 3.
                iEventIndex = c.eventList.size();
                c.eventList.addElement(new CalendarEvent("Temporary Name"));
            }
        } else {
            // We are here when we are actually building an event.
            // First handle the case of reaching the end of the event.

            if (sKeyword.equals("event-end")) {
                // Closing the event returns to the calendar-level state; a later "event-start"
                // appends a further event rather than reusing this one.
                iEventIndex = -1;
                return iEventIndex;
            } else {
                // We are building a normal event, so process the normal keywords
                CalendarEvent ce = (CalendarEvent) c.eventList.get(iEventIndex);

                if (sKeyword.equals("event-name")) {
                    ce.setName(Stuff.grabStringValue(s));
                } else if (sKeyword.equals("event-selected")) {
                    ce.setIncluded(Stuff.grabStringValue(s).equals("true"));
                } else if (sKeyword.equals("event-hidden")) {
                    ce.isHidden = Stuff.grabStringValue(s).equals("true");
                } else if (sKeyword.equals("event-month")) {
                    ce.iMonth = Stuff.grabIntValue(s, 0);
                } else if (sKeyword.equals("event-day")) {
                    ce.iDay = Stuff.grabIntValue(s, 1);
                } else if (sKeyword.equals("event-year")) {
                    ce.iYear = Stuff.grabIntValue(s, 0);
                } else if (sKeyword.equals("event-special")) {
                    ce.sSpecialDay = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-fholiday")) {
                    ce.sFHoliday = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-label")) {
                    ce.sLabel = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-label-hor")) {
                    ce.labelHorizontalPos = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-label-ver")) {
                    ce.labelVerticalPos = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-label-font")) {
                    ce.sLabelFont = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-label-points")) {
                    ce.labelPoints = Stuff.grabIntValue(s, 10);
                } else if (sKeyword.equals("event-label-color")) {
                    ce.sLabelColor = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-label-style")) {
                    ce.sLabelStyle = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-image")) {
                    ce.imageFile = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-image-ver")) {
                    ce.imageVerticalPos = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-image-hor")) {
                    ce.imageHorizontalPos = Stuff.grabStringValue(s);
                } else if (sKeyword.equals("event-image-width")) {
                    ce.imageWidth = Stuff.grabIntValue(s, 40);
                } else if (sKeyword.equals("event-image-height")) {
                    ce.imageHeight = Stuff.grabIntValue(s, 40);
                } else if (sKeyword.equals("event-icon-visible")) {
                    ce.sIconVisible = Stuff.grabStringValue(s);
                } else {
                    // Numbered labels are matched by building each possible key in turn; for
                    // example "event-label-2" sets asLabel[2]. Names such as "event-label-font"
                    // are matched earlier, so they never reach this loop.
                    for (int i = 0; i < ce.asLabel.length; i++) {
                        if (sKeyword.equals("event-label-" + Integer.toString(i))) {
                            ce.asLabel[i] = Stuff.grabStringValue(s);
                        }
                    }
                }
            }// Else
        } // Else

        return iEventIndex;
    } // processInputLine

    //resolveCAF
    String resolveCAF(String s) {
        // location of "separator", e.g. backslash in Windows.
        String fs = System.getProperty("file.separator");

        int k1 = s.indexOf(fs);

        // If the filename already contains a separator after its first character,
        // it is returned as is; otherwise it is placed in the clip art folder.
        if (k1 > 0) {
            return s;
        }
        return CAF + fs + s;
    }

    /**
     * Always writes the zip (.rclx) form, whatever extension ourFile has. The archive holds the
     * description first, then the images, and a message reports the outcome.
     */
    public boolean write(CalendarStruct inC) {
        String errorType = null;

        // Try-with-resources closes the zip stream before the file stream, which also finishes the
        // archive, including on the early return below.
        try (FileOutputStream fos = new FileOutputStream(ourFile); ZipOutputStream out = new ZipOutputStream(fos)) {

            out.setLevel(Deflater.DEFAULT_COMPRESSION);
            out.putNextEntry(new ZipEntry("CalendarDescription.txt"));
            // The PrintStream is not closed here, because closing it would also close the zip
            // stream before the image entries are added.
            PrintStream ps = new PrintStream(out);
            // writeTheData reports I/O failures through checkError rather than by throwing, so its
            // result has to be tested explicitly.
            if (!writeTheData(inC, ps)) {
                JOptionPane.showMessageDialog(null, "Export failed, I/O Error");

                out.closeEntry();
                return false;
            }

            Vector iV = inC.imStore.getImageVector();
            int N = iV.size();
            for (int i = 0; i < N; i++) {
                NamedImage namedImage = (NamedImage) iV.elementAt(i);
                // ZipOutputStream rejects a second entry with the same name by throwing a
                // ZipException, which is caught below as an I/O error, so image names in the store
                // must be unique.
                out.putNextEntry(new ZipEntry(namedImage.name));
                out.write(namedImage.bytes, 0, namedImage.bytes.length);
                out.closeEntry();
            }

        } catch (IllegalArgumentException iae) {
            iae.printStackTrace(System.err);
            errorType = "Illegal Argument";
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace(System.err);
            errorType = "File Not Found";
        } catch (IOException ioe) {
            ioe.printStackTrace(System.err);
            errorType = "I/O Error";
        }

        if (errorType == null) {
            JOptionPane.showMessageDialog(null, "Calendar saved to " + ourFile.getAbsolutePath());
            return true;

        } else {
            JOptionPane.showMessageDialog(null, "Export failed, " + errorType);

            return false;
        }
    }

    /**
     * Linear search for name among the strings in pI. If it is absent, the name is appended and
     * true is returned; otherwise pI is left unchanged. For example, with pI = ["a.png"], "a.png"
     * gives false, while "b.png" gives true and pI grows to two names.
     */
    boolean notADuplicate(Vector pI, String name) {
        int N = pI.size();
        boolean found = false;

        for (int j = 0; j < N; j++) {
            if (((String) pI.elementAt(j)).equals(name)) {
                found = true;
                break;
            }
        }

        if (!found) {
            pI.add(name);
        }
        return !found;
    }

    /**
     * Writes every calendar field and then one event-start/event-end block per event, using the
     * same keywords that processInputLine reads back. Null string fields are written as the text
     * "null".
     */
    boolean writeTheData(CalendarStruct cs, PrintStream ps) {
        ps.println("CALENDAR=DEFINITION");

        ps.println("year=" + cs.iYear);
        ps.println("format-code=" + cs.formatCode);
        ps.println("c-name=" + cs.sCalName);

        // Cal. Margins.
        ps.println("left-margin=" + cs.iLeftMargin);
        ps.println("right-margin=" + cs.iRightMargin);
        ps.println("top-margin=" + cs.iTopMargin);
        ps.println("bottom-margin=" + cs.iBottomMargin);
        ps.println("line-color=" + cs.sLineColor);

        // Month Information.
        ps.println("month-space=" + cs.iMonthSpace);
        ps.println("month-margin=" + cs.iMonthMargin);
        ps.println("month-position=" + cs.sMonthPosition);
        ps.println("month-offset=" + cs.iMonthOffset);
        ps.println("month-font=" + cs.sMonthFont);
        ps.println("month-points=" + cs.iMonthPoints);
        ps.println("month-color=" + cs.sMonthColor);
        ps.println("month-style=" + cs.sMonthStyle);

        // Day Information.
        ps.println("day-space=" + cs.iDaySpace);
        ps.println("day-margin=" + cs.iDayMargin);
        ps.println("day-position=" + cs.sDayPosition);
        ps.println("day-offset=" + cs.iDayOffset);
        ps.println("day-font=" + cs.sDayFont);
        ps.println("day-points=" + cs.iDayPoints);
        ps.println("day-color=" + cs.sDayColor);
        ps.println("day-style=" + cs.sDayStyle);

        // Date Information.
        ps.println("date-space=" + cs.iDateSpace);
        ps.println("date-margin=" + cs.iDateMargin);
        ps.println("date-position=" + cs.sDatePosition);
        ps.println("date-offset=" + cs.iDateOffset);
        ps.println("date-font=" + cs.sDateFont);
        ps.println("date-points=" + cs.iDatePoints);
        ps.println("date-color=" + cs.sDateColor);
        ps.println("date-style=" + cs.sDateStyle);

        // Now we write out the information for each event.
        int n = cs.eventList.size();

        for (int i = 0; i < n; i++) {
            CalendarEvent ce = (CalendarEvent) cs.eventList.get(i);

            ps.println("event-start");
            ps.println("   event-name=" + ce.getName());
            ps.println("   event-selected=" + ce.isIncluded());
            ps.println("   event-hidden=" + ce.isHidden);
            ps.println("   event-month=" + ce.iMonth);
            ps.println("   event-day=" + ce.iDay);
            ps.println("   event-year=" + ce.iYear);
            ps.println("   event-special=" + ce.sSpecialDay);
            ps.println("   event-fholiday=" + ce.sFHoliday);
            ps.println("   event-label=" + ce.sLabel);
            ps.println("   event-label-hor=" + ce.labelHorizontalPos);
            ps.println("   event-label-ver=" + ce.labelVerticalPos);
            ps.println("   event-label-font=" + ce.sLabelFont);
            ps.println("   event-label-points=" + ce.labelPoints);
            ps.println("   event-label-color=" + ce.sLabelColor);
            ps.println("   event-label-style=" + ce.sLabelStyle);
            // The image line is left out when there is no image, and otherwise only the bare file
            // name is kept. This matches the archive entry names and lets resolveCAF place the
            // name in the clip-art folder when it is read from a .rcl file.
            if ((ce.imageFile != null) && (ce.imageFile.length() != 0) && (!ce.imageFile.equals("null"))) {
                ps.println("   event-image=" + extractFileName(ce.imageFile));
            }
            ps.println("   event-image-ver=" + ce.imageVerticalPos);
            ps.println("   event-image-hor=" + ce.imageHorizontalPos);
            ps.println("   event-icon-visible=" + ce.sIconVisible);
            ps.println("   event-image-width=" + ce.imageWidth);
            ps.println("   event-image-height=" + ce.imageHeight);

            for (int j = 0; j < ce.asLabel.length; j++) {
                // Only labels that are set are written, so on reload the unset slots of asLabel
                // are left untouched.
                if (ce.asLabel[j] != null) {
                    ps.println("   event-label-" + Integer.toString(j) + "=" + ce.asLabel[j]);
                }
            }

            ps.println("event-end");
            // Flushing after each event pushes buffered text into the zip entry; checkError below
            // flushes again and reports whether any write failed.
            ps.flush();
        }
        return !ps.checkError();
    }

    /**
     * Keeps the text after the last platform separator. For example, with "/" as separator,
     * "art/sun.png" gives j = 3 and returns "sun.png".
     */
    String extractFileName(String s) {
        String fs = System.getProperty("file.separator");
        int j = s.lastIndexOf(fs);
        if (j < 0) // if no separator found, then the string we have
        // *is* the image name.
        {
            return s;
        } else {
            return s.substring(j + 1);
        }
    }
}
