import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program and answers the modal dialogs it shows. A rule given to when()
 * answers the next modal dialog whose text holds the rule's text; any other dialog gets its OK
 * button, or is closed when it has none. Every dialog's text is kept in seen.
 */
public class Dialogs {

    interface Answer {
        void apply(Window w) throws Exception;
    }

    static final List<Object[]> rules = new CopyOnWriteArrayList<>();
    static final List<String> seen = new CopyOnWriteArrayList<>();
    private static final Set<Window> busy = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static Thread poller;
    static final Path SETTINGS = Paths.get("ConfigInfoFile.txt");
    private static byte[] savedSettings;

    static void when(String text, Answer a) {
        rules.add(new Object[] {text, a});
    }

    static synchronized void startAnswering() {
        if (poller != null) return;
        poller = new Thread(Dialogs::poll, "dialog answerer");
        poller.setDaemon(true);
        poller.start();
    }

    private static void poll() {
        while (true) {
            try {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && busy.add(w)) {
                        new Thread(() -> answer(w)).start();
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void answer(Window w) {
        try {
            String text = textOf(w);
            seen.add(text);
            Answer a = null;
            for (Object[] rule : rules) {
                if (text.contains((String) rule[0]) && rules.remove(rule)) {
                    a = (Answer) rule[1];
                    break;
                }
            }
            if (a == null) a = find(w, AbstractButton.class, "OK") != null ? click("OK") : close();
            CountDownLatch hidden = new CountDownLatch(1);
            w.addComponentListener(new ComponentAdapter() {
                public void componentHidden(ComponentEvent e) {
                    hidden.countDown();
                }
            });
            a.apply(w);
            hidden.await(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            busy.remove(w);
        }
    }

    /** The dialog's title and the texts of its labels, buttons and text fields. */
    static String textOf(Window w) {
        StringBuilder sb = new StringBuilder(w instanceof Dialog ? ((Dialog) w).getTitle() : "");
        for (Component c : all(w, Component.class)) {
            if (c instanceof javax.swing.JLabel) sb.append('\n').append(((javax.swing.JLabel) c).getText());
            if (c instanceof AbstractButton) sb.append('\n').append(((AbstractButton) c).getText());
        }
        return sb.toString();
    }

    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** The first component of the type; with a text, the first button showing it or field named by it. */
    static <T> T find(Container root, Class<T> type, String text) {
        for (T c : all(root, type)) {
            if (text == null
                || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
                || !(c instanceof AbstractButton) && c instanceof JComponent
                   && text.equals(((JComponent) c).getToolTipText())) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------ answers

    /** Presses the button, both as an action and as a mouse click, since dialogs listen for either. */
    static void press(AbstractButton b) {
        SwingUtilities.invokeLater(() -> {
            b.doClick(0);
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        });
    }

    static Answer click(String button) {
        return w -> press(find(w, AbstractButton.class, button));
    }

    static Answer close() {
        return w -> SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** Types the text into the dialog's text field and presses OK. */
    static Answer type(String text) {
        return w -> {
            JTextField f = find(w, JTextField.class, null);
            SwingUtilities.invokeLater(() -> f.setText(text));
            press(find(w, AbstractButton.class, "OK"));
        };
    }

    static Answer choose(File f) {
        return w -> {
            JFileChooser fc = find(w, JFileChooser.class, null);
            SwingUtilities.invokeLater(() -> {
                fc.setSelectedFile(f);
                fc.approveSelection();
            });
        };
    }

    // ------------------------------------------------------------ driving the program

    /** Starts the program as its main does, and returns its window. */
    static RCalendar startProgram() throws Exception {
        startAnswering();
        if (savedSettings == null) savedSettings = Files.readAllBytes(SETTINGS);
        RCalendar.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            if (f instanceof RCalendar && f.isShowing()) return (RCalendar) f;
        }
        throw new IllegalStateException("the program shows no window");
    }

    /** Closes every window of the program and puts the shipped settings back. */
    static void endProgram() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
        if (savedSettings != null) Files.write(SETTINGS, savedSettings);
        rules.clear();
        seen.clear();
    }

    /** Runs the action on the event thread and waits for it, modal dialogs included. */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Chooses a menu item, e.g. menu(app, "File", "New", "Calendar(default)"). */
    static void menu(RCalendar app, String... path) throws Exception {
        JMenuItem item = null;
        Component[] items = app.getJMenuBar().getComponents();
        for (String name : path) {
            for (Component c : items) {
                if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText())) item = (JMenuItem) c;
            }
            if (item instanceof JMenu) items = ((JMenu) item).getMenuComponents();
        }
        JMenuItem chosen = item;
        onEdt(() -> chosen.doClick(0));
        onEdt(() -> { });
    }

    static List<String> concat(String[] a, String[] b) {
        List<String> all = new ArrayList<>(java.util.Arrays.asList(a));
        all.addAll(java.util.Arrays.asList(b));
        return all;
    }

    /** Waits until the condition holds, for at most ten seconds. */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        return condition.getAsBoolean();
    }
}
