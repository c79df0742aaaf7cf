/*
 * Shows a modal welcome box with a "do not show again" checkbox, centered over its parent frame.
 * The constructor builds and packs the components before it reads its own size, so the centering
 * math uses the packed size. Closing the window copies a checked box into the RecentlyOpenedFiles
 * settings as a false showWelcomeDialog flag, which saveConfigInfo then writes out.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ShowWelcomeDialog extends JDialog {
    RecentlyOpenedFiles rof;

    public ShowWelcomeDialog(Frame parent, RecentlyOpenedFiles r) {
        super(parent, true);
        rof = r;
        this.getContentPane().setBackground(Color.yellow);
        initComponents();
        doNotShowAgain.setBackground(Color.yellow);
        Point pParent = parent.getLocation();
        Dimension dParent = parent.getSize();
        // Valid only because initComponents ended with pack; before that the size would be zero
        // and the dialog would sit at the parent's center point.
        Dimension dThis = this.getSize();
        this.setLocation(pParent.x +(dParent.width - dThis.width)/2, pParent.y + (dParent.height - dThis.height)/2);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        doNotShowAgain = new JCheckBox();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setBackground(Color.yellow);
        setModal(true);
        setName("WelcomeDialog");
        // Closing through the window's close control is the only path that runs closeDialog and so
        // the only time the checkbox is read.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 18));
        jLabel1.setText(" Welcome to CalendarGuru");
        getContentPane().add(jLabel1);

        // Labels holding only spaces act as blank spacer rows in the vertical BoxLayout.
        jLabel2.setText("   ");
        getContentPane().add(jLabel2);

        jLabel3.setText("   We suggest that you begin by reviewing the Help pages.");
        getContentPane().add(jLabel3);

        jLabel4.setText("   On the menu bar, click Help, then Help for CalendarGuru.");
        getContentPane().add(jLabel4);

        jLabel5.setText("  ");
        getContentPane().add(jLabel5);

        jLabel6.setText("   To create a new calendar, select File, then New, then Calendar(default).   ");
        getContentPane().add(jLabel6);

        jLabel7.setFont(new Font("Dialog", Font.BOLD, 24));
        jLabel7.setText("  ");
        getContentPane().add(jLabel7);

        doNotShowAgain.setText("Do not show this message again.");
        doNotShowAgain.setBorder(null);
        getContentPane().add(doNotShowAgain);
        pack();
    }

    /**
     * Only a checked box changes the setting; an unchecked box leaves the flag as it was.
     */
    private void closeDialog(WindowEvent evt) {
        if(doNotShowAgain.isSelected())
            rof.setShowWelcomeDialog(false);
        setVisible(false);
        dispose();
    }

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JCheckBox doNotShowAgain;

}
