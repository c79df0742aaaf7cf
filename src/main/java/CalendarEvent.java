import java.io.Serializable;

/**
 * CalendarEvent contains information about one event within the calendar.
 * An event is either a fixed holiday, a moving (special) day, or a custom day.
 * This class is also responsible for displaying events in the event list,
 * generating dates for events in various years (using the JDate class), and
 * storing some user selected parameters controlling the display of the event
 * on the calendar.
 */
public class CalendarEvent implements Serializable, Cloneable {

    /**
     * The number of label lines an event can hold.
     */
    public static final int MAX_LABEL_LINES = 6;
    public String asLabel[];

    private boolean isSelected = false;
    private String name = "NEW EVENT TEMPLATE";
    public boolean isHidden = false;
    public int iMonth=0;       // used iff sFHoliday=="No" and sSpecialDay == "No"
    public int iDay=1;    // --ditto--
    public int iYear = 1900;

    public String sSpecialDay = "No";
    public String sFHoliday = "No";
    public String sLabel = "";
    public String labelVerticalPos = "Middle";
    public String labelHorizontalPos = "Left";
    public String sLabelFont = "Arial";
    public int labelPoints = 10;
    public String sLabelColor = "black";
    public String sLabelStyle = "P"; //default is plain
    public String imageFile = null;
    public String imageVerticalPos = "Bottom";
    public String imageHorizontalPos = "Right";
    public String sIconVisible = "Yes";
    public int imageWidth = 40;
    public int imageHeight = 40;
    
    //---------------------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------------------

    /**
     *
     * @param nameProvided
     */
    public CalendarEvent(String nameProvided){
        name=nameProvided;
        asLabel = new String[MAX_LABEL_LINES];
        // Every label line starts as null, and printEventSummary prints null as a blank.
        for (int i=0; i<MAX_LABEL_LINES; i++){
            asLabel[i] = null;
        }
    }

    /**
     * Shows the event name, prefixed with an X when the event is included.
     * @return Result of the conversion
     */
    @Override public String toString() {
        String result;
        // The prefix marks included events in the list display.
        if (isSelected){
            result = "X  ";
        } else {
            result = "    ";
        }
        return result + name;
    }

    /**
     * Returns a copy of this event with its own label array.
     * If cloning fails, a new event named "Copy of" the name is returned.
     */
    public CalendarEvent cloneMe(){
        CalendarEvent clone;
        try {
            // This shallow copy carries every other field, including selection and hidden state.
            clone = (CalendarEvent)super.clone();
        } catch (CloneNotSupportedException e){
            System.out.println("Clone not supported exception");
            // The fallback keeps none of the original's settings.
            return new CalendarEvent("Copy of "+name);
        }
        // The label array gets a fresh copy so editing one event's lines leaves the other's alone.
        // The strings themselves are shared, which is harmless because they are immutable.
        clone.asLabel = new String[MAX_LABEL_LINES];
        for (int i=0; i<MAX_LABEL_LINES; i++){
            clone.asLabel[i] = asLabel[i];
        }
        return clone;
    }

    /**
     * True when the event is included in the display list.
     */
    public boolean isIncluded(){
        return isSelected;
    }

    /**
     * Changes the state of isSelected.
     */
    public void setIncluded(boolean b) {
        isSelected = b;
    }
    /** Sets the event name */
    public void setName (String s){
        name = s;
    }
    /** Returns the event name */
    public String getName (){
        return name;
    }
    /**
     * Returns the actual date for this event on a specific year.
     * Fixed holidays and special days are resolved by JDate; custom days
     * are built from iMonth and iDay.
     */
    public JDate getActualDate(int year) throws DateNotAvailableException {
        // A fixed holiday takes precedence over a special day. "No" marks a type as unused, and
        // both fields must be non-null.
        if (!sFHoliday.equals("No")){
            return JDate.getFixedDate(sFHoliday,year) ;
        }
        else if (!sSpecialDay.equals("No")){   
            return JDate.getSpecialDate(sSpecialDay,year);
        }
        else {
            // iMonth and iDay are passed unchanged, so their numbering is whatever JDate expects.
            return new JDate(year, iMonth, iDay);
        }
    }
}
