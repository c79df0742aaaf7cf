/*
 * Orders CalendarEvent objects alphabetically by name, ignoring case, for sorting lists of events.
 */
import java.util.Comparator;

public class CompareEventsAlpha implements Comparator {

    public int compare(Object obj1, Object obj2) {
        CalendarEvent ev1 = (CalendarEvent) obj1;
        CalendarEvent ev2 = (CalendarEvent) obj2;
        int result = ev1.getName().compareToIgnoreCase(ev2.getName());
        return result;
    }
}
