/*
 * A modal Swing dialog for trying out JDate special-date lookups: the user types a holiday name
 * and a start and end year, optionally ticks the moon-sighting box, and presses GO.
 * jButton1MouseClicked parses both years, hands the checkbox state to JDate, then asks JDate for
 * the named date in each year of the range and prints one line per year to standard output.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// DateTester is a debug class to provide comprehensive
// testing of the JDate class.
//

public class DateTester extends JDialog {
	
	private JTextField endYear;
	private JTextField holidayName;
	private JCheckBox jCheckBox1;
	private JButton jButton1;
	private JPanel jPanel1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel2;
	private JTextField startYear;
	
	public DateTester(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		holidayName = new JTextField();
		jPanel2 = new JPanel();
		jLabel2 = new JLabel();
		startYear = new JTextField();
		endYear = new JTextField();
		jCheckBox1 = new JCheckBox();
		jButton1 = new JButton();

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		jLabel1.setText("Holiday Name");
		jPanel1.add(jLabel1);

		holidayName.setMinimumSize(new Dimension(150, 20));
		holidayName.setPreferredSize(new Dimension(150, 20));
		jPanel1.add(holidayName);

		getContentPane().add(jPanel1);

		jLabel2.setText("Enter start and end years");
		jPanel2.add(jLabel2);

		// Integer.parseInt does not trim, so this single space must be replaced by digits before
		// GO can parse the start year.
		startYear.setText(" ");
		startYear.setMinimumSize(new Dimension(70, 20));
		startYear.setPreferredSize(new Dimension(70, 20));
		jPanel2.add(startYear);

		endYear.setMinimumSize(new Dimension(70, 20));
		endYear.setPreferredSize(new Dimension(70, 20));
		jPanel2.add(endYear);

		getContentPane().add(jPanel2);

		jCheckBox1.setText("North American moon sightings");
		getContentPane().add(jCheckBox1);

		jButton1.setText("GO");
		// A mouse listener rather than an action listener, so only a mouse click, not the
		// keyboard, starts the lookup.
		jButton1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButton1MouseClicked(evt);
			}
		});

		getContentPane().add(jButton1);

		pack();
	}

	private void jButton1MouseClicked(MouseEvent evt) {
		int yStart;
		int yEnd;
		
		try {
			yStart = Integer.parseInt(startYear.getText());
			yEnd = Integer.parseInt(endYear.getText());
		} catch(NumberFormatException e) {
			JOptionPane.showMessageDialog(null, "Try again");
			return;
		}
		JDate.setNorthAmericanMoon(jCheckBox1.isSelected());
		
		// Both ends are inclusive: 2000 to 2002 prints three lines, and a start year after the end
		// year prints none.
		for(int j=yStart; j<=yEnd; ++j) {
			String line;
			try {
				JDate answer = JDate.getSpecialDate(holidayName.getText(), j);
				line = JDate.toString(answer);
			} catch(Exception e) {
				line = "Error in year " + j;
			}
			System.out.println(line);
		}
	}

	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	public static void main(String args[]) {
		new DateTester(new JFrame(), true).show();
	}
}
