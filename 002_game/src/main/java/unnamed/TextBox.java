package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text laid out in a box: wrapped to the box width with its font, drawn as far as the box holds,
 * and paged with scrollDown and scrollUp. Style flags: 1 scrolls the text up through the box by
 * itself, 2 centres each line.
 */
public class TextBox {

    private final Vector lines = new Vector();
    private Font font = Font.getDefaultFont();
    private int x, y, width, height, lineHeight;
    private int color = 0;
    private byte style = 0;
    /** The first line shown. */
    private int top = 0;
    /** How far self-scrolling text has risen from the bottom of the box, in pixels. */
    private int rise = 0;

    /** Lays out text in the box; lineGap is extra space between two lines. */
    public void setText(String text, Font font, int x, int y, int width, int height, int lineGap) {
        this.font = font;
        this.width = width;
        this.height = height;
        this.lineHeight = font.getHeight() + lineGap;
        setPosition(x, y);
        style = 0;
        lines.removeAllElements();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        lines.addElement(text.substring(start));
        reset();
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Moves the box. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Adds a style flag; setText clears them. */
    public void setStyle(byte flag) {
        style |= flag;
    }

    public void paint(Graphics g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.setFont(font);
        g.setColor(color);
        boolean centred = (style & 2) != 0;
        int lineY = (style & 1) != 0 ? y + height - rise : y;
        for (int i = (style & 1) != 0 ? 0 : top; i < lines.size() && lineY < y + height; i++) {
            g.drawString((String) lines.elementAt(i), centred ? x + width / 2 : x, lineY,
                    Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
            lineY += lineHeight;
        }
        g.setClip(cx, cy, cw, ch);
        if ((style & 1) != 0 && !isSelected()) {
            rise++;
        }
    }

    /** Self-scrolling text is done once its last line has left the top of the box. */
    public boolean isSelected() {
        return rise >= height + lines.size() * lineHeight;
    }

    private int linesPerPage() {
        return Math.max(1, height / lineHeight);
    }

    /** Turns to the next page. */
    public void scrollDown() {
        if (canScrollDown()) {
            top += linesPerPage();
        }
    }

    /** Turns to the page before. */
    public void scrollUp() {
        top = Math.max(0, top - linesPerPage());
    }

    public boolean canScrollDown() {
        return top + linesPerPage() < lines.size();
    }

    public boolean canScrollUp() {
        return top > 0;
    }

    /** Back to the first line. */
    public void reset() {
        top = 0;
        rise = 0;
    }
}
