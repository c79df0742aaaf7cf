/*
 * Keeps a bounded undo/redo history for a calendar editor. It covers field edits and event changes
 * such as hide, delete, check-all and dialog apply/cancel, plus layout apply/cancel. Each change
 * becomes a Transaction, posted through postTransaction, which drops any redo tail, appends, trims
 * to the limit and refreshes the shared undo/redo buttons. Entries below the cursor TOS are
 * undoable and those from TOS upward are redoable; transactionUndo and transactionRedo move TOS
 * and restore values. The calendar, clip viewer and six buttons are static and shared by every
 * stack, and identifyUndoRedoButtons must run before any post or reset because both refresh those
 * buttons.
 */
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class TransactionStack 
{
  /**
   * Largest number of entries kept; posting a tenth entry removes index 0, so TOS goes from 10
   * back to 9.
   */
  private static final int     STACK_LIMIT  =  9;

  /**
   * Type codes; getUndoDescription treats codes above EVENT_EXCLUDE (11 and up) as component edits
   * when an affected object is present.
   */
  public static final int     EVENT_HIDE    =  1;
  public static final int     EVENT_DELETE  =  2;
  public static final int     EVENT_APPLY   =  4;
  public static final int     EVENT_CANCEL  =  3;
  public static final int     LAYOUT_APPLY  =  6;
  public static final int     LAYOUT_CANCEL =  7;
  public static final int     UNIFORMIZE    =  8;
  public static final int     EVENT_INCLUDE =  9;
  public static final int     EVENT_EXCLUDE = 10;
  // content changes
  public static final int     TEXT          = 11;
  public static final int     TEXT_COLOR    = 12;
  public static final int     TEXT_ICON     = 13;
  public static final int     LABEL         = 14;
  public static final int     COMBO         = 15;
  // check mark change
  public static final int     CHECK_ALL     = 21;
  public static final int     UNCHECK_ALL   = 22;

  // pointers to relevant objects
  private static RCalendar    theRCalendar;
  private static ClipViewer   theClipViewer;
  /**
   * Each button group of three gets the same enabled state and tooltip in updateUndoRedoStatus.
   */
  private static JButton      buttonUndo;
  private static JButton      buttonUndoLayout;
  private static JButton      buttonUndoEvent;
  private static JButton      buttonRedo;
  private static JButton      buttonRedoLayout;
  private static JButton      buttonRedoEvent;

  private static int groupNumber = 1;

  // static method to identify objects
  public static void identifyRCalendar(RCalendar c, ClipViewer cV)
  {
    // Static, so every stack instance uses this calendar and viewer in its cancel builders and
    // undo branches.
    theRCalendar = c;
    theClipViewer = cV;
  }

  public static void identifyUndoRedoButtons(JButton undo, JButton undoL, JButton undoE,
                                             JButton redo, JButton redoL, JButton redoE)
  {
    buttonUndo       = undo;
    buttonUndoLayout = undoL;
    buttonUndoEvent  = undoE;
    buttonRedo       = redo;
    buttonRedoLayout = redoL;
    buttonRedoEvent  = redoE; 
  }

  /**
   * True while transactionUndo or transactionRedo is running, and reported by isUndoRedoActive.
   */
  boolean undoRedoActive = false;

  /**
   * One history entry; what oldValue and newValue hold depends on type: field text as Strings for
   * content edits, event or calendar clones for apply/cancel entries.
   */
  private class
  Transaction
  {
    public int type          = 0;
    public String description= "";
    public Object affectedObject = null;
    public Object oldValue   = null;
    public Object newValue   = null;

    /**
     * Set only for hide, delete, check-all and event apply/cancel entries.
     */
    public CalendarStruct affectedCalendar = null;
    /**
     * Integer indices into affectedCalendar.eventList, filled only for CHECK_ALL and UNCHECK_ALL.
     */
    public Vector eventsModified           = null;

    int grouping = -1;

    Transaction(int t, String d, Object x, Object oV, Object nV)
    {
      type = t;
      description = d;
      affectedObject = x;
      oldValue = oV;
      newValue = nV;
    }
  }

 /**
  * Entries oldest first; TOS counts the applied ones, so indices 0..TOS-1 can be undone and
  * TOS..size-1 redone.
  */
 Vector vv;
 int TOS;

 /**
  * Text of a field before its edit, compared by buildItemTransaction with the text after it.
  */
 String previousContent;

 public TransactionStack()
 {
   vv = new Vector();
   TOS = 0;
   previousContent = "No previous content recorded.";
 }
  

 public void setPreviousFieldContent(String s)
 {
   previousContent = s;
 }

 /**
  * Undo is possible whenever at least one applied entry lies below the cursor.
  */
 public boolean undoSupported()
 {
   if (TOS > 0) return(true);
   else return(false);
 }


 /**
  * Redo is offered only when an entry sits at TOS and its type is none of the eight dialog, hide,
  * delete or check-all codes tested below.
  */
 public boolean redoSupported()
 {
   if (TOS < 0)
	{
       Stuff.forceStackTrace("TOS is negative");
       JOptionPane.showMessageDialog(null, "TOS is negative");
	}
   // Example: with 3 entries and TOS 3 nothing has been undone, so false.
   if (vv.size() <= TOS) return(false);
   int j = ((Transaction) vv.elementAt(TOS)).type;
   if (j==LAYOUT_APPLY || j==LAYOUT_CANCEL) return(false);
   if (j==EVENT_APPLY || j==EVENT_CANCEL) return(false);
   if (j==EVENT_HIDE || j==EVENT_DELETE) return(false);
   if (j==CHECK_ALL || j==UNCHECK_ALL) return(false);
   return(true);
 }


 public void updateUndoRedoStatus()
 {
     // Every undo button gets the same enabled state and tooltip, and so does every redo button; a
     // disabled group has its tooltip cleared.
     System.out.println("UPDATE_UNDO_REDO_STAT, TOS = "+TOS+" vvSize = "+vv.size());

     boolean uS = undoSupported();
	 boolean rS = redoSupported();
	 String uD = getUndoDescription();
	 String rD = getRedoDescription();
     buttonUndo.setEnabled(uS);
     buttonUndoLayout.setEnabled(uS);
	 buttonUndoEvent.setEnabled(uS);
	 if (uS)
	   {
         buttonUndo.setToolTipText(uD);
         buttonUndoLayout.setToolTipText(uD);
	     buttonUndoEvent.setToolTipText(uD);
       }
     else
       {
	     buttonUndo.setToolTipText(null);
         buttonUndoLayout.setToolTipText(null);
	     buttonUndoEvent.setToolTipText(null);
	   }
     buttonRedo.setEnabled(rS);
     buttonRedoLayout.setEnabled(rS);
	 buttonRedoEvent.setEnabled(rS);
	 if (rS)
	   {
         buttonRedo.setToolTipText(rD);
         buttonRedoLayout.setToolTipText(rD);
	     buttonRedoEvent.setToolTipText(rD);
       }
     else
       {
	     buttonRedo.setToolTipText(null);
         buttonRedoLayout.setToolTipText(null);
	     buttonRedoEvent.setToolTipText(null);
	   }
 }

 /**
  * The most recently applied entry sits at TOS-1; component edits are named by the component's
  * tooltip, others by their stored description.
  */
 public String getUndoDescription()
 {
   Transaction t = null;
   if (TOS <= 0) return(null);
   try
     {
	   t = (Transaction) vv.elementAt(TOS-1);
     }
   catch (Exception e)
     {
	    // An index failure here is reported on the console and in a dialog, and then ends the
	    // program.
	    System.out.println("\n AOOB in getUndoDescription: TOS = "+TOS+" vvSize = "+vv.size());
        JOptionPane.showMessageDialog(null, "AOOB in getUndoDescription");
		System.exit(1);
	 }
   // CHECK_ALL and UNCHECK_ALL entries carry no affected object, so they fall through to their
   // stored description.
   if (t.type > EVENT_EXCLUDE  && t.affectedObject != null) // text obj.
     {
	   JComponent jc = (JComponent) t.affectedObject;
	   return("Undo " + jc.getToolTipText());
	 }
   else
     return("Undo " + t.description);
 }

 public String getRedoDescription()
 {
   Transaction t = null;
   // Checking redoSupported first means only types that method accepts are read below.
   if (vv.size() <= TOS || redoSupported()==false) return(null); // nothing to redo
   try
     {
	   t = (Transaction) vv.elementAt(TOS);
     }
   catch (Exception e)
     {
	    System.out.println("\n AOOB in getRedoDescription: TOS = "+TOS+" vvSize = "+vv.size());
        JOptionPane.showMessageDialog(null, "AOOB in getUndoDescription");
		System.exit(1);
	 }
   // Codes up to EVENT_EXCLUDE use the stored description; higher codes use the affected
   // component's tooltip.
   if (t.type <= EVENT_EXCLUDE) 
     return("Undo " + t.description);
   else
     {
	   JComponent jc = (JComponent) t.affectedObject;
	   return("Redo " + jc.getToolTipText());
	 }
 }

 /**
  * Example: with 5 entries and TOS 3, removing at index 3 twice drops the two undone entries, then
  * the append gives 4 entries with TOS 4.
  */
 void postTransaction(Transaction t)
 {
   while(vv.size() > TOS)
     vv.removeElementAt(TOS);
   vv.add(t);
   TOS++;
   // Trimming from the front keeps TOS pointing just past the newest entry.
   while(vv.size() > STACK_LIMIT)
     {
	   vv.removeElementAt(0);
	   TOS--;
	 }
   updateUndoRedoStatus();
   System.out.println("In postTransaction, new stack size is "+TOS);
 }

 /**
  * A new Vector drops every entry, both undoable and redoable.
  */
 void reset()
 {
   System.out.println("Resetting undo/redo stack");
   vv = new Vector();
   TOS = 0;
   updateUndoRedoStatus();
 }


 /**
  * Matches exact class names only, so a subclass of these components yields null plus a warning. A
  * combo's selected item must be a String.
  */
 String extractValue(Object x)
 {
   String className = x.getClass().getName();
   if (className.equals("javax.swing.JTextField"))
     return(((JTextField) x).getText()); 
   if (className.equals("javax.swing.JTextArea"))
     return(((JTextArea) x).getText()); 
   if (className.equals("javax.swing.JLabel"))
     return(((JLabel) x).getText()); 
   if (className.equals("javax.swing.JComboBox"))
     return((String) ((JComboBox) x).getSelectedItem()); 
    System.err.println("Unknown class: " + className);
    return(null);
 }


 /**
  * Call before an edit so buildItemTransaction has the earlier text to compare.
  */
 void recordCurrent(Object x)
 {
   previousContent = extractValue(x);
 }
 String retrieveCurrent()
 {
   return(previousContent);
 }


 /**
  *A transaction is created.  Undo/redo transaction data is stored in strings.
**/

 public void buildItemTransaction(Object x, int type)
 {
   String newContent = extractValue(x);
   System.out.println("In buildItemTransaction, type = "+type+" Old= "+previousContent+
                      " New= "+newContent);
   // Unchanged text posts nothing; a null new value never equals, so it is posted.
   if (previousContent.equals(newContent)) return;
   // The component's tooltip becomes the description, so x must be a JComponent.
   Transaction t
      = new Transaction(type, ((JComponent) x).getToolTipText(), 
			                  x, previousContent, newContent);
   postTransaction(t);
 }

 /**
  * No values are stored; undo only clears the event's hidden flag and redraws the calendar.
  */
 public void buildHideTransaction(Object x, CalendarStruct cs)
 {
   CalendarEvent e = (CalendarEvent) x;
   Transaction t = new Transaction(EVENT_HIDE, "Hide event " + e.getName(),
			                       x, null, null);
   t.affectedCalendar = cs;
   postTransaction(t);
 }

 /**
  * Undo appends the event to the end of eventList rather than its former position.
  */
 public void buildDeleteTransaction(Object x, CalendarStruct cs)
 {
   CalendarEvent e = (CalendarEvent) x;
   Transaction t = new Transaction(EVENT_DELETE, "Delete event " + e.getName(),
			                       x, null, null);
   t.affectedCalendar = cs;
   postTransaction(t);
 }

 /**
  *For a check all or uncheck all operation, we have to store the affected events
  *Argument 'evAffected' contains indices (objects Integers) of events in calendar cs
**/

 public void buildCheckAllTransaction(boolean checkAll, CalendarStruct cs,
                                      Vector evAffected)
 {
   Transaction t;
   if (checkAll) t = new Transaction(CHECK_ALL, "Check All", null, null, null);
   else t = new Transaction(UNCHECK_ALL, "Uncheck All", null, null, null);
   t.affectedCalendar = cs;
   // The caller's Vector is stored by reference, not copied, and undo reads it later.
   t.eventsModified = evAffected;
   if (checkAll) System.out.println("Checking the following events:");
   else System.out.println("UnChecking the following events:");
   int numAffected = evAffected.size();
   // Only logs names, but an index outside eventList throws here before anything is posted.
   for (int k=0; k<numAffected; k++)
     {
       int target = ((Integer) evAffected.elementAt(k)).intValue();
       CalendarEvent ce = (CalendarEvent) cs.eventList.elementAt(target);
       System.out.println("   "+ce.getName());
     }
   postTransaction(t);
 }


 /**
  *The event x is cloned to keep its state before the changes
  *We need to know which calendar -- which event is being modified
**/

 public void buildEventApplyTransaction(CalendarEvent x, CalendarStruct c)
 {
   System.out.println("In buildEventApplyTransaction, event "+ x.getName());
   // The clone holds the event's state before the changes; undo puts it back at the event's index
   // in the list.
   CalendarEvent ev = x.cloneMe();
   Transaction t = new Transaction(EVENT_APPLY, 
                                   "changes made to event " + ev.getName(),
			                       x, ev, null);
   t.affectedCalendar = c;
   postTransaction(t);
 }


/**
 *The edited dialog contents are saved into a clone of the event
**/

 public void buildEventCancelTransaction(CalendarEvent x, CalendarStruct c)
 {
   System.out.println("In buildEventCancelTransaction, event "+ x.getName());
   // The clone receives the edits the cancel discarded and is stored as newValue, so undo can
   // reload the dialog with them.
   CalendarEvent xClone = x.cloneMe();  
   theRCalendar.SaveEventDialog(xClone); // all changes from dialog -> xClone
   Transaction t = new Transaction(EVENT_CANCEL, 
                                   "Cancel editing of event " + x.getName(),
			                       x, null, xClone);
   t.affectedCalendar = c;
   postTransaction(t);
 }


 public void buildLayoutApplyTransaction(CalendarStruct c)
 {
   System.out.println("In buildLayoutApplyTransaction for calendar "+ c.cFileName);
   // Snapshot taken before the layout changes; undo copies its layout parameters back into the
   // calendar.
   CalendarStruct cOld = c.cloneMe();
   Transaction t = new Transaction(LAYOUT_APPLY,
                                  "changes to " + c.cFileName,
			                      c, cOld, null);
   postTransaction(t);
 }

 public void buildLayoutCancelTransaction(CalendarStruct c)
 {
   System.out.println("In buildLayoutCancelTransaction for calendar "+ c.cFileName);
   // Receives the unsaved layout panel values, which undo reloads into the panel.
   CalendarStruct cNew = c.cloneMe(); 
   theRCalendar.SaveLayoutPanel(cNew); // all changes from dialog -> cNew
   Transaction t = new Transaction(LAYOUT_CANCEL, 
                                   "cancel editing of layout for calendar " + c.cFileName,
			                       c, null, cNew);
   postTransaction(t);
   System.out.println("  Calendar 'cNew' in transaction for "+cNew.sCalName);
 }


 /**
  * Empty, so no UNIFORMIZE entry is ever created here.
  */
 public void buildUniformizeTransaction(Object x, Object y)
 {

 }

 /**
  * Moves TOS down before restoring, so the undone entry becomes the redo candidate; returns false
  * only when no entry is applied.
  */
 public boolean transactionUndo()
 {
   Stuff.forceStackTrace("transaction undo");
   undoRedoActive = true;
   System.out.println("\nEntering Undo: TOS = "+TOS+" vvSize = "+vv.size());
   if (TOS < 1)
     {
	  System.err.println("Attempt to undo transaction when stack is empty");
	  return(false);
      }
   String s = null;
   String oldValueClass = null;
   Transaction thisT = (Transaction) vv.elementAt(TOS - 1);
   System.out.println("    Undoing transaction of type " +thisT.type);
   // Decrementing before the switch leaves the entry at TOS for redo even if a branch below
   // throws.
   TOS--;
   System.out.println("Undoing transaction of type " +thisT.type);
   Object thisObject = thisT.affectedObject;
   // Only a String oldValue becomes s, the text restored by the content cases; clones leave s
   // null.
   if (thisT.oldValue != null)
    {
      oldValueClass = thisT.oldValue.getClass().getName();
      if (oldValueClass != null) 
	  {
       if (oldValueClass.equals("java.lang.String"))
	    {
         s = (String) thisT.oldValue; 
         System.out.println("oldValue is the string "+s); 
        }
      else
          System.out.println("oldValue is of class "+oldValueClass); 
      }
      
   }
    CalendarEvent thisEvent;
    CalendarStruct cs;
   switch (thisT.type)
     {
	  case EVENT_HIDE:
	       thisEvent = (CalendarEvent) thisObject;
	       thisEvent.isHidden = false;
	       theRCalendar.RebuildAllEventDisplays(thisT.affectedCalendar);
	       break;
	  case EVENT_DELETE:
           thisEvent = (CalendarEvent) thisObject;
           thisT.affectedCalendar.eventList.addElement(thisEvent);
	       theRCalendar.RebuildAllEventDisplays(thisT.affectedCalendar);
		   break;
	  case EVENT_CANCEL:
	       cs = thisT.affectedCalendar;
	       thisEvent = (CalendarEvent) thisObject;
	       // The event is found again by name because its index may have changed since the cancel.
	       int iEVE = cs.locateEvent(thisEvent.getName());
           theRCalendar.indexOfEventBeingEdited = iEVE;
	       theRCalendar.LoadEventDialog((CalendarEvent) thisT.newValue); 
		   cs.trStack.reset(); // forbit any further undo/redo operations
		   buttonUndo.setVisible(false);
	       buttonRedo.setVisible(false);
	       theRCalendar.refToEventDialog.show(); // go back to event dialog
		   break;
	  case EVENT_APPLY:
	       cs = thisT.affectedCalendar;
	       thisEvent = (CalendarEvent) thisObject;
	       // The index is looked up before the list entry is replaced. The dialog is loaded with
	       // the current event, and then the pre-change clone takes its slot in eventList.
	       int k = cs.locateEvent(thisEvent.getName());
           theRCalendar.indexOfEventBeingEdited = k;
	       theRCalendar.LoadEventDialog(thisEvent); 
	       cs.trStack.reset();
           cs.eventList.removeElementAt(k);
           cs.eventList.insertElementAt(thisT.oldValue,k);
	       buttonUndo.setVisible(false);
	       buttonRedo.setVisible(false);
	       theRCalendar.refToEventDialog.show(); // go back to event dialog
		   break;
	  case LAYOUT_APPLY:
	       cs = (CalendarStruct) thisT.affectedObject;
	       theRCalendar.LoadLayoutPanel(cs);
	       // The panel is loaded from the current calendar first, and then its layout parameters
	       // are rolled back to the snapshot.
	       cs.copyLayoutParametesFrom((CalendarStruct) thisT.oldValue);
	       cs.trStack.reset();
	       buttonUndo.setVisible(false);
	       buttonRedo.setVisible(false);
	       theRCalendar.refToLayoutDialog.show(); // go back to layout dialog
		   break;
	  case LAYOUT_CANCEL:
	       cs= (CalendarStruct) thisT.affectedObject;
	       // Reloads the panel with the edits that the cancel discarded, so the user can continue
	       // editing them.
	       theRCalendar.LoadLayoutPanel((CalendarStruct) thisT.newValue); 
		   cs.trStack.reset(); // forbit any further undo/redo operations
		   buttonUndo.setVisible(false);
	       buttonRedo.setVisible(false);
	       theRCalendar.refToLayoutDialog.show(); // go back to layout dialog
		   break;
      case TEXT:
	    ((JTextComponent) thisObject).setText(s);
	    break;
      case TEXT_COLOR:
	     JTextField tf = (JTextField) thisObject;
	     tf.setText(s); // previousValue
	     // Text colour is recomputed from the restored text.
	     tf.setForeground(Stuff.figureColor(s));
	     break;
      case TEXT_ICON:
	     tf = (JTextField) thisObject;
	     tf.setText(s);
	     // The restored text is used as an icon name in the current calendar's image store, and
	     // the result is painted into the clip viewer.
	     ImageIcon icon = theRCalendar.currentCalendar.imStore.getIcon(s);
	     Stuff.PaintClipArt(theClipViewer, icon);
	     break;
      case LABEL:
	    ((JLabel) thisObject).setText(s);
	    break;
      case COMBO:
	    ((JComboBox) thisObject).setSelectedItem(s);
	    break;
      case CHECK_ALL:  
      case UNCHECK_ALL:  
           System.out.println("Attempting undo of check all or uncheck all.");
           try
           {
             // Each recorded event gets the opposite state, e.g. undoing CHECK_ALL calls
             // setIncluded(false); a failure is only printed, and TOS stays decremented.
             boolean action;
             if (thisT.type == CHECK_ALL) action = true;
             else action = false;
             cs = thisT.affectedCalendar;
             Vector v = thisT.eventsModified; // indices events affected
             int N = v.size();
             for (int j=0; j<N; j++)
             {
               int evtNum = ((Integer) v.elementAt(j)).intValue();
               CalendarEvent evt = (CalendarEvent) cs.eventList.elementAt(evtNum);
               System.out.println("Undoing check/uncheck "+action+" Operation # = "+j+
                           "Event affected is "+evt.getName());
               evt.setIncluded(!action);
             }
           }
           catch (Exception ex)
           {
             ex.printStackTrace(System.out);
           }
	     
      default: break;
        
     }
   // Focus returns to the edited component for content edits; other entries skip this block.
   if (thisObject instanceof JComponent)
     {
     try
        {
          ((JComponent) thisObject).requestFocus();
        }
     catch (ClassCastException e) {}
	 catch (Exception e2) 
       {
         e2.printStackTrace(System.out);
       }
     }
   System.out.println("Finished UNDO, TOS = "+TOS+" vvSize = "+vv.size());
   updateUndoRedoStatus();
   undoRedoActive = false;
   return(true);
 }

 /**
  * Applies the entry at TOS and then moves the cursor up; returns false when nothing has been
  * undone.
  */
 public boolean transactionRedo()
 {
   undoRedoActive = true;
   System.out.println("\nEntering Redo: TOS = "+TOS+" vvSize = "+vv.size());
   if (TOS >= vv.size())
     {
	  System.err.println("Attempt to redo transaction when none have been undone");
	  return(false);
      }
   Transaction thisT = (Transaction) vv.elementAt(TOS);
   Object thisObject = thisT.affectedObject;
   // For content entries newValue holds the text captured after the edit.
   String s = (String) thisT.newValue;
   switch (thisT.type)
     {
      case TEXT:
        ((JTextComponent) thisObject).setText(s);
        break;
      case TEXT_COLOR:
    	JTextField tf = (JTextField) thisObject;
        tf.setText(s); 
        tf.setForeground(Stuff.figureColor(s));
        break;
      case TEXT_ICON:
        ((JTextField) thisObject).setText(s);
	    ImageIcon icon = theRCalendar.currentCalendar.imStore.getIcon(s);
	    Stuff.PaintClipArt(theClipViewer, icon);
	    break;
      case LABEL:
        ((JLabel) thisObject).setText(s);
        break;
      case COMBO:
	    ((JComboBox) thisObject).setSelectedItem(s);
	    break;
      default: break;
     }
   // Incrementing after applying moves the entry back to the undoable side.
   TOS++;
   // A non-component affected object fails the cast and silently skips the focus request.
   try
     {
       ((JComponent) thisObject).requestFocus();
     }
   catch (ClassCastException e) {}
   System.out.println("Finished REDO, TOS = "+TOS+" vvSize = "+vv.size());
   updateUndoRedoStatus();
   undoRedoActive = false;
   return(true);
 }

 public boolean isUndoRedoActive()
 {
   return(undoRedoActive);
 }

}
