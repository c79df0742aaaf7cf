// This Exception is thrown by the CalendarEvent class when
// someone requests a date for a specific year, and this event
// is not active in that year.
//

public class DateNotAvailableException extends java.lang.Exception
{
	public DateNotAvailableException() {
	}

	/**
	 * The message is passed to the Exception superclass.
	 */
	public DateNotAvailableException(String msg) {
		super(msg);
	}
}
