/*
 * Shows an undecorated startup window with a picture and a percent progress bar, centered on the
 * screen. Status updates and closing are posted to the Swing event thread with invokeLater, and
 * both are skipped when the window is not visible. The start time is taken at construction, so
 * delayUntilElapsed measures the minimum display time from that point.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class SplashSimple extends JWindow {
    private JProgressBar progress;
    private long whenStarted;

    /**
     * Carries one message and percent value to the event thread, because progress must be changed
     * there rather than on the caller's thread.
     */
    private class UpdateStatus implements Runnable {
        private String message;
        private int value;

        public UpdateStatus(String status, int pc) {
            message = status;
            value = pc;
        }

        public void run() {
            progress.setValue(value);
            progress.setString(message);
        }
    }

    private class CloseSplashScreen implements Runnable {
        public void run() {
            // Calls the overridden setVisible with false, which skips the centering block and
            // simply hides the window.
            setVisible(false);
            dispose();
        }
    }

    public SplashSimple(Icon coolPicture) {
        Date date = new Date();
        whenStarted = date.getTime();
        JPanel panelForBorder = new JPanel(new BorderLayout());
        panelForBorder.setBackground(Color.yellow);
        panelForBorder.setLayout(new BorderLayout());
        panelForBorder.add(new JLabel(coolPicture), BorderLayout.CENTER);
        progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        panelForBorder.add(progress, BorderLayout.SOUTH);
        panelForBorder.setBorder(new BevelBorder(BevelBorder.RAISED));
        getContentPane().add(panelForBorder);
    }

    public long getWhenStarted() {
        return whenStarted;
    }

    /**
     * Blocks the calling thread and then closes the window. With a desired delay of 3000 and 1200
     * ms elapsed, it sleeps 1900 ms, which is the remaining time plus 100. If the desired time has
     * already passed, it closes at once.
     */
    public void delayUntilElapsed(int desiredDelay) {
        Date nowDate = new Date();
        long nowTime = nowDate.getTime();
        long elapsedSoFar = nowTime - whenStarted;
        if(elapsedSoFar < desiredDelay) {
            try {
                Thread.sleep(desiredDelay - elapsedSoFar + 100);
            }
            catch(InterruptedException e) {}
        }
        close();
    }

    public void close() {
        if(isVisible())
            SwingUtilities.invokeLater(new CloseSplashScreen());
    }

    /**
     * Packs and centers on each show, so the window gets its size from the picture and the bar.
     */
    public void setVisible(boolean show) {
        if(show) {
            pack();
            Dimension WindowSize = getSize();
		Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((ScreenSize.width-WindowSize.width)/2, (ScreenSize.height-WindowSize.height)/2,
                        WindowSize.width, WindowSize.height);
        }
        super.setVisible(show);
    }

    public void showStatus(String message, int percent) {
        if(isVisible())
            SwingUtilities.invokeLater(new UpdateStatus(message, percent));
    }
}
