import java.util.Comparator;

// CompareEventsDate compares two events and determines which should occur first.
// Events with no date in the current year are marked as not included.

public class CompareEventsDate implements Comparator {
	/**
	 * Used only when no year is given to the constructor; the year passed in always replaces it.
	 */
	int	currentYear = 2000;
	
	public CompareEventsDate(int setYear) {
		currentYear = setYear;
	}
	
	/**
	 * Events with no date in the year sort before dated events, and two undated events compare
	 * equal. Comparing has a side effect: any undated event is marked as not included.
	 */
	public int compare(Object obj1, Object obj2) throws ClassCastException { 
		
		JDate		date1 = null;
		JDate		date2 = null;   
		CalendarEvent ev1 = (CalendarEvent) obj1;   
		CalendarEvent ev2 = (CalendarEvent) obj2;
		boolean	errorLeft = false;
		boolean errorRight = false;
		
		try {
			date1 = ev1.getActualDate(currentYear);
		} catch(DateNotAvailableException e) {
			errorLeft = true;
			ev1.setIncluded(false);
		}
		try {
			date2 = ev2.getActualDate(currentYear);
		} catch (DateNotAvailableException e) {
			errorRight = true;
			ev2.setIncluded(false);
		}
		if(errorLeft) {
			if(errorRight) {
				return 0;
			} else {
				return -1;
			}
		}
		if(errorRight) return 1;
			
		
		return JDate.compareTo(date1, date2);                  

	}   

}
