/**
 * Checked exception, so callers must catch or declare it.
 */
public class BadDataException extends Exception {

    /**
     * Creates a new instance of <code>BadDataException</code> without detail message.
     */
    public BadDataException() {
    }


    /**
     * Constructs an instance of <code>BadDataException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public BadDataException(String msg) {
        super(msg);
    }
}
