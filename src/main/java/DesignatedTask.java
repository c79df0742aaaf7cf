// Implemented by any class that can supply the task it
// represents as an Object.
// 

public interface DesignatedTask
{
	/**
	 * Returns Object, so callers cast it to the type they expect.
	 */
	public Object designatedTask();
}
