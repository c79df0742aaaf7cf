/*
 * Copies events from one calendar into another through a modal dialog. importEvents lists every
 * calendar except the base one, then blocks in show() until OK, CANCEL or window close hides the
 * dialog. clickOK maps the selection back to a vector index and walks the source events, keeping
 * those that match the radio choice. Each kept event is looked up by name in the target list and
 * passed to importOneEvent, which inserts it or asks about a duplicate through the separate
 * choiceDialog. insertOneEvent clones the event and copies its image into the target ImageStore
 * when the target lacks it. The counters are reset on each importEvents call, and the events count
 * is returned.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

// The EventImporter class allows the user to select a calendar from which
// events will be imported.
// As it progresses through the process, it will ask the user to decide how to
// handle duplicate events, to answer individual YesNo questions, or to
// globally answer YES.
//

public class EventImporter extends JDialog
{
	/**
	 * Answer codes stored in dispositionChoice by the duplicate-question buttons; NO is also the
	 * preset value before each question.
	 */
	private final static int	NO = 0;
	private final static int	YES = 1;
	private final static int	ALWAYS = 2;
	
	DefaultListModel calModel = new DefaultListModel();
	Vector			localCalVector;
	CalendarStruct	localCalendar;
	CalendarStruct	sourceCalendar;
	int 			dispositionChoice = -1;
	/**
	 * Once "Yes to all" is chosen, later duplicates are replaced without asking; importEvents
	 * clears it for each new import.
	 */
	boolean			replaceAllSelected;
	/**
	 * Position of the base calendar in localCalVector, recorded while the list is filled and used
	 * to map list selections back to the vector.
	 */
	int				baseIndex = -1;
	int				eventsInserted = 0;
	int				imagesInserted = 0;
	/**
	 * Set by "Terminate importing" so that clickOK skips every remaining source event.
	 */
	boolean			terminateFlag;
	
	/**
	 * The three radio buttons share one ButtonGroup, so at most one import category is selected at
	 * a time.
	 */
	public EventImporter(Frame parent) {
		super(parent, true);
		initComponents();
		calendarList.setModel(calModel);
		buttonGroup.add(rbCustom);
		buttonGroup.add(rbHolidays);
		buttonGroup.add(rbBoth);
		pack();
		choiceDialog.pack();
	}

	private void initComponents() {

		// A single modal question dialog, reused for every duplicate event; showChoices rewrites
		// its info line before each use.
		choiceDialog = new JDialog();
		infoLine = new JLabel();
		jLabel4 = new JLabel();
		jPanel3 = new JPanel();
		jButton3 = new JButton();
		jButton4 = new JButton();
		jButton5 = new JButton();
		jLabel3 = new JLabel();
		jButton6 = new JButton();
		buttonGroup = new ButtonGroup();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jScrollPane1 = new JScrollPane();
		calendarList = new JList();
		jPanel2 = new JPanel();
		rbCustom = new JRadioButton();
		rbHolidays = new JRadioButton();
		rbBoth = new JRadioButton();
		jPanel1 = new JPanel();
		jButton1 = new JButton();
		jButton2 = new JButton();

		choiceDialog.getContentPane().setLayout(new BoxLayout(choiceDialog.getContentPane(), BoxLayout.Y_AXIS));

		choiceDialog.setTitle("Replace event?");
		choiceDialog.setModal(true);
		infoLine.setText("The event XXX already exists in your calendar.");
		choiceDialog.getContentPane().add(infoLine);

		jLabel4.setText("Do you wish to replace it?");
		choiceDialog.getContentPane().add(jLabel4);

		jPanel3.setAlignmentX(LEFT_ALIGNMENT);
		jButton3.setBackground(Color.yellow);
		jButton3.setText("No");
		jButton3.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				replaceNO(evt);
			}
		});

		jPanel3.add(jButton3);

		jButton4.setBackground(Color.yellow);
		jButton4.setText("Yes");
		jButton4.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				replaceYES(evt);
			}
		});

		jPanel3.add(jButton4);

		jButton5.setBackground(Color.yellow);
		jButton5.setText("Yes to all");
		jButton5.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				replaceALWAYS(evt);
			}
		});

		jPanel3.add(jButton5);

		jLabel3.setText("               ");
		jPanel3.add(jLabel3);

		jButton6.setBackground(Color.yellow);
		jButton6.setText("Terminate importing");
		jButton6.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				clickTerminate(evt);
			}
		});

		jPanel3.add(jButton6);

		choiceDialog.getContentPane().add(jPanel3);

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		setTitle("Event Importer");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		jLabel1.setText("Select the calendar from which you wish to import events:");
		getContentPane().add(jLabel1);

		jLabel2.setText("              ");
		getContentPane().add(jLabel2);

		jScrollPane1.setViewportView(calendarList);
		getContentPane().add(jScrollPane1);

		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
		rbCustom.setText("Custom events only");
		jPanel2.add(rbCustom);

		rbHolidays.setText("Holidays only");
		jPanel2.add(rbHolidays);

		rbBoth.setText("Both custom events and holidays");
		jPanel2.add(rbBoth);
		getContentPane().add(jPanel2);

		jButton1.setBackground(Color.yellow);
		jButton1.setText("OK");
		jButton1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				clickOK(evt);
			}
		});

		jPanel1.add(jButton1);

		jButton2.setBackground(Color.yellow);
		jButton2.setText("CANCEL");
		jButton2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				clickCancel(evt);
			}
		});

		jPanel1.add(jButton2);

		getContentPane().add(jPanel1);

		pack();
	}

	/**
	 * Leaves dispositionChoice at the NO that showChoices preset, so the current duplicate is also
	 * skipped.
	 */
	private void clickTerminate(MouseEvent evt) {
		terminateFlag = true;
		choiceDialog.hide();
	}

	private void replaceALWAYS(MouseEvent evt) {
		dispositionChoice = ALWAYS;
		choiceDialog.hide();
	}

	private void replaceYES(MouseEvent evt) {
		dispositionChoice = YES;
		choiceDialog.hide();
	}

	private void replaceNO(MouseEvent evt) {
		dispositionChoice = NO;
		choiceDialog.hide();
	}

	private void clickCancel(MouseEvent evt) {
		// Closes without importing; because importEvents reset the counters, it then returns 0.
		hide();
	}

	private void clickOK(MouseEvent evt) {
		int bingo = -1;
		CalendarEvent tempEvent;
		CalendarEvent testEvent;
		
		int j = calendarList.getSelectedIndex();
		System.out.println("EventImporter: baseIndex = " + baseIndex + " SelectedIndex = " + j);
		if(j == -1) {
			JOptionPane.showMessageDialog(null, "You must select a calendar from which to import.");
			return;
		}
		// The base calendar is left out of the list, so indices at or after it are shifted by one
		if(j < baseIndex) {
			bingo = j;
		} else {
			bingo = j + 1;
		}
		sourceCalendar = (CalendarStruct) localCalVector.elementAt(bingo);
		System.out.println("EventImporter: source is " + sourceCalendar.cFileName);
		
		Vector sourceV = sourceCalendar.eventList;
		Vector targetV = localCalendar.eventList;
		
		int NS = sourceV.size();
		// Cleared here so that a terminate from an earlier import does not block this one.
		terminateFlag = false;
		
		// The loop still runs to the end after a terminate; terminateFlag only stops further
		// events from being considered.
		for(j=1; j<NS; ++j) {
			tempEvent = (CalendarEvent) sourceV.elementAt(j);
			if(shouldConsider(tempEvent) && !terminateFlag) {
				int NT = targetV.size();
				testEvent = null;
				int dupFound = -1;
				// Stops at the first target event whose name equals the source name exactly
				// (case-sensitive), so dupFound is its index or -1.
				for(int k=0; k<NT; ++k) {
					testEvent = (CalendarEvent) targetV.elementAt(k);
					if(tempEvent.getName().equals(testEvent.getName())) {
						dupFound = k;
						break;
					}
				}
				System.out.println("EventImporter:calling importOneEvent: " + tempEvent.getName() + "  "
						+ (testEvent == null ? null : testEvent.getName()) + " " + dupFound);
				importOneEvent(tempEvent, targetV, dupFound);
			}
		}
		JOptionPane.showMessageDialog(null, eventsInserted + " events copied from "
						+ sourceCalendar.cFileName + "\n" + imagesInserted + " images copied.");
		hide();	
	}

	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {
		// Only hides, without dispose, so the same dialog and its widgets are reused by the next
		// importEvents call.
		hide();
	}
	
	public int importEvents(Vector calVector, CalendarStruct baseCalendar)
	{
		replaceAllSelected = false;
		// Each import starts with "Custom events only" selected, whatever was chosen last time.
		rbCustom.setSelected(true);
		eventsInserted = 0;
		imagesInserted = 0;
		int N = calVector.size();
		
		localCalVector = calVector;
		localCalendar = baseCalendar;
		
		Rectangle r = getBounds();
		Dimension d = choiceDialog.getPreferredSize();
		
		// Places the question dialog 50 pixels right and down from this dialog's current position,
		// at its preferred size.
		choiceDialog.setBounds(r.x+50, r.y+50, d.width, d.height);   
		
		calModel.clear();
		
		// Example: a vector [A, base, C] gives list entries [A, C] and baseIndex 1, so selecting C
		// (list index 1) maps back to vector index 2.
		for(int j=0; j<N; ++j) {
			CalendarStruct c = (CalendarStruct) calVector.elementAt(j);
			if(c != baseCalendar) {
				calModel.addElement(c.cFileName);
			} else {
				baseIndex = j;
			}
		}
		// With two calendars, one being the base, the list holds a single entry, which is
		// preselected.
		if(N == 2) calendarList.setSelectedIndex(0);
		
		// Blocks here because the dialog is modal; control returns only after clickOK, clickCancel
		// or closeDialog hides it.
		show();
		System.out.println("EventImporter: returning to main program");
		return eventsInserted;
	}
	
	private int showChoices(String s)
	{
		System.out.println("EventImporter: showChoices " + s);
		infoLine.setText("The event " + s + " already exists in your calendar.");
		// Returns dispositionChoice as set by the button that closed the dialog; closing the window
		// leaves NO, not an earlier answer.
		dispositionChoice = NO;
		choiceDialog.show();	// Dialog is modal, will not return until user has entered something
		return dispositionChoice;
	}
	
	/**
	 * An event counts as custom when both sSpecialDay and sFHoliday are "No"; custom events pass
	 * under Custom or Both, all others under Holidays or Both.
	 */
	boolean shouldConsider(CalendarEvent e)
	{
		if(e.sSpecialDay.equals("No") && e.sFHoliday.equals("No")) {
			if(!rbCustom.isSelected() && !rbBoth.isSelected()) return false;
		} else {
			if(!rbHolidays.isSelected() && !rbBoth.isSelected()) return false;
		}
		return true;
	}
	
	/**
	 * Decides the fate of one source event: new names are always inserted, duplicates are replaced
	 * under "Yes to all", otherwise the user is asked. An answer of NO, terminate or closing the
	 * question window leaves the target list unchanged.
	 */
	void importOneEvent(CalendarEvent tempEvent, Vector targetV, int dup)
	{
		int	choice = -1;
		
		if(dup < 0 || (dup >= 0 && replaceAllSelected)) {
			insertOneEvent(tempEvent, targetV, dup);
		} else {
			choice = showChoices(tempEvent.getName());
			if(choice == YES) {
				insertOneEvent(tempEvent, targetV, dup);
			} else if(choice == ALWAYS) {
				insertOneEvent(tempEvent, targetV, dup);
				replaceAllSelected = true;
			}
		}
	}
	
	/**
	 * Counts every insertion, including replacements. A clone is stored so the target list does
	 * not share the event object with the source; a replacement is removed and re-inserted at the
	 * same index, keeping the target order.
	 */
	void insertOneEvent(CalendarEvent thisEvent, Vector targetV, int dupFound)
	{
		eventsInserted += 1;
		
		System.out.println("EventImporter:insertOneEvent: " + thisEvent.getName() + " " + dupFound);
		if(dupFound < 0) {
			targetV.addElement(thisEvent.cloneMe());
		} else {
			targetV.removeElementAt(dupFound);
			targetV.insertElementAt(thisEvent.cloneMe(), dupFound);
		}
	
		ImageStore targetImageStore = localCalendar.imStore;
		ImageStore sourceImageStore = sourceCalendar.imStore;
		
		String thisName = thisEvent.imageFile;
		
		// The image is copied only when the event names one, the source store has it and the
		// target store lacks that name; only then is imagesInserted raised.
		if(thisName == null || thisName.length() == 0) return;
		
		NamedImage sourceNamedImage = sourceImageStore.getNamedImage(thisName);
		if(sourceNamedImage == null) return;
		if(targetImageStore.getNamedImage(thisName) == null) {
			targetImageStore.addImage(sourceNamedImage);
			imagesInserted += 1;
		}
		return;
	}
	
	private JDialog choiceDialog;
	private JLabel infoLine;
	private JLabel jLabel4;
	private JPanel jPanel3;
	private JButton jButton3;
	private JButton jButton4;
	private JButton jButton5;
	private JLabel jLabel3;
	private JButton jButton6;
	private ButtonGroup buttonGroup;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JList calendarList;
	private JPanel jPanel2;
	private JRadioButton rbCustom;
	private JRadioButton rbHolidays;
	private JRadioButton rbBoth;
	private JPanel jPanel1;
	private JButton jButton1;
	private JButton jButton2;
}
