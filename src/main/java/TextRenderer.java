import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the device's own font. Each "font" is the colour it is drawn in, chosen to read
 * on what its callers draw it over. An anchor of 0 puts the text's left edge at x; any other
 * anchor, such as Graphics.TOP | Graphics.LEFT, centres the text on x.
 */
public final class TextRenderer {
    /** Game screen: over the black pause bar and the game background. */
    static final int font = 0xFFFFFF;
    /** Over the menu buttons and the black boxes of the score card. */
    static final int fontButton = 0xFFFFFF;
    /** Over the menu and food backgrounds. */
    static final int fontPlain = 0x000000;
    static final int fontSelected = 0xC00000;
    /** Over the grey country choice and the shop's finish button. */
    static final int fontDark = 0x202040;
    static final int fontHighlight = 0xE00000;
    static final int fontDarkSelected = 0xFFFF80;

    static void drawText(Graphics g, String text, int x, int y, int anchor, int font) {
        drawTextSpaced(g, text, x, y, anchor, 0, font);
    }

    /** Like drawText, with spacing extra pixels between the letters. */
    static void drawTextSpaced(Graphics g, String text, int x, int y, int anchor, int spacing,
            int font) {
        Font f = g.getFont();
        if (anchor != 0) {
            // Width is stringWidth plus the gaps between letters. For a 60-pixel, 5-letter text
            // with spacing 2, that is 68, so x moves left 34.
            x -= (f.stringWidth(text) + spacing * (text.length() - 1)) / 2;
        }
        g.setColor(font);
        for (int i = 0; i < text.length(); i++) {
            // Letters are drawn one at a time so that spacing can be added after each one.
            g.drawChar(text.charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
            x += f.charWidth(text.charAt(i)) + spacing;
        }
    }
}
