import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name after a game. OK goes on to the menu's country choice, state 60,
 * which sets country, calls readInput() and saves the result.
 */
public final class SubmitForm extends Form implements CommandListener {
    Mrsteel240 midlet;
    /**
     * The name is limited to 16 characters.
     */
    TextField nameField = new TextField("Ismingiz", "", 16, TextField.ANY);
    /** Whether the result is also sent to the world score server. */
    boolean online;
    String country;
    String playerName;
    int score;
    /** Name, score and country, one a line, as the world score server reads them. */
    String requestData;

    public SubmitForm(Mrsteel240 midlet) {
        super("Natija");
        this.midlet = midlet;
        append(nameField);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    /**
     * c and d are ignored, so any command, even a call with null, goes on to the country choice.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.menu.state = 60;
        midlet.display.setCurrent(midlet.menu);
    }

    final void readInput() {
        playerName = nameField.getString();
        score = midlet.gameCanvas.totalScore;
        // For example "Ali\n11\nother\n". If country was never set, Java writes "null" in its
        // place.
        requestData = playerName + "\n" + score + "\n" + country + "\n";
    }
}
