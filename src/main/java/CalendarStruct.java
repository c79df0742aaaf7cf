/*
 * Holds one appointment calendar: its file location, year and recipient name, page margins, and
 * font, colour, size, style and position settings for month, day and date text. It also holds its
 * list of CalendarEvent objects, an ImageStore and a TransactionStack. Every constructor creates
 * its own store and stack. cloneMe replaces the event list and the image store with copies, but
 * other references, such as the transaction stack and file fields, stay shared with the original.
 * printEventSummary builds a fixed-width report with setLength, locateEvent searches events by
 * name, and copyLayoutParametesFrom copies settings without touching events or images.
 */
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
* CalendarStruct holds the layout settings and the event list of one
* appointment calendar, and provides few methods of its own.
*/
public class CalendarStruct implements Serializable, Cloneable {
    
    public String cFolder=null;
    public String cFileName=null;
    /**
     * A File handle kept alongside the separate folder and file-name strings; none of the methods
     * here set it.
     */
    public File cFile = null;
    
    public int formatCode = 0;
   
    
    /**
     * Defaults to false, and none of the methods here change it.
     */
    public boolean hasDataBeenChanged = false;

    /**
     * Menu item tied to this calendar; cloneMe sets it to null so that a copy is not bound to the
     * original's item.
     */
    public JCheckBoxMenuItem cMenuItem;

    /**
     * Set from nextID by two of the constructors; the no-argument constructor leaves it at 0.
     */
    public int calendarID;

    public int        iYear = 2000;
    public String     sCalName = "(select recipient)";

    public int        iLeftMargin = 18, iRightMargin = 18, iTopMargin = 18, iBottomMargin = 25;

    /**
     * Colours are strings, given either as a name such as "blue" or as a bracketed triple like the
     * one in sMonthColor.
     */
    public String     sLineColor = "blue";
    public int        iMonthSpace = 54, iMonthMargin = 36;
    public String     sMonthPosition = "Left";
    public int        iMonthOffset = 5;
    public String     sMonthFont = "Comic Sans MS Bold";
    public int        iMonthPoints = 26;
    public String     sMonthColor = "[102,0,102]";
    public String     sMonthStyle = "P";
    public int        iDaySpace = 36, iDayMargin = 6;
    public String     sDayPosition = "Center";
    public int        iDayOffset = 5;
    public String     sDayFont = "Comic Sans MS";
    public int        iDayPoints = 16;
    public String     sDayColor = "[102,0,102]";
    public String     sDayStyle = "P";
    public int        iDateSpace = 10, iDateMargin = 6;
    public String    sDatePosition = "Left";
    public int        iDateOffset = 4;
    public String     sDateFont = "Comic Sans MS";
    public int        iDatePoints = 14;
    public String     sDateColor = "[102,0,102]";
    public String     sDateStyle = "Bold";

    /**
     * A raw Vector whose elements every method here casts to CalendarEvent, so adding any other
     * type leads to a ClassCastException when it is read.
     */
    public Vector     eventList = new Vector();

    public ImageStore   imStore;

    /**
     * Package-private, and cloneMe copies this reference rather than the stack itself, so a clone
     * shares it with the original.
     */
    TransactionStack trStack;

    
    //-----------------------------------------------------------------------------------
    //  Methods 
    //------------------------------------------------------------------------------------

    public CalendarStruct(){
        // Each constructor builds its own store and stack, so newly made calendars never share
        // them.
        imStore = new ImageStore();
        trStack = new TransactionStack();
    }

    public CalendarStruct(int nextID) {
        calendarID = nextID;
        imStore = new ImageStore();
        trStack = new TransactionStack();
    }

    
    public CalendarStruct(String fileNameProvided, String folderNameProvided, int nextID){
        cFileName=fileNameProvided;
        cFolder=folderNameProvided;
        calendarID=nextID;
        imStore = new ImageStore();
        trStack = new TransactionStack();
    }

    /**
    * Not implemented; always returns false.
    */
    public boolean readCalendarFromFile(){
        return false;
    }

    /**
    * Not implemented; always returns false.
    */
    public boolean writeCalendarToFile(){
        return false;
    }

    
    
    /**
     * Returns a copy of this calendar with its own event list (each event
     * cloned) and its own image store holding a copy of the image vector.
     * The menu item is not copied. Returns null if cloning fails.
     */
    public CalendarStruct cloneMe(){
        CalendarStruct copy;
        try {
            // Object.clone copies every field shallowly, so until the lines below replace them,
            // the copy shares the event list and the image store with the original.
            copy = (CalendarStruct) super.clone();
        } catch (CloneNotSupportedException e){
            System.out.println("Clone not supported exception");
            // Callers must handle a null result in place of a copy.
            return null;
        }
        // With a new Vector, adding or removing events on the copy leaves the original list
        // unchanged, and cloneMe on each event gives every copy its own label array.
        copy.eventList = new Vector();
        int count = eventList.size();
        for (int i=0; i<count; i++){
            CalendarEvent tempE = (CalendarEvent) eventList.elementAt(i);
            CalendarEvent tempEClone = tempE.cloneMe();
            copy.eventList.addElement(tempEClone);
        }
        copy.imStore = new ImageStore();
        // Cloning the Vector gives a new list holding the same image element objects.
        copy.imStore.setImageVector((Vector)imStore.getImageVector().clone());
        copy.cMenuItem = null;
        return copy;
    }
    
