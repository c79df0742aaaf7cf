/*
 * Modal dialog plus the routine that brings a calendar's event names in line with the standard
 * holiday lists in JDate. processHolidayNames makes two passes over the CalendarStruct event list.
 * The first normalizes events already flagged as holidays. The second offers to turn recognized
 * custom events into holidays, showing this dialog and reading the button code left in result. Two
 * boolean arrays, one per JDate list, record which holidays now have an event, and each one still
 * unmarked is appended as an excluded clone of the first event. isStandard, findStandard and
 * setUpHoliday share one code scheme: an index into fixedDays, or 100 plus an index into
 * specialDays.
 */
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class StandardizeHolidayNames extends JDialog {

  /**
   * Answer code of the last dialog: 1 Yes, 2 Yes to All, 3 No, 4 No to All, and 0 when the window
   * was closed without an answer.
   */
  int result=0;
  
  /** Creates new form StandardizeHolidayNames */
  public StandardizeHolidayNames(Frame parent) {
    // The dialog is modal, so show() in processHolidayNames blocks until a button handler or
    // closeDialog hides it.
    super(parent, true);
    initComponents();
    setTitle("Decide about a custom event.");
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    statementLine = new javax.swing.JLabel();
    jLabel2 = new javax.swing.JLabel();
    jLabel3 = new javax.swing.JLabel();
    jPanel1 = new javax.swing.JPanel();
    bYes = new javax.swing.JButton();
    bYesAll = new javax.swing.JButton();
    bNo = new javax.swing.JButton();
    bNoAll = new javax.swing.JButton();
    
    getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));
    
    // Closing only hides the dialog, and result keeps whatever value it had; processHolidayNames
    // resets it to 0 before each show.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });
    
    statementLine.setText("Statement goes here.");
    getContentPane().add(statementLine);
    
    jLabel2.setText("Do you want to convert it to this holiday?");
    getContentPane().add(jLabel2);
    
    // The blank text gives a spacer row between the question and the buttons.
    jLabel3.setText("     ");
    getContentPane().add(jLabel3);
    
    // Two-by-two grid with 10-pixel gaps, filled row by row: Yes and Yes to All on top, No and No
    // to All below.
    jPanel1.setLayout(new java.awt.GridLayout(2, 2, 10, 10));
    
    bYes.setText("Yes");
    // Answers come from mouse clicks through MouseAdapter rather than action listeners, so a
    // button activated from the keyboard sets no code and leaves the dialog open.
    bYes.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        clickYes(evt);
      }
    });
    
    jPanel1.add(bYes);
    
    bYesAll.setText("Yes to All");
    bYesAll.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        clickYesAll(evt);
      }
    });
    
    jPanel1.add(bYesAll);
    
    bNo.setText("No");
    bNo.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        clickNo(evt);
      }
    });
    
    jPanel1.add(bNo);
    
    bNoAll.setText("No to All");
    bNoAll.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        clickNoAll(evt);
      }
    });
    
    jPanel1.add(bNoAll);
    
    getContentPane().add(jPanel1);
    
    pack();
  }//GEN-END:initComponents

  /**
   * Each of the four handlers stores its code and hides the dialog, which lets the blocked show()
   * call return.
   */
  private void clickNoAll(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clickNoAll
    result=4;
    setVisible(false);
  }//GEN-LAST:event_clickNoAll

  private void clickNo(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clickNo
    result=3;
    setVisible(false);
  }//GEN-LAST:event_clickNo

  private void clickYesAll(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clickYesAll
    result=2;
    setVisible(false);
  }//GEN-LAST:event_clickYesAll

  private void clickYes(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_clickYes
    result=1;
    setVisible(false);
  }//GEN-LAST:event_clickYes
  
  /** Closes the dialog */
  private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    setVisible(false);
  }//GEN-LAST:event_closeDialog
  
  /**
   * Compares by exact, case-sensitive match against the JDate lists. Returns the fixedDays index,
   * or 100 plus the specialDays index, or -1; a name equal to specialDays[3] gives 103. The two
   * ranges stay apart only while fixedDays has fewer than 100 entries.
   */
  private int isStandard(String s) {
    int N=JDate.fixedDays.length;
    int j;
    for (j=0; j<N; j++)
      if (s.equals(JDate.fixedDays[j])) return j;
    N=JDate.specialDays.length;
    for (j=0; j<N; j++)
      if (s.equals(JDate.specialDays[j])) return j + 100;
    return -1;
  }

  /**
   * Maps a loose name to a canonical holiday name using the first rule that matches the lowercased
   * text, or returns null when no rule matches. Order matters: "All Souls" hits the "all" rule
   * first and becomes "All Saints' Day".
   */
  private String findStandard(String s) {
    String test=s.toLowerCase();
    if (test.startsWith("all")) return "All Saints' Day";
    if (test.startsWith("april")) return "April Fools' Day";
    if (test.startsWith("armed")) return "Armed Forces Day";
    if (test.startsWith("af")) return "Armed Forces Day";
    if (test.startsWith("cinco")) return "Cinco de Maio";
    if (test.startsWith("armed")) return "Armed Forces Day";
    if (test.startsWith("flag")) return "Flag Day";
    if (test.startsWith("friend")) return "Friendship Day";
    if (test.startsWith("lincoln")) return "Lincoln's Birthday";
    // Matches "year" and "eve" anywhere in the text, so "Eve of the New Year" also gives "New
    // Year's Eve".
    if (test.indexOf("year")>=0 && test.indexOf("eve")>=0) return "New Year's Eve";
    if (test.startsWith("nurse")) return "Nurse's Day";
    if (test.startsWith("armed")) return "Armed Forces Day";
    // Tested on the original text rather than the lowercased copy, so "UN Day" matches but "un
    // day" does not.
    if (s.startsWith("UN")) return "United Nations Day";
    if (test.startsWith("vet")) return "Veterans Day";
    if (test.startsWith("wash")) return "Washington's Birthday";

    // Daylight names split on "end" or a "2": "DST 2" lowercases to "dst 2", contains "2" and
    // gives "Daylight Time Ends", while "DST start" gives "Daylight Time Begins".
    if (test.startsWith("dst") || test.startsWith("daylight")) {
      if (test.indexOf("end")>=0 || test.indexOf("2")>=0) return "Daylight Time Ends";
      return "Daylight Time Begins";
    }

    // Same pattern: "eid 2" or any name containing "adha" gives "Eid al-Adha", and a bare "Eid"
    // gives "Eid al-Fitr".
    if (test.startsWith("eid")) {
      if (test.indexOf("adha")>=0 || test.indexOf("2")>=0) return "Eid al-Adha";
      return "Eid al-Fitr";
    }

    if (test.startsWith("election")) return "Election Day";
    if (test.startsWith("good")) return "Good Friday";
    if (test.startsWith("mlk")) return "M. L. King Day";
    // Names starting with "palma" are kept out of the Palm Sunday rule.
    if (test.startsWith("palm") && !test.startsWith("palma")) return "Palm Sunday";
    if (test.startsWith("ramadan")) return "Start of Ramadan";
    if (test.startsWith("chinese")) return "Chinese New Year";
    if (test.startsWith("cd")) return "Columbus Day";
    if (test.startsWith("yk")) return "Yom Kippur";
    if (test.startsWith("earth d")) return "Earth Day";
    if (test.startsWith("rosh h")) return "Rosh Hoshanna";
    if (test.startsWith("rash h")) return "Rosh Hoshanna";
    if (test.startsWith("advent")) return "Start of Advent";
    if (test.startsWith("grandparent")) return "Grandparent's Day";
    if (test.startsWith("father")) return "Father's Day";
    if (test.startsWith("mother")) return "Mother's Day";
    if (test.startsWith("president")) return "Presidents' Day";
    return null;
  }

  /**
   * Changes c in place: it renames and reflags events, removes replaced ones, appends missing
   * holidays, forces formatCode to 1 and sets hasDataBeenChanged whenever something changed. It
   * can show a message box for each unrecognized holiday and a dialog for each recognized custom
   * event.
   */
  public void processHolidayNames(CalendarStruct c) {
    c.printEventSummary(System.out);
    /*
    Algorithm is:
      each event which is "holiday" or "special"
        if its name is standard, set it up and mark it found
        else if it has related words, convert it to that standard and mark it found
        else set it to custom and tell the user
      each event which is "custom"
        if it is not recognized and has no related words
          do nothing
        else
          ask the user whether to convert it to the standard holiday
          if yes
              mark any existing event with that name for deletion
              convert it and mark the holiday as found
      remove the events marked for deletion
      for each holiday not found
          install it as an excluded event
      if the format is not 1, set it to 1
    */
    Vector eList=c.eventList;
    // Taken before anything is appended; passes 1 and 2 only rename entries, so the size stays N
    // until the deletion loop.
    int N=eList.size();

    int nFixed=JDate.fixedDays.length;
    int nMoveable=JDate.specialDays.length;
    // One flag per JDate holiday, set by setUpHoliday once some event stands for it; the last two
    // loops add the holidays whose flag was never set.
    boolean markFixed[]=new boolean[nFixed];
    boolean markMoveable[]=new boolean[nMoveable];
    
    int j;
    for (j=0; j<nFixed; j++) markFixed[j]=false;
    for (j=0; j<nMoveable; j++) markMoveable[j]=false;

    for (j=0; j<N; j++) {
      CalendarEvent e=(CalendarEvent) eList.elementAt(j);
      String eName=e.getName();
      // Pass 1 only takes events flagged as a fixed holiday or a special day; events with both
      // flags "No" are custom and wait for pass 2.
      if (e.sFHoliday.equals("No") && e.sSpecialDay.equals("No")) continue;
      System.out.println("SHN: Processing 'Holiday' event named "+eName);
      int nameResult=isStandard(eName);
      if (nameResult>=0) {
        System.out.println("SHN: "+nameResult+" and "+eName+" to setUpHoliday(A)");
        setUpHoliday(c,e,markFixed,markMoveable,nameResult,eName);
      } else {
        // Set for any non-standard holiday name, whether the event is renamed or turned into a
        // custom event.
        c.hasDataBeenChanged=true;
        String altName=findStandard(eName);
        System.out.println("SHN: Unrecognized name: "+eName+" findStandard returned "+altName);
        if (altName==null) {
          // Clearing both flags makes it a custom event, so pass 2 sees it again; since its name
          // is neither standard nor matched by findStandard, pass 2 asks nothing about it.
          e.sFHoliday="No"; e.sSpecialDay="No";
          JOptionPane.showMessageDialog(null, "The event "+eName
              +" is unrecognized and has been converted to a Custom Event.");
        } else {
          int nameResult2=isStandard(altName);
          System.out.println("SHN: "+nameResult2+" and "+altName+" to setUpHoliday(B)");
          setUpHoliday(c,e,markFixed,markMoveable,nameResult2,altName);
        }
      }
    }

    System.out.println("SHN: End of Pass 1");
    
    boolean yesToAll=false, noToAll=false;
    for (j=0; j<N; j++) {
      boolean eventPresent=false;
      CalendarEvent e=(CalendarEvent) eList.elementAt(j);
      String eName=e.getName();
      // The opposite filter to pass 1: only custom events, including those pass 1 just converted.
      if (!e.sFHoliday.equals("No") || !e.sSpecialDay.equals("No")) continue;
      System.out.println("SHN: Processing 'Custom' event named "+eName);
      int nameResult=isStandard(eName);
      System.out.println("    nameResult = "+nameResult);
      String altName=findStandard(eName);
      System.out.println("    altName = "+altName);


      // Only custom events with a standard name or a findStandard match lead to a question.
      // useName is the exact name when it is standard, else the canonical one.
      if (nameResult>=0 || altName!=null) {
        String useName;
        if (nameResult<0) useName=altName;
        else useName=eName;
        System.out.println("SHN: eName, altName, useName are: "+eName+" "+altName+" "+useName);
        int nameResult2=isStandard(useName);
        System.out.println("    nameResult2 = "+nameResult2);
        // Decodes the isStandard scheme: below 100 is a fixedDays index, 100 and above a
        // specialDays index.
        if (0<=nameResult2 && nameResult2<100) {
          if (markFixed[nameResult2]) eventPresent=true;
        } else if (nameResult2>=100) {
          if (markMoveable[nameResult2-100]) eventPresent=true;
        } else System.err.println("Internal error B in standardizeHolidayNames");

        boolean decision;
        String message;

        if (altName==null)
          message="The custom event "+eName+" appears to be a recognized holiday.";
        else message="The custom event "+eName+" appears to be the holiday "+altName+".";

        // After Yes to All or No to All, the remaining custom events are decided without showing
        // the dialog.
        if (yesToAll) decision=true;
        else if (noToAll) decision=false;
        else {
          statementLine.setText(message);
          // Resizes the dialog to fit the new message text.
          pack();
          // Closing the window leaves result at 0, which counts as No to All, whatever was
          // answered before.
          result=0;
          this.show();
          if (result==1) decision=true;
          else if (result==2) {decision=true; yesToAll=true;}
          else if (result==3) decision=false;
          else {decision=false; noToAll=true;}
        }


        if (decision) {
          c.hasDataBeenChanged=true;
          // The temporary name keeps the search below from finding e itself. It differs from the
          // eight-star deletion marker, so e is not removed, and setUpHoliday gives it useName
          // again.
          e.setName("***************");
          // Any existing event already named useName is replaced by this one: it gets the deletion
          // marker and is removed in the next loop.
          int jj=findEventWithGivenName(eList,useName);
          if (jj>=0) {
            CalendarEvent eventToBeZapped=(CalendarEvent) eList.elementAt(jj);
            eventToBeZapped.setName("********");
            System.out.println("    Old event "+useName+" marked for deletion.");
          }
          System.out.println("SHN: "+nameResult2+" and "+useName+" to setUpHoliday(C)");
          setUpHoliday(c,e,markFixed,markMoveable,nameResult2,useName);
        }
      }
    }
    
    // Runs backwards so that removing an element does not shift the ones still to be checked.
    for (j=N-1; j>=0; j--) {
      CalendarEvent eventToBeZapped=(CalendarEvent) eList.elementAt(j);
      String eName=eventToBeZapped.getName();
      if (eName.equals("********")) {
        eList.removeElementAt(j);
        c.hasDataBeenChanged=true;
      }
    }
    
    // Each holiday that no event claimed is added as an excluded copy of the first event, which
    // requires at least one event in the list to clone.
    for (j=0; j<nFixed; j++)
      if (!markFixed[j]) {
        c.hasDataBeenChanged=true;
        CalendarEvent dummyEvent=((CalendarEvent) eList.elementAt(0)).cloneMe();
        setUpHoliday(c,dummyEvent,markFixed,markMoveable,j,JDate.fixedDays[j]);
        dummyEvent.setIncluded(false);
        // Clears all the labels, then shows the holiday name in the first.
        for (int i=0; i<CalendarEvent.MAX_LABEL_LINES; i++) dummyEvent.asLabel[i]=null;
        dummyEvent.asLabel[0]=JDate.fixedDays[j];
        eList.add(dummyEvent);
        System.out.println("SHN: Installed fixed holiday "+JDate.fixedDays[j]);
      }
    for (j=0; j<nMoveable; j++)
      if (!markMoveable[j]) {
        c.hasDataBeenChanged=true;
        CalendarEvent dummyEvent=((CalendarEvent) eList.elementAt(0)).cloneMe();
        // Passes j+100 so that setUpHoliday takes the special-day branch.
        setUpHoliday(c,dummyEvent,markFixed,markMoveable,j+100,JDate.specialDays[j]);
        dummyEvent.setIncluded(false);
        for (int i=0; i<CalendarEvent.MAX_LABEL_LINES; i++) dummyEvent.asLabel[i]=null;
        dummyEvent.asLabel[0]=JDate.specialDays[j];
        eList.add(dummyEvent);
        System.out.println("SHN: Installed moveable holiday "+JDate.specialDays[j]);
      }
    if (c.formatCode!=1) {
      c.hasDataBeenChanged=true;
      c.formatCode=1;
    }
    c.printEventSummary(System.out);
  }
  
  /**
   * Linear search by exact name; returns the first matching index, or -1.
   */
  int findEventWithGivenName(Vector eList, String useName) {
    int N=eList.size();
    for (int j=0; j<N; j++) {
      CalendarEvent e=(CalendarEvent) eList.elementAt(j);
      if (e.getName().equals(useName)) return j;
    }
    return -1;
  }

  /**
   * Renames e to eName and sets one of its two flags to that name and the other to "No". It also
   * marks the holiday in markF or markM according to nR (see isStandard). hasDataBeenChanged is
   * set only when the flags differ from before.
   */
  void setUpHoliday(CalendarStruct c, CalendarEvent e,
                    boolean[] markF, boolean[] markM,
                    int nR, String eName) {

    // Saved before the change so that the comparison below can tell whether the flags actually
    // changed.
    String oldFHoliday=e.sFHoliday;
    String oldSpecialDay=e.sSpecialDay;

    // Done before the try, so the rename stays even when nR is out of range.
    e.setName(eName);
    try {
      if (nR<100) {
        markF[nR]=true;
        e.sFHoliday=eName; e.sSpecialDay="No";
      } else {
        markM[nR-100]=true;
        e.sFHoliday="No"; e.sSpecialDay=eName;
      }
      if(!oldFHoliday.equals(e.sFHoliday)
            || !oldSpecialDay.equals(e.sSpecialDay))
       c.hasDataBeenChanged=true;
    } catch (IndexOutOfBoundsException evt) {
      // An nR outside both arrays, such as -1 taking the fixed branch, throws before any flag is
      // assigned, so the flags stay unchanged and the error is shown and printed.
      JOptionPane.showMessageDialog
          (null,"AIOB exception in setUpHoliday: "+nR);
      System.err.println("AIOB exception in setUpHoliday: "+nR);
      evt.printStackTrace();
    }
  }
  
  // Variables declaration//GEN-BEGIN:variables
  private javax.swing.JLabel statementLine;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JButton bYes;
  private javax.swing.JButton bYesAll;
  private javax.swing.JButton bNo;
  private javax.swing.JButton bNoAll;
  // End of variables declaration//GEN-END:variables
  
}
