/*
 * Timer task that sends each tick to the screen chosen by taskId: 0 refreshes the menu, 1 updates
 * the game canvas, and 2 and 3 tick the world-score and upload screens. Any other value does
 * nothing, and GameScreen sets taskId to 0 when it hands the display back to the menu.
 */
import java.util.TimerTask;

public final class ScreenTask extends TimerTask
{
    Mrsteel240 midlet;
    int taskId;
    
    public ScreenTask(final Mrsteel240 midlet) {
        this.midlet = midlet;
    }
    
    public final void run() {
        switch (this.taskId) {
            case 0: {
                this.midlet.menu.refresh();
                return;
            }
            case 1: {
                this.midlet.gameCanvas.update();
                return;
            }
            case 2: {
                this.midlet.worldScoreScreen.tick();
                return;
            }
            case 3: {
                this.midlet.uploadScreen.tick();
                break;
            }
        }
    }
}