    /**
     * Prints a summary line for each event, starting at index 1 of the
     * event list, to the given stream.
     */
    public void printEventSummary(PrintStream ps){
        ps.println("EVENT SUMMARY FOR "+iYear+" for "+sCalName);
        ps.println("EVENT NAME               TYPE INCL  HIDE  LABEL                         CLIP ART");
        String line;
        int count = eventList.size();
        // With fewer than two events, only the two header lines and the footer are printed.
        for (int j=1; j<count; j++){
            CalendarEvent ev = (CalendarEvent)eventList.elementAt(j);
            // setLength fixes every column width; for example, an 8-character name is followed by
            // 17 blanks, filling 25 characters.
            line = setLength(ev.getName(),25);
            // Fixed holiday is tested before special day, so an event with both set is reported as
            // Fixed, the same precedence getActualDate uses.
            if (!ev.sFHoliday.equals("No")){
                line = line + "Fixed ";
            } else if (!ev.sSpecialDay.equals("No")) {
                line = line + "Mov.  ";
            } else {
                line = line + "Cust. ";
            }
            if (ev.isIncluded()) {
                line = line + "Yes   ";
            } else {
                line = line + "No    ";
            }
            if (ev.isHidden) {
                line = line + "Yes   ";
            } else {
                line = line + "No    ";
            }
            // Only the first label line is shown; a null label or image file prints as blanks, so
            // the columns stay aligned.
            line = line + setLength(ev.asLabel[0],30);
            line = line + setLength(ev.imageFile,20);
            ps.println(line);
        }
        ps.println("END OF EVENT SUMMARY");
    }

    /**
     * Returns exactly n characters when n minus the string's length is at most 32. Shorter strings
     * are padded with blanks; longer ones are cut to n-1 characters plus a space, so a
     * 27-character name at width 25 becomes 24 characters and a space.
     */
    String setLength(String s, int n) {
        if (s == null) {
            s = " ";
        }
        // Only 32 padding blanks exist, which bounds how much a short string can be widened; the
        // callers use widths of 25, 30 and 20.
        String blanks = "                                ";
        int length = s.length();
        if (length < n) {
            return s+blanks.substring(0,n - length);
        } else {
            return s.substring(0,n - 1) + " ";
        }
    }

    /**
     * Returns the index of the first event with the given name. Return -1 if
     * not found.
     */
    int locateEvent(String s){
        // A linear, case-sensitive search that starts at index 0, unlike the summary, and returns
        // the first match when names repeat; a null s throws NullPointerException at the equals
        // call.
        int count = eventList.size();
        for (int j=0; j<count; j++){
            CalendarEvent testEvent = (CalendarEvent)eventList.elementAt(j);
            if (s.equals(testEvent.getName())){
                return j;
            }
        }
        return -1;
    }
    

    /**
     *  This method copies layout parameters to this calendar object from
     *  another calendar.
     */
    void copyLayoutParametesFrom(CalendarStruct source){
        // The year and recipient name are copied along with the layout, while the events, images,
        // file fields and ID of this calendar are left unchanged.
        iYear = source.iYear;
        sCalName = source.sCalName;
        iLeftMargin = source.iLeftMargin;
        iRightMargin = source.iRightMargin;
        iTopMargin = source.iTopMargin;
        iBottomMargin = source.iBottomMargin;
        sLineColor = source.sLineColor;
        iMonthSpace = source.iMonthSpace;
        iMonthMargin = source.iMonthMargin;
        sMonthPosition = source.sMonthPosition;
        iMonthOffset = source.iMonthOffset;
        sMonthFont = source.sMonthFont;
        iMonthPoints = source.iMonthPoints;
        sMonthColor = source.sMonthColor;
        sMonthStyle = source.sMonthStyle;
        iDaySpace = source.iDaySpace;
        iDayMargin = source.iDayMargin;
        sDayPosition = source.sDayPosition;
        iDayOffset = source.iDayOffset;
        sDayFont = source.sDayFont;
        iDayPoints = source.iDayPoints;
        sDayColor = source.sDayColor;
        sDayStyle = source.sDayStyle;
        iDateSpace = source.iDateSpace;
        iDateMargin = source.iDateMargin;
        sDatePosition = source.sDatePosition;
        iDateOffset = source.iDateOffset;
        sDateFont = source.sDateFont;
        iDatePoints = source.iDatePoints;
        sDateColor = source.sDateColor;
        sDateStyle = source.sDateStyle;
    }
}
