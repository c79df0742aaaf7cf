public class Lockable{
//
// In order to use the Lockable class, a thread can be set up that 
// starts immediately and calls
//     yourLockable.suspend(interval);
// whereupon it will remain blocked for at most the specified interval,
// or until you call the signal method, which must be getting called by
// another thread (with the same reference, of course).     

//
    
    Object cachedObject;
    
    public Lockable(){
        }
    
    /**
     * Stores x and wakes every thread waiting in suspend.
     */
    public synchronized void signal(Object x){
        cachedObject = x;
        notifyAll();
        }
    /**
     * Returns the object passed to signal and clears it, or null if the interval passed with no
     * signal. A signal given before the call is returned at once. An interval of 0 waits without
     * limit. If interrupted, the cached object is returned without being cleared.
     */
    public synchronized Object suspend(long interval){
        try{
            if(cachedObject == null) wait(interval);
            Object xobjectToBeReturned = cachedObject;
            cachedObject = null;
            return xobjectToBeReturned; 
            }
        catch(InterruptedException e){
            return cachedObject;
            }
        }
    }
