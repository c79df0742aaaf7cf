/**
 * A dialog that lays out a two-page preview, with a row of navigation controls above a pair of
 * side-by-side page panels. The constructor hands the owner frame and the modal flag to JDialog,
 * then builds and sizes the components. The components are stacked vertically: the toolbar row
 * first, then the page row. main shows the dialog standalone and ends the program when its window
 * is closed.
 */
public class ApptBookPreview extends javax.swing.JDialog {

    /** Creates new form ApptBookPreview */
    public ApptBookPreview(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        buttonPrevious = new javax.swing.JButton();
        buttonNext = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        fieldPageNumber = new javax.swing.JTextField();
        buttonGo = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        buttonClose = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        labelLeftPageNumber = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        labelRightPageNumber = new javax.swing.JLabel();

        // Closing the window disposes the dialog and frees its native resources, rather than only
        // hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A Y_AXIS BoxLayout stacks children top to bottom in the order they are added, so the
        // toolbar is added before the page row.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        // LINE_AXIS places the controls left to right in add order, so the order of the add calls
        // below fixes the toolbar order.
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        buttonPrevious.setText("PREVIOUS");
        jPanel1.add(buttonPrevious);

        buttonNext.setText("NEXT");
        jPanel1.add(buttonNext);

        // The padding blanks in this label and in jLabel2 act as horizontal spacers between groups
        // of controls.
        jLabel1.setText("             Go to  ");
        jPanel1.add(jLabel1);

        fieldPageNumber.setText("jTextField1");
        jPanel1.add(fieldPageNumber);

        buttonGo.setText("Go");
        jPanel1.add(buttonGo);

        jLabel2.setText("                                         ");
        jPanel1.add(jLabel2);

        buttonClose.setText("CLOSE");
        jPanel1.add(buttonClose);

        getContentPane().add(jPanel1);

        // One row, two columns, with a 4-pixel horizontal gap, gives the left and right page
        // panels equal widths.
        jPanel2.setLayout(new java.awt.GridLayout(1, 2, 4, 0));

        jPanel3.setMinimumSize(new java.awt.Dimension(380, 600));
        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        // The label texts pair an even left page with the odd right page that follows it.
        labelLeftPageNumber.setText("Page 2N");
        jPanel3.add(labelLeftPageNumber);

        jPanel2.add(jPanel3);

        jPanel4.setMinimumSize(new java.awt.Dimension(380, 600));
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.Y_AXIS));

        labelRightPageNumber.setText("Page 2N+1");
        jPanel4.add(labelRightPageNumber);

        jPanel2.add(jPanel4);

        getContentPane().add(jPanel2);

        // pack must follow every add, because it sizes the dialog from the layout of the
        // components present at the time it is called.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Swing components are built and shown on the event dispatch thread, so construction is
        // queued there instead of running on the main thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A fresh, never-shown JFrame serves as the owner, and true makes the dialog
                // modal.
                ApptBookPreview dialog = new ApptBookPreview(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the dialog ends the whole program, since this standalone run has
                        // nothing else to return to.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonGo;
    private javax.swing.JButton buttonNext;
    private javax.swing.JButton buttonPrevious;
    /**
     * Text field for the page number that the Go button beside it is meant to act on.
     */
    private javax.swing.JTextField fieldPageNumber;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel labelLeftPageNumber;
    private javax.swing.JLabel labelRightPageNumber;
    // End of variables declaration

}
