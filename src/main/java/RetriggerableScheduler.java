import javax.swing.JOptionPane;

//    The scheduler waits on the provided Lockable by invoking
//            thisLock.suspend(0L);
//    Parameter of 0L means wait indefinitely.
//
//    thisLock.suspend() returns one of the following string values:
//    null                    The designated task is to be executed.
//    "shutdown"              This thread should terminate.
//    "resize"                Wait another suspendLength milliseconds before
//                            deciding, so rapid successive requests are
//                            collapsed into a single execution.
public class RetriggerableScheduler extends Thread {
    Lockable thisLock;
    boolean shutdown = false;
    String reply;
    long suspendLength;
    DesignatedTask myCustomer;

    public RetriggerableScheduler(Lockable providedLock, long delay, DesignatedTask identifiedCustomer) {
        thisLock = providedLock;
        suspendLength = delay;
        myCustomer = identifiedCustomer;
    }

    /**
     * The first wait happens before any work. The task only runs once suspend returns null.
     */
    @Override
    public void run() {
        reply = (String)thisLock.suspend(0L);
        while(!shutdown) {
            if(reply == null) {
                System.out.println("Now we do our work!!");
                myCustomer.designatedTask();
                reply = (String)thisLock.suspend(0L);
                continue;
            }
            if(reply.equals("shutdown")) {
                shutdown = true;
                continue;
            }
            if(reply.equals("resize")) {
                // A "resize" waits suspendLength instead of indefinitely. Each further "resize"
                // starts another wait, so a burst of requests ends in one task run.
                reply = (String)thisLock.suspend(suspendLength);
                continue;
            }
            JOptionPane.showMessageDialog(null, "Unrecognized return from thisLock.suspend");
        }
    }
}
