/**This simple class serves as a container on which
 * the number in the placard can be updated
 * For example, if the user moves an event forward, so
 * that not only does its date change, but so does
 * therefore its position in the eventList, this can
 * be used by the in-hand invocator to learn something
 * about the new position within the vector.*/
public class IndexBox{
    public int value;
    public IndexBox(int j){value = j;}}
