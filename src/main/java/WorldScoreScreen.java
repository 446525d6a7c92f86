import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

/**
 * Talks to the world score server at the JAD's Score-Server address and shows its answer, a line
 * a row. Mrsteel240 holds two: worldScoreScreen fetches the world list when mode is 1, and
 * uploadScreen sends a result through start(). Any key returns to the main menu.
 */
public final class WorldScoreScreen extends FullCanvas implements Runnable {
    Mrsteel240 midlet;
    /** 1 makes the next tick fetch the world list. */
    int mode;
    /** The result to send, or null to fetch the list. */
    String request;
    /** What the screen shows, its lines separated by '\n'. */
    String text = "";

    public WorldScoreScreen(Mrsteel240 midlet) {
        this.midlet = midlet;
    }

    /**
     * Sets request before the thread starts, because run() reads it to choose between POST and
     * GET.
     */
    final void start(String requestData, String playerName) {
        request = requestData;
        text = playerName + "\nYuborilmoqda...";
        new Thread(this).start();
    }

    public final void tick() {
        if (mode == 1) {
            // Cleared before the thread starts, so the next tick doesn't start a second fetch.
            mode = 0;
            // A null request makes run() send a GET for the list and not a POST.
            request = null;
            text = "Yuklanmoqda...";
            new Thread(this).start();
        }
        repaint();
    }

    /** Sends the request, or asks for the list, and shows the answer or the failure. */
    public final void run() {
        try {
            HttpConnection c = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server"));
            if (request != null) {
                c.setRequestMethod(HttpConnection.POST);
                OutputStream out = c.openOutputStream();
                out.write(request.getBytes("UTF-8"));
                out.close();
            }
            // A non-200 answer is turned into an exception, so the catch shows it on screen like
            // any other failure.
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            InputStream in = c.openInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Collects all bytes before decoding, so a UTF-8 character is never split between
            // reads.
            for (int b = in.read(); b != -1; b = in.read()) {
                answer.write(b);
            }
            c.close();
            // text is replaced in one assignment, so paint shows either the old text or the whole
            // answer.
            text = new String(answer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            text = "Server bilan aloqa yo'q\n" + e.getMessage();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        // The canvas is drawn for a fixed 240x320 screen, the size the test gives the emulator.
        g.fillRect(0, 0, 240, 320);
        TextRenderer.drawText(g, "Dunyo achkosi", 120, 10, Graphics.TOP | Graphics.LEFT,
                TextRenderer.fontHighlight);
        // Lines are 16 pixels apart from y 40. A trailing '\n' adds no empty line, and empty text
        // draws nothing. "a\nb\n" draws at 40 and 56.
        for (int start = 0, end, y = 40; start < text.length(); start = end + 1, y += 16) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            TextRenderer.drawText(g, text.substring(start, end), 120, y,
                    Graphics.TOP | Graphics.LEFT, TextRenderer.font);
        }
    }

    /**
     * Any key returns, soft keys included. taskId 0 hands the timer back to the menu, as menuAt
     * does in the test.
     */
    public final void keyPressed(int k) {
        midlet.menu.state = 2;
        midlet.task.taskId = 0;
        midlet.display.setCurrent(midlet.menu);
    }
}
