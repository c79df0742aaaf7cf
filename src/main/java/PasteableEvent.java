import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**Implements a dialog that appears when pasting an event that has the
 * same name as an event in the target calendar.  The two options are
 * replace or duplicate.  
 */
public class PasteableEvent extends JDialog 
                            implements MouseListener
                            
   {
   
   private CalendarEvent event = null;
   private NamedImage image = null;
   private int dupEventIndex = -1;
   private CalendarStruct targetCalendar= null;                         
        
  
    /**
     * Works on a clone of e. The image is looked up by e.imageFile in the source calendar's store
     * and may be null.
     */
    public PasteableEvent(Frame parent, CalendarStruct c, CalendarEvent e) {
        super(parent, true);
        
        Point p = parent.getLocation();
        // Opens offset 200 pixels right of and below the parent.
        setLocation(p.x+200,p.y+200);
        event = e.cloneMe();
      
        
        ImageStore imageStore = c.imStore;
        String imageName = e.imageFile;
        image = imageStore.getNamedImage(imageName);
        
        initComponents();
        jButton1.addMouseListener(this);
        jButton2.addMouseListener(this);
        jButton3.addMouseListener(this);
                 
    }

private void initComponents() {
       
        introMessage = new JLabel();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        introMessage.setText("jLabel1");
        getContentPane().add(introMessage);

        jLabel1.setText("What do you want to do?");
        getContentPane().add(jLabel1);

        jPanel1.setAlignmentX(LEFT_ALIGNMENT);
        jButton1.setBackground(Color.yellow);
        jButton1.setText("Replace");
        jPanel1.add(jButton1);

        jButton2.setBackground(Color.yellow);
        jButton2.setText("Insert, giving it a new name");
        jPanel1.add(jButton2);

        jButton3.setBackground(Color.yellow);
        jButton3.setText("Cancel");
        jPanel1.add(jButton3);

        getContentPane().add(jPanel1);

        pack();
    }

    private void closeDialog(WindowEvent evt) {
        hide();
    }
    
    
 //++++++++++++++++++++++++++++++++++++++++++++++++++++
   public void mouseClicked(MouseEvent e) {
      JButton b = (JButton)e.getSource();
      // Replace: overwrites the event at dupEventIndex in place.
      if(b == jButton1) insertOurEvent(null);
      else if(b == jButton2){
      		  String prompt = "Enter new Event Name";   
        String s = JOptionPane.showInputDialog
        	(null,
        	 prompt,
                 "Give this event a different name in this calendar",
                 JOptionPane.QUESTION_MESSAGE
			);	
			// Cancelling or entering a blank name returns without hide(), so the dialog stays
			// open.
			if(s == null) return;
			s = s.trim();
        if(s.length() == 0) return; 
        int result = searchVectorForEvent(targetCalendar, s);
        // Names are compared exactly, so case matters. A name already in use leaves the dialog
        // open for another try.
        if(result >= 0){
					Stuff.boing();
				  JOptionPane.showMessageDialog(null, "Sorry, that name is already in use!");
				  return;
				  	}	
				// The renamed copy becomes a custom event on the holiday's date in the target year.
				try {
					JDate d = event.getActualDate(targetCalendar.iYear);
					event.iMonth = d.getMonth();
					event.iDay = d.getDay();
				} catch (DateNotAvailableException ex) {}
				event.sSpecialDay = "No";
				event.sFHoliday = "No";
				insertOurEvent(s);}
      else if(b == jButton3) {}
      hide();
   }
 //++++++++++++++++++++++++++++++++++++++++++++++++++++
   public void mouseEntered(MouseEvent e) {
   }
 //++++++++++++++++++++++++++++++++++++++++++++++++++++
   public void mouseExited(MouseEvent e) {
   }
 //++++++++++++++++++++++++++++++++++++++++++++++++++++
   public void mousePressed(MouseEvent e) {
   }
 //++++++++++++++++++++++++++++++++++++++++++++++++++++
   public void mouseReleased(MouseEvent e) {
   }   

    
    /**
     * Pastes straight away when the target has no event with this name; only a duplicate name
     * shows the dialog.
     */
    public void pasteIt(CalendarStruct c){
       targetCalendar = c;
       dupEventIndex = searchVectorForEvent(c,event.getName());
       if(dupEventIndex < 0) {insertOurEvent(null); return;}
       // Overwrites the placeholder text set in initComponents before the dialog is shown.
       introMessage.setText("This calendar already contains an event named " +
       							event.getName() + ".");
       pack();
       Stuff.boing();
       show();
    }

/**This method called when the vector is known to contain the slated 
 * name (usually of event.getName) at dupEventIndex.  It is assumed
 * that when we get to this stage, the user wishes to replace.
 * If dupEventIndex < 0, then we know the event had a unique name in
 * its target collection, and simply append it there. If the dupEventIndex 
 * valid, remove and insert there and be done with it!
 * 
 * If newName is not null, it will be the new name of the event.
 */    
    private void insertOurEvent(String newName){
       System.out.println(
       		"Inserting " + event.getName() + " as " + newName);
       
       //Prepare the event and also the image
       CalendarEvent eventToInsert = event.cloneMe();
       if(newName != null) eventToInsert.setName(newName);
       
       Vector eList = targetCalendar.eventList;
       // A new name always appends; only a plain replace with a known duplicate swaps the event at
       // its index.
       if(dupEventIndex >= 0 && newName == null) {
		  	eList.removeElementAt(dupEventIndex);
		  	eList.insertElementAt(eventToInsert,dupEventIndex);
		  	}
		else eList.addElement(eventToInsert);
		targetCalendar.hasDataBeenChanged = true;
		// The image is copied only when the target store has no image of that name, so an existing
		// image with the same name is kept.
		if(image == null || image.name.length() == 0) return;
		String thisName = image.name;
		ImageStore targetImageStore = targetCalendar.imStore;
		if(targetImageStore.getNamedImage(thisName) == null) //name not present
		   targetImageStore.addImage(image);
	}  



    /**Search vector of calendar c for string s
     * If there, return index; otherwise return -1
     */
    private int searchVectorForEvent(CalendarStruct c, String s){
    Vector eVector = c.eventList;
    int N = eVector.size();
    int j,bingo = -1;
    String testName = null;
    for (j = 0; j < N; j++ ){
    	CalendarEvent testEvent = (CalendarEvent)eVector.elementAt(j);
    	testName = testEvent.getName();
    	if(testName.equals(s)) {bingo = j; break;}
    	}
    return bingo;
    }
    
    
    private JLabel introMessage;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;

}
