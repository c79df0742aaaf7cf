import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.ImageIcon;

/**
 * Static helpers shared by the other classes: reading keyword=value lines, colours, clip art
 * painting, sounds and small file chores.
 */
public class Stuff {

    /** The text before the first "=", trimmed; the whole line trimmed when there is none. */
    public static String grabKeyword(String line) {
        int k = line.indexOf('=');
        if (k < 0) return line.trim();
        return line.substring(0, k).trim();
    }

    /** The text after the first "=", as written; "" when there is none. */
    public static String grabStringValue(String line) {
        int k = line.indexOf('=');
        if (k < 0) return "";
        return line.substring(k + 1);
    }

    public static int grabIntValue(String line, int fallback) {
        try {
            return Integer.parseInt(grabStringValue(line).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean grabBooleanValue(String line) {
        return grabStringValue(line).trim().equalsIgnoreCase("true");
    }

    public static void forceStackTrace(String message) {
        new Exception(message).printStackTrace(System.out);
    }

    /**
     * A colour named like one of the Color constants ("blue", any case) or written as "[r,g,b]";
     * black for anything else.
     */
    public static Color figureColor(String s) {
        if (s == null) return Color.black;
        s = s.trim();
        if (s.startsWith("[") && s.endsWith("]")) {
            String[] parts = s.substring(1, s.length() - 1).split(",");
            try {
                return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                                 Integer.parseInt(parts[2].trim()));
            } catch (RuntimeException e) {
                return Color.black;
            }
        }
        for (Field f : Color.class.getFields()) {
            if (f.getType() == Color.class && f.getName().equalsIgnoreCase(s)) {
                try {
                    return (Color) f.get(null);
                } catch (IllegalAccessException e) {
                    return Color.black;
                }
            }
        }
        return Color.black;
    }

    /** Shows the icon's image in the viewer, or nothing for a null icon. */
    public static void PaintClipArt(ClipViewer v, ImageIcon icon) {
        v.setImage(icon == null ? null : icon.getImage());
        v.repaint();
    }

    /** Shows the image file at imagePath, or the one at notFoundPath when it cannot be read. */
    public static void PaintClipArt(ClipViewer v, String imagePath, String notFoundPath) {
        ImageIcon icon = new ImageIcon(imagePath);
        if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) icon = new ImageIcon(notFoundPath);
        PaintClipArt(v, icon);
    }

    public static void boing() {
        PlaySound.PlayIt(new File("uh-oh.wav"));
    }

    public static String extractFileName(String path) {
        return new File(path).getName();
    }

    /** Replaces the file's content when replace is true, appends to it otherwise. */
    public static boolean writeStringToFile(String text, String fileName, boolean replace) {
        try (FileWriter w = new FileWriter(fileName, !replace)) {
            w.write(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A copy scaled to fit a size by size square, keeping its proportions. */
    public static ImageIcon IconScaler(ImageIcon icon, int size) {
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        if (w <= 0 || h <= 0) return new ImageIcon(icon.getImage());
        double factor = Math.min((double) size / w, (double) size / h);
        int newW = Math.max(1, (int) Math.round(w * factor));
        int newH = Math.max(1, (int) Math.round(h * factor));
        return new ImageIcon(icon.getImage().getScaledInstance(newW, newH, Image.SCALE_SMOOTH));
    }
}
