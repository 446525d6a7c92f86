/*
 * The tests share one running MIDlet, m, and JUnit runs them in name order, so each test leaves
 * state the next ones rely on: t10 saves Ali and Vali, which t11 expects in places four and five,
 * and t12 stops the server, which has to come after every upload. startGame boots the emulator
 * once; keys, waitFor and menuAt are the primitives, and pick, newGame and gameOver build on them
 * to reach a screen in a known state. Keys are queued asynchronously, so every step is followed by
 * a waitFor on the state it should reach rather than by direct assertions.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays each job through the MIDlet as MicroEmulator runs it headless: keys go through the
 * emulator's own event queue, and its timer drives the screens. The world score server stand-in
 * runs on a free port, which a copy of the JAD points the game at.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Mrsteel240Test {
    /**
     * MIDP game actions are positive, so keys() can tell them from the negative raw soft-key
     * codes, which it passes through unchanged.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Shared by every test; t12 stops it to show the failure text, so tests after it cannot
     * upload.
     */
    static HttpServer server;
    static Mrsteel240 m;

    @BeforeClass
    public static void startGame() throws Exception {
        // Port 0 lets the system pick a free port, so a score server already running on 8240 does
        // not collide.
        server = ScoreServer.start(0);
        File jad = File.createTempFile("Mrsteel240", ".jad");
        // Points the copied JAD's Score-Server at the real port: with port 51234, ":8240/" becomes
        // ":51234/", and the game's own Mrsteel240.jad is left untouched.
        Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get("Mrsteel240.jad")), "UTF-8")
                .replace(":8240/", ":" + server.getAddress().getPort() + "/").getBytes("UTF-8"));
        // The 240 by 320 device matches the area the screens paint. With the system class loader,
        // the MIDlet's classes are the ones this test compiled against, so the instanceof check
        // and the cast below succeed.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                "Mrsteel240", "--propertiesjad", jad.getPath()});
        // task is assigned late in startApp, after every screen and the score table, so a non-null
        // task means all the fields the tests read exist.
        waitFor("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof Mrsteel240
                && ((Mrsteel240) MIDletBridge.getCurrentMIDlet()).task != null);
        m = (Mrsteel240) MIDletBridge.getCurrentMIDlet();
    }

    /** Presses keys as the phone does: game actions above 0, raw key codes (soft keys) below. */
    static void keys(int... keys) {
        for (int k : keys) {
            // Game actions are turned into the key codes the menu canvas reports for them, and the
            // event goes to whichever screen is current.
            MIDletBridge.getMIDletAccess().getDisplayAccess()
                    .keyPressed(k > 0 ? m.menu.getKeyCode(k) : k);
        }
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls at most 240 times 50 ms, about 12 seconds, then checks once more so the failure
        // message names the awaited state.
        for (int i = 0; i < 240 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Shows the menu in the given state, as the game does when it hands control back to it. */
    static void menuAt(int state) {
        m.menu.loadImages();
        // The state is set before setCurrent, so the menu never shows in the state an earlier test
        // left.
        m.menu.state = state;
        // taskId 0 makes the timer drive the menu; the tests expect 1 while the game runs.
        m.task.taskId = 0;
        m.display.setCurrent(m.menu);
    }

    /** The name form's OK command, which the window puts on the right soft key. */
    static void ok() {
        // commandAction ignores both of its arguments, so a null command does the same as pressing
        // OK.
        m.submitForm.commandAction(null, m.submitForm);
    }

    /** Moves down the food list to each item in turn and presses Fire on it. */
    static void pick(int... items) throws InterruptedException {
        for (int item : items) {
            // Downs needed on a 14-entry list that wraps: from 12 to item 0 is (0 - 12 + 14) % 14
            // = 2 presses; the +14 keeps Java's remainder non-negative.
            for (int i = (item - m.menu.selected + 14) % 14; i > 0; i--) {
                keys(DOWN);
            }
            keys(FIRE);
            // The next item's count starts from the current selection, so it must settle first.
            waitFor("food " + item + " selected", () -> m.menu.selected == item);
        }
    }

    /** The food choice from the instructions to GYM, with 1928 points: strength 96. */
    static void newGame() throws InterruptedException {
        // Cleared so a flag left by an earlier test does not carry into this game.
        m.gameCanvas.exiting = false;
        menuAt(10);
        keys(FIRE);
        waitFor("the food list", () -> m.menu.state == 21);
        // Item 13 is TAYYOR, the list's last entry rather than a food, which leads to the strength
        // arrow.
        pick(0, 1, 2, 4, 7, 12, 13);
        waitFor("the strength arrow", () -> m.menu.state == 22 && m.menu.strength == 96);
        keys(FIRE);
        // The timer must have switched to the game's tick as well, or the clock and keys would not
        // act.
        waitFor("the game", () -> m.display.getCurrent() == m.gameCanvas && m.task.taskId == 1);
    }

    /** Left then right, count times: each pair steps the animation one frame. */
    static void swing(int count) {
        for (int i = 0; i < count; i++) {
            keys(LEFT, RIGHT);
        }
    }

    /** Runs the level's clock out: the bars first, so that no tick between the two counts on. */
    static void timeOut() {
        m.gameCanvas.timeBars = 1;
        m.gameCanvas.timeLeft = 1;
    }

    /** A game with one hit, $10, then power run out: the score card. */
    static void gameOver() throws InterruptedException {
        // One hit and $10 give a total score of 11, which t10 checks.
        newGame();
        keys(FIRE);
        swing(6);
        waitFor("the first hit", () -> m.gameCanvas.hits == 1 && m.gameCanvas.money == 10);
        // With power left at 1, the next swings spend it and end the game.
        m.gameCanvas.power = 1;
        swing(4);
        waitFor("game over, then the score card", () -> m.menu.state == 25
                && m.display.getCurrent() == m.menu);
    }

    @Test
    public void t01SplashIntroAndMenu() throws Exception {
        waitFor("the loading bar fills and the intro shows", () -> m.menu.state == 1);
        keys(FIRE);
        // Images checked too: the menu's background is loaded and the intro image released.
        waitFor("Fire opens the main menu, its images loaded", () -> m.menu.state == 2
                && m.menu.menuBackground != null && m.menu.introImage == null);
    }

    @Test
    public void t02MainMenu() throws Exception {
        menuAt(2);
        m.menu.selected = 0;
        keys(UP);
        // The main menu has seven items, 0 to 6, so Up from 0 lands on 6.
        waitFor("up from the first item wraps to the last", () -> m.menu.selected == 6);
        // From 6, two Downs wrap through 0 to 1, Yordam (state 11); Fire returns, four Downs reach
        // 5 (state 15), five Ups reach 0 (state 10).
        keys(DOWN, DOWN, FIRE);
        waitFor("Yordam shows its instructions", () -> m.menu.state == 11);
        keys(FIRE, DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor("O'yin haqida shows the about text", () -> m.menu.state == 15);
        keys(FIRE, UP, UP, UP, UP, UP, FIRE);
        waitFor("O'yin shows its instructions", () -> m.menu.state == 10 && m.menu.selected == 0);
        keys(FIRE);
        waitFor("Fire goes on to the food choice", () -> m.menu.state == 21);
    }

    @Test
    public void t03SoundFollowsTheToggle() throws Exception {
        menuAt(2);
        m.menu.selected = 2;
        keys(FIRE);
        waitFor("Ovoz BOR turns off", () -> m.menu.state == 2 && m.menu.muted == 1
                && "Ovoz YO'Q".equals(m.menu.menuItems[2]));
        newGame();
        keys(FIRE);
        swing(2);
        waitFor("two steps", () -> m.gameCanvas.frame == 2);
        // REALIZED means the player was prepared but never started, so the mute held through two
        // steps.
        assertEquals("no key sound while muted", Player.REALIZED, m.gameCanvas.keySound.getState());
        menuAt(2);
        m.menu.selected = 2;
        keys(FIRE);
        waitFor("Ovoz YO'Q turns on", () -> m.menu.muted == 0
                && "Ovoz BOR".equals(m.menu.menuItems[2]));
        newGame();
        keys(FIRE);
        swing(1);
        waitFor("the key sound plays", () -> m.gameCanvas.keySound.getState() == Player.STARTED);
    }

    @Test
    public void t05FoodChoice() throws Exception {
        m.gameCanvas.exiting = false;
        menuAt(10);
        keys(FIRE);
        waitFor("the food list, cleared", () -> m.menu.state == 21 && m.menu.points == 0);
        pick(0);
        // Gamburger, item 0, is worth 440 points.
        waitFor("Fire checks a food", () -> m.menu.points == 440 && m.menu.foodChecked[0] == 1);
        keys(FIRE);
        waitFor("and unchecks it", () -> m.menu.points == 0 && m.menu.foodChecked[0] == 0);
        // With 0 and 1 kept unchecked-then-rechecked, items 0, 1 and 4 total 999 points, strength
        // 49, too weak for the window.
        pick(0, 1, 4, 13);
        waitFor("TAYYOR shows the total's strength", () -> m.menu.state == 22
                && m.menu.points == 999 && m.menu.strength == 49);
        keys(FIRE);
        waitFor("below the window the list comes back", () -> m.menu.state == 21);
        // Thirteen foods: TAYYOR, item 13, has no check of its own.
        assertArrayEquals("with its checks kept", new int[] {1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0},
                m.menu.foodChecked);
        pick(2, 7, 12, 13);
        waitFor("strength 96", () -> m.menu.state == 22 && m.menu.strength == 96);
        keys(FIRE);
        waitFor("GYM starts the game", () -> m.display.getCurrent() == m.gameCanvas);
        assertEquals("(96 - 50) * 4 capped at 180", 180, m.gameCanvas.power);
        assertEquals(0, m.menu.level);
    }

    @Test
    public void t06Round() throws Exception {
        newGame();
        swing(1);
        keys(FIRE);
        waitFor("Fire starts the round", () -> m.gameCanvas.started);
        // The swing before Fire did not step.
        assertEquals("no step before the start", 0, m.gameCanvas.frame);
        keys(RIGHT, LEFT, RIGHT);
        waitFor("right alone does not step, left then right does", () -> m.gameCanvas.frame == 1);
        swing(5);
        waitFor("the swing's top scores a hit and $10", () -> m.gameCanvas.hits == 1
                && m.gameCanvas.money == 10 && m.gameCanvas.returning);
        swing(6);
        waitFor("level 0 also scores on the way back", () -> m.gameCanvas.hits == 2
                && m.gameCanvas.frame == 0);
        // Only the 25 presses after Fire count: 3 + 10 + 12; 180 - 3 = 177.
        assertEquals("25 presses cost 3 power", 177, m.gameCanvas.power);
        // Twelve pairs make one swing out and back, two hits at level 0: 8 swings add 16 hits, the
        // 6 pairs one more, 2 + 16 + 1 = 19.
        swing(8 * 12 + 6);
        waitFor("money at hits 10 and 16", () -> m.gameCanvas.hits == 19
                && m.gameCanvas.money == 30);
        swing(12);
        waitFor("and 21", () -> m.gameCanvas.hits == 21 && m.gameCanvas.money == 40);
        timeOut();
        waitFor("time out: the gym menu", () -> m.menu.state == 24
                && m.display.getCurrent() == m.menu);
        // The timed-out level moves level on from 0 to 1.
        assertEquals(1, m.menu.level);
        assertEquals(21, m.gameCanvas.score0);
        assertEquals(21, m.gameCanvas.totalPoints);
    }

    @Test
    public void t07Pause() throws Exception {
        newGame();
        // Fire starts, one pair steps to frame 1, then the right soft key pauses.
        keys(FIRE, LEFT, RIGHT, SOFT_RIGHT);
        waitFor("the right soft key pauses", () -> m.gameCanvas.paused && m.gameCanvas.frame == 1);
        int timeLeft = m.gameCanvas.timeLeft;
        // 1.2 seconds is 18 ticks at 15 a second, more than one second of the clock.
        Thread.sleep(1200);
        assertEquals("the clock stops", timeLeft, m.gameCanvas.timeLeft);
        keys(SOFT_RIGHT, SOFT_LEFT);
        waitFor("the left soft key opens the pause menu", () -> m.menu.state == 3
                && m.display.getCurrent() == m.menu && m.task.taskId == 0);
        keys(FIRE);
        waitFor("Davomidan resumes", () -> m.display.getCurrent() == m.gameCanvas
                && !m.gameCanvas.paused && m.task.taskId == 1);
        assertEquals("where play stopped", 1, m.gameCanvas.frame);
        keys(SOFT_LEFT);
        waitFor("the pause menu", () -> m.display.getCurrent() == m.menu);
        // Third item of the pause menu, Bosh menyu, leaves the game resumable from the main menu.
        keys(DOWN, DOWN, FIRE);
        waitFor("Bosh menyu", () -> m.menu.state == 2 && m.display.getCurrent() == m.menu);
        assertEquals("whose first item resumes", "Davomidan", m.menu.menuItems[0]);
        keys(FIRE);
        waitFor("and does", () -> m.display.getCurrent() == m.gameCanvas && m.gameCanvas.frame == 1);
        keys(SOFT_LEFT);
        waitFor("the pause menu", () -> m.display.getCurrent() == m.menu);
        // Second item, Yangi o'yin, starts over and clears exiting.
        keys(DOWN, FIRE);
        waitFor("Yangi o'yin shows the instructions", () -> m.menu.state == 10
                && !m.gameCanvas.exiting);
        keys(FIRE);
        waitFor("then the food choice", () -> m.menu.state == 21);
    }

    @Test
    public void t08BetweenLevels() throws Exception {
        newGame();
        keys(FIRE);
        swing(6);
        waitFor("$10", () -> m.gameCanvas.money == 10);
        timeOut();
        waitFor("the gym menu", () -> m.menu.state == 24);
        keys(FIRE);
        // Fire is pressed only once the menu's animation counter has passed 82.
        waitFor("the girl, then the order", () -> m.menu.state == 40 && m.menu.frameCounter > 82);
        keys(FIRE);
        waitFor("the shop", () -> m.menu.state == 23);
        // Osh takes $9 of the $10; Gamburger's $5 is then more than the $1 left, so it stays
        // unchecked.
        pick(1, 0);
        waitFor("Osh ($9) is bought, then Gamburger ($5) is not", () -> m.menu.selected == 0
                && m.gameCanvas.money == 1 && m.menu.foodChecked[0] == 0);
        pick(1);
        waitFor("unchecking refunds", () -> m.gameCanvas.money == 10 && m.menu.points == 0);
        pick(0);
        waitFor("Gamburger is bought", () -> m.gameCanvas.money == 5 && m.menu.points == 440);
        // Set so the power gain is seen without the 180 cap.
        m.gameCanvas.power = 100;
        pick(13);
        waitFor("TAYYOR starts the next level", () -> m.display.getCurrent() == m.gameCanvas);
        // Integer division: 440 / 80 = 5, times 4 is 20, so 100 becomes 120.
        assertEquals("440 / 80 * 4 more power", 120, m.gameCanvas.power);
        assertEquals(1, m.menu.level);
        assertEquals(0, m.gameCanvas.hits);
        assertEquals(60, m.gameCanvas.timeLeft);
        keys(FIRE);
        timeOut();
        waitFor("the gym menu", () -> m.menu.state == 24 && m.menu.level == 2);
        // The second gym item goes straight to the next level, skipping the shop.
        keys(DOWN, FIRE);
        waitFor("DAVOMIDAN starts the next level at once",
                () -> m.display.getCurrent() == m.gameCanvas && m.gameCanvas.timeLeft == 60);
    }

    @Test
    public void t09ScoreCard() throws Exception {
        newGame();
        keys(FIRE);
        swing(6);
        int[] heights = new int[4];
        for (int level = 0; level < 4; level++) {
            int l = level;
            waitFor("level " + level, () -> m.menu.level == l
                    && m.display.getCurrent() == m.gameCanvas);
            // Read while each level runs, since the sprite changes with the level.
            heights[level] = m.gameCanvas.baseSprite.getHeight();
            keys(FIRE);
            timeOut();
            if (level < 3) {
                waitFor("the gym menu", () -> m.menu.state == 24 && m.display.getCurrent() == m.menu);
                keys(DOWN, FIRE);
            }
        }
        assertArrayEquals("each level its own sprites", new int[] {50, 20, 80, 60}, heights);
        waitFor("after the last level, the score card", () -> m.menu.state == 25
                && m.display.getCurrent() == m.menu);
        // Only the first level scored: 1 hit, plus $10 makes 11.
        assertEquals(1, m.gameCanvas.score0);
        assertEquals(1, m.gameCanvas.totalPoints);
        assertEquals(11, m.gameCanvas.totalScore);
        keys(FIRE);
        waitFor("Fire asks whether to upload", () -> m.menu.state == 29);
    }

    @Test
    public void t10SaveAndUpload() throws Exception {
        gameOver();
        assertEquals("hits plus money", 11, m.gameCanvas.totalScore);
        // Fire leaves the score card for the upload question, state 29, where the left soft key
        // answers yes.
        keys(FIRE, SOFT_LEFT);
        waitFor("Ha: the name form", () -> m.display.getCurrent() == m.submitForm);
        assertTrue(m.submitForm.online);
        m.submitForm.nameField.setString("Ali");
        ok();
        waitFor("OK: the country choice", () -> m.menu.state == 60
                && m.display.getCurrent() == m.menu);
        keys(LEFT);
        // Letters run 0 to 25, so Left from 0 gives 25 and two Rights then give 1.
        waitFor("letters wrap left", () -> m.menu.countryIndex == 25);
        keys(RIGHT, RIGHT, DOWN);
        waitFor("and right", () -> m.menu.countryIndex == 1 && m.menu.countryItem == 1);
        keys(UP, UP);
        // From item 1, two Ups pass 0 and wrap to 9, the last country.
        waitFor("countries wrap", () -> m.menu.countryItem == 9);
        // Fire sets the country, reads the form, saves locally and sends the result through
        // uploadScreen.
        keys(FIRE);
        waitFor("Fire uploads, and the server answers", () -> m.display.getCurrent() == m.uploadScreen
                && m.uploadScreen.text.startsWith("Natija qabul qilindi"));
        assertEquals("and saves locally", "Ali", m.scores.names[0]);
        assertEquals(11, m.scores.values[0]);
        keys(FIRE);
        waitFor("a key returns to the main menu", () -> m.menu.state == 2 && m.task.taskId == 0
                && m.display.getCurrent() == m.menu);

        gameOver();
        // 12 beats Ali's 11, so Vali takes first place and Ali moves to second.
        m.gameCanvas.totalScore = 12;
        keys(FIRE, SOFT_RIGHT);
        waitFor("Yo'q, beating a saved result: the name form", () -> m.display.getCurrent()
                == m.submitForm && !m.submitForm.online);
        m.submitForm.nameField.setString("Vali");
        ok();
        waitFor("the country choice", () -> m.menu.state == 60);
        keys(FIRE);
        waitFor("saved locally only", () -> m.menu.state == 2 && "Vali".equals(m.scores.names[0]));
        assertEquals("Ali", m.scores.names[1]);

        gameOver();
        // Load only places a value greater than a slot's, and empty slots hold 0, so a 0 beats
        // nothing.
        m.gameCanvas.totalScore = 0;
        keys(FIRE, SOFT_RIGHT);
        waitFor("Yo'q, beating none: the main menu", () -> m.menu.state == 2);
        assertEquals("Vali", m.scores.names[0]);
        assertEquals("", m.scores.names[2]);
    }

    @Test
    public void t11HighScores() throws Exception {
        menuAt(2);
        m.menu.selected = 3;
        keys(FIRE);
        waitFor("Achkolar", () -> m.menu.state == 13);
        for (int score : new int[] {5, 40, 30, 20, 0}) {
            // Same name::score::country:: form that the game saves; load reads the score between
            // the first two separators.
            m.scores.record = "P" + score + "::" + score + "::Peru::";
            m.scores.save();
        }
        // 5 falls to sixth place and is dropped; 0 is never placed, since it beats no slot.
        assertArrayEquals("the five best, highest first", new int[] {40, 30, 20, 12, 11},
                m.scores.values);
        // A new table rereads the record store, so the order comes from the saved records, not the
        // fields in memory.
        HighScores restarted = new HighScores();
        assertArrayEquals("also after a restart", new String[] {"P40", "P30", "P20", "Vali", "Ali"},
                restarted.names);
        keys(FIRE);
        waitFor("Fire returns", () -> m.menu.state == 2);
    }

    @Test
    public void t12WorldScores() throws Exception {
        menuAt(14);
        keys(SOFT_RIGHT);
        waitFor("the right soft key returns to the menu", () -> m.menu.state == 2);
        // Sent directly, without a game; 50 beats Ali's 11, so the server answers first place.
        m.uploadScreen.start("Bobur\n50\nJapan\n", "Bobur");
        waitFor("a better result is sent", () -> m.uploadScreen.text.endsWith("1-o'rin"));
        menuAt(14);
        keys(SOFT_LEFT);
        waitFor("the left soft key shows the world list, best first",
                () -> m.display.getCurrent() == m.worldScoreScreen && m.worldScoreScreen.text
                        .startsWith("1. Bobur 50 Japan\n2. Ali 11 other\n"));
        keys(SOFT_RIGHT);
        waitFor("a soft key returns to the menu", () -> m.menu.state == 2
                && m.display.getCurrent() == m.menu);
        // With the server stopped, the connection fails and run() shows its failure text.
        server.stop(0);
        menuAt(14);
        keys(SOFT_LEFT);
        waitFor("without the server, the failure", () -> m.worldScoreScreen.text
                .startsWith("Server bilan aloqa yo'q"));
    }

    @Test
    public void t13Exit() throws Exception {
        menuAt(2);
        m.menu.selected = 6;
        keys(FIRE);
        // Ends the shared MIDlet, so it must run last; its name sorts last.
        waitFor("Chiqish ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != m);
    }
}
