import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Its start creates every screen once, shows the menu and runs task on a timer at 15
 * ticks a second, the rate at which GameScreen counts its seconds. The screens then hand control
 * to each other through display and task.taskId.
 */
public final class Mrsteel240 extends MIDlet {
    Display display;
    FoodCanvas menu;
    GameScreen gameCanvas;
    ScreenTask task;
    HighScores scores;
    SubmitForm submitForm;
    WorldScoreScreen worldScoreScreen;
    WorldScoreScreen uploadScreen;
    Timer timer;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes from a pause; the screens already exist.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        menu = new FoodCanvas(this);
        gameCanvas = new GameScreen(this);
        scores = new HighScores();
        submitForm = new SubmitForm(this);
        // The list and the upload screen are separate instances, so each keeps its own text and
        // request.
        worldScoreScreen = new WorldScoreScreen(this);
        uploadScreen = new WorldScoreScreen(this);
        task = new ScreenTask(this);
        display.setCurrent(menu);
        timer = new Timer();
        // 1000 / 15 is 66 in integer division, so the timer really runs about 15.15 ticks a
        // second.
        timer.schedule(task, 0, 1000 / 15);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        timer.cancel();
    }
}
