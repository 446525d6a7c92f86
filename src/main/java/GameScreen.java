/*
 * Runs one timed round of a key-mashing game on a full-screen canvas: a left press followed by a
 * right press steps a per-level animation, which counts hits and pays money, while a power gauge
 * drains and a clock runs down. A timer task calls update on every tick. update advances the clock
 * and the end-of-round countdown, hands the display back to the menu, and repaints. keyPressed
 * changes the round state between ticks, and paint draws it from the same fields. resetRound must
 * run before a level starts, and loadImages must run before painting, because releaseImages clears
 * every image whenever the round hands the display to the menu. The level, the mute setting and
 * the menu's state are read from and written to the menu object the midlet holds.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen extends FullCanvas {
    /**
     * Gives access to the menu (level, mute flag, state), the display and the shared timer task.
     */
    Mrsteel240 midlet;
    // true while the animation runs back from the last frame to frame 0
    boolean returning;
    int frame;
    // 1 after the left key, so the next right key advances the animation
    int pressState;
    /**
     * Stops update's game logic and makes paint draw only the pause strip. It is also set whenever
     * this screen hands the display to the menu.
     */
    boolean paused;
    /**
     * Gauge value in degrees out of 180. paint draws it as an arc and a percent. Every eighth
     * counted left or right press lowers it by one, and reaching 0 ends the round.
     */
    int power;
    /**
     * Completed swings, shown by paint as two digits taken from scoreDigits.
     */
    int hits;
    /**
     * Bonus that rises in steps of 10. It is shown as two digits and added into totalScore when
     * the game ends.
     */
    int money;
    /**
     * Counted presses since power last dropped. It cycles from 0 to 7 because it is reset when it
     * reaches 8.
     */
    int pressCount;
    /**
     * Update ticks since the clock last stepped. It cycles from 0 to 14 because it is reset at 15.
     */
    int tickCount;
    /**
     * Clock value drawn as a number beside the time bars. It drops by one every 15 ticks once the
     * round has started.
     */
    int timeLeft;
    /**
     * Bars left on the time strip. It drops each time timeLeft becomes a multiple of 4, and
     * reaching 0 ends the level.
     */
    int timeBars;
    /**
     * Digit images indexed by the digit they show, so scoreDigits[7] draws a 7. moneyDigits works
     * the same way.
     */
    Image scoreDigits[];
    Image moneyDigits[];
    Image timeBlackImage;
    Image timeWhiteImage;
    Image power1Image;
    Image power2Image;
    Image background;
    Image gameOverImage;
    Image startImage;
    Image panel;
    Image baseSprite;
    Image sprite1;
    Image sprite2;
    Image sprite3;
    Image sprite4;
    Image sprite5;
    Image sprite6;
    Image sprite7;
    Image sprite8;
    Image sprite9;
    Image sprite10;
    Image sprite11;
    Image sprite12;
    Image sprite13;
    Image sprite14;
    /**
     * Set by the fire key. Until then, left and right presses are ignored and the clock stands
     * still.
     */
    boolean started;
    /**
     * Set when power reaches 0. It blocks further left and right input and starts the endTimer
     * countdown in update.
     */
    boolean done;
    /**
     * Ticks since power ran out. Any value above 0 shows the game-over image, and at 60 update
     * hands over to the menu.
     */
    int endTimer;
    Player keySound;
    /**
     * Sum of hits over every level that has ended, whether it ended by running out of time or out
     * of power.
     */
    int totalPoints;
    boolean exiting;
    /**
     * Hits recorded at the end of each level, stored in score0 to score3 by level number.
     */
    int score0;
    int score1;
    int score2;
    int score3;

    /**
     * Set when the time bars run out. paint then draws nothing, and the next unpaused update hands
     * over to the menu.
     */
    boolean levelComplete;
    /**
     * Frame at which a swing turns back. resetRound sets it per level, and it stays 0 for any
     * level outside 0 to 3.
     */
    int frameCount;
    /**
     * totalPoints plus money, computed once when the game ends.
     */
    int totalScore;

    /**
     * Loads and realizes the key sound once, so each swing only has to start it. If loading fails,
     * keySound stays null; the start call in keyPressed is wrapped in a try, so a swing still
     * works.
     */
    public GameScreen(final Mrsteel240 midlet) {
        this.scoreDigits = new Image[10];
        this.moneyDigits = new Image[10];
        this.midlet = midlet;
        try {
            this.keySound = Manager.createPlayer(this.getClass().getResourceAsStream("/key.mid"), "audio/midi");
            this.keySound.realize();
        }
        catch (IOException ex) {
            System.out.println("" + ex);
        }
        catch (MediaException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Clears the per-round flags and the animation position, then sets frameCount from the menu
     * level: 6 for level 0, 4 for levels 1 and 2, and 3 for level 3. It leaves power, hits, money
     * and the clock values as they are, and finally loads the sprites for the chosen level.
     */
    public final void resetRound() {
        this.started = false;
        this.pressState = 0;
        this.pressCount = 0;
        this.frameCount = 0;
        this.frame = 0;
        this.done = false;
        this.levelComplete = false;
        this.returning = false;
        switch (this.midlet.menu.level) {
            case 0: {
                this.frameCount = 6;
                break;
            }
            case 1: {
                this.frameCount = 4;
                break;
            }
            case 2: {
                this.frameCount = 4;
                break;
            }
            case 3: {
                this.frameCount = 3;
                break;
            }
        }
        this.loadLevelImages();
    }
    
    /**
     * Loads the shared background, the status-bar parts and both ten-image digit sets, then the
     * current level's sprites. Any exception is swallowed, so if one load fails, the images after
     * it in this list are not loaded.
     */
    final void loadImages() {
        try {
            this.background = Image.createImage("/gameBg.png");
            this.panel = Image.createImage("/panel.png");
            this.power1Image = Image.createImage("/power1.png");
            this.power2Image = Image.createImage("/power2.png");
            this.timeBlackImage = Image.createImage("/timeB.png");
            this.timeWhiteImage = Image.createImage("/timeW.png");
            this.scoreDigits[0] = Image.createImage("/score/0.png");
            this.scoreDigits[1] = Image.createImage("/score/1.png");
            this.scoreDigits[2] = Image.createImage("/score/2.png");
            this.scoreDigits[3] = Image.createImage("/score/3.png");
            this.scoreDigits[4] = Image.createImage("/score/4.png");
            this.scoreDigits[5] = Image.createImage("/score/5.png");
            this.scoreDigits[6] = Image.createImage("/score/6.png");
            this.scoreDigits[7] = Image.createImage("/score/7.png");
            this.scoreDigits[8] = Image.createImage("/score/8.png");
            this.scoreDigits[9] = Image.createImage("/score/9.png");
            this.moneyDigits[0] = Image.createImage("/money/0.png");
            this.moneyDigits[1] = Image.createImage("/money/1.png");
            this.moneyDigits[2] = Image.createImage("/money/2.png");
            this.moneyDigits[3] = Image.createImage("/money/3.png");
            this.moneyDigits[4] = Image.createImage("/money/4.png");
            this.moneyDigits[5] = Image.createImage("/money/5.png");
            this.moneyDigits[6] = Image.createImage("/money/6.png");
            this.moneyDigits[7] = Image.createImage("/money/7.png");
            this.moneyDigits[8] = Image.createImage("/money/8.png");
            this.moneyDigits[9] = Image.createImage("/money/9.png");
            this.startImage = Image.createImage("/start.png");
            this.gameOverImage = Image.createImage("/gameover.png");
        }
        catch (Exception ex) {}
        // Runs even when a shared image failed to load, so the level sprites still get loaded.
        this.loadLevelImages();
    }
    
    /**
     * Drops every image reference, both shared and per-level, so the memory can be reclaimed
     * before the menu loads its own images. Each hand-off to the menu calls this first. Because
     * paint reads all these fields, loadImages has to run again before this screen paints.
     */
    private void releaseImages() {
        this.background = null;
        this.panel = null;
        this.power1Image = null;
        this.power2Image = null;
        this.timeBlackImage = null;
        this.timeWhiteImage = null;
        this.scoreDigits[0] = null;
        this.scoreDigits[1] = null;
        this.scoreDigits[2] = null;
        this.scoreDigits[3] = null;
        this.scoreDigits[4] = null;
        this.scoreDigits[5] = null;
        this.scoreDigits[6] = null;
        this.scoreDigits[7] = null;
        this.scoreDigits[8] = null;
        this.scoreDigits[9] = null;
        this.moneyDigits[0] = null;
        this.moneyDigits[1] = null;
        this.moneyDigits[2] = null;
        this.moneyDigits[3] = null;
        this.moneyDigits[4] = null;
        this.moneyDigits[5] = null;
        this.moneyDigits[6] = null;
        this.moneyDigits[7] = null;
        this.moneyDigits[8] = null;
        this.moneyDigits[9] = null;
        this.startImage = null;
        this.gameOverImage = null;
        this.baseSprite = null;
        this.sprite1 = null;
        this.sprite2 = null;
        this.sprite3 = null;
        this.sprite4 = null;
        this.sprite5 = null;
        this.sprite6 = null;
        this.sprite7 = null;
        this.sprite8 = null;
        this.sprite9 = null;
        this.sprite10 = null;
        this.sprite11 = null;
        this.sprite12 = null;
        this.sprite13 = null;
        this.sprite14 = null;
    }
    
    /**
     * Loads the sprites for the menu level: 15 for level 0, 7 for level 1, 5 for level 2 and 9 for
     * level 3, and none for any other level. Sprite fields a level does not assign keep whatever
     * they held. An exception ends loading silently, so the later sprites of that level are not
     * reloaded.
     */
    public final void loadLevelImages() {
        try {
            switch (this.midlet.menu.level) {
                case 0: {
                    this.baseSprite = Image.createImage("/level1/man.png");
                    this.sprite1 = Image.createImage("/level1/l1.png");
                    this.sprite2 = Image.createImage("/level1/l2.png");
                    this.sprite3 = Image.createImage("/level1/l3.png");
                    this.sprite4 = Image.createImage("/level1/l4.png");
                    this.sprite5 = Image.createImage("/level1/l5.png");
                    this.sprite6 = Image.createImage("/level1/l6.png");
                    this.sprite7 = Image.createImage("/level1/l7.png");
                    this.sprite8 = Image.createImage("/level1/r1.png");
                    this.sprite9 = Image.createImage("/level1/r2.png");
                    this.sprite10 = Image.createImage("/level1/r3.png");
                    this.sprite11 = Image.createImage("/level1/r4.png");
                    this.sprite12 = Image.createImage("/level1/r5.png");
                    this.sprite13 = Image.createImage("/level1/r6.png");
                    this.sprite14 = Image.createImage("/level1/r7.png");
                    break;
                }
                case 1: {
                    this.baseSprite = Image.createImage("/level2/table.png");
                    this.sprite1 = Image.createImage("/level2/leg.png");
                    this.sprite2 = Image.createImage("/level2/b1.png");
                    this.sprite3 = Image.createImage("/level2/b2.png");
                    this.sprite4 = Image.createImage("/level2/b3.png");
                    this.sprite5 = Image.createImage("/level2/b4.png");
                    this.sprite6 = Image.createImage("/level2/b5.png");
                    break;
                }
                case 2: {
                    this.baseSprite = Image.createImage("/level3/l31.png");
                    this.sprite1 = Image.createImage("/level3/l32.png");
                    this.sprite2 = Image.createImage("/level3/l33.png");
                    this.sprite3 = Image.createImage("/level3/l34.png");
                    this.sprite4 = Image.createImage("/level3/l35.png");
                    break;
                }
                case 3: {
                    this.baseSprite = Image.createImage("/level4/man4.png");
                    this.sprite1 = Image.createImage("/level4/man41.png");
                    this.sprite2 = Image.createImage("/level4/man42.png");
                    this.sprite3 = Image.createImage("/level4/man43.png");
                    this.sprite4 = Image.createImage("/level4/man44.png");
                    this.sprite5 = Image.createImage("/level4/obj1.png");
                    this.sprite6 = Image.createImage("/level4/obj2.png");
                    this.sprite7 = Image.createImage("/level4/obj3.png");
                    this.sprite8 = Image.createImage("/level4/obj4.png");
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Draws the scene for the current level and frame, then the status bar over it: the power
     * gauge, the two-digit hits and money counters, the time strip, and the start or game-over
     * overlay. When paused, it draws only a black strip with text and returns. When the level is
     * complete, it returns without drawing anything.
     */
    public final void paint(final Graphics graphics) {
        if (this.paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(5, 100, 230, 20);
            TextRenderer.drawText(graphics, "PAUZA", 120, 104, Graphics.LEFT | Graphics.TOP, TextRenderer.font);
            return;
        }
        if (this.levelComplete) {
            return;
        }
        graphics.drawImage(this.background, 0, 0, Graphics.LEFT | Graphics.TOP);
        // Each level picks its sprites and fixed pixel offsets by frame. Changing an image's size
        // means adjusting its coordinates here as well.
        switch (this.midlet.menu.level) {
            case 0: {
                graphics.drawImage(this.baseSprite, 120, 84, Graphics.HCENTER | Graphics.TOP);
                // Level 0 pairs the two seven-image sequences in opposite order. Frame 0 draws
                // sprite7 with sprite8, and frame 6 draws sprite1 with sprite14. The x offsets
                // shift by a few pixels per frame to keep the pieces aligned.
                switch (this.frame) {
                    case 0: {
                        graphics.drawImage(this.sprite7, 34, 139, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite8, 127, 134, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.sprite6, 36, 139, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite9, 130, 138, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 2: {
                        graphics.drawImage(this.sprite5, 35, 139, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite10, 131, 138, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.sprite4, 37, 139, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite11, 132, 138, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 4: {
                        graphics.drawImage(this.sprite3, 38, 138, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite12, 133, 138, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 5: {
                        graphics.drawImage(this.sprite2, 39, 138, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite13, 133, 138, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 6: {
                        graphics.drawImage(this.sprite1, 43, 135, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite14, 134, 138, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                }
                break;
            }
            case 1: {
                graphics.drawImage(this.baseSprite, 31, 229, Graphics.LEFT | Graphics.TOP);
                // In level 1, sprite1 stays in place and only moves 4 px left at frame 4. The
                // second image rises from y 180 at frame 0 to y 103 at frame 3, then jumps left to
                // x 24 at frame 4.
                switch (this.frame) {
                    case 0: {
                        graphics.drawImage(this.sprite1, -17, 197, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite2, 67, 180, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.sprite1, -17, 197, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite3, 67, 156, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 2: {
                        graphics.drawImage(this.sprite1, -17, 197, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite4, 67, 125, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.sprite1, -17, 197, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite5, 67, 103, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 4: {
                        graphics.drawImage(this.sprite1, -21, 197, Graphics.LEFT | Graphics.TOP);
                        graphics.drawImage(this.sprite6, 24, 103, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Level 2 draws one image per frame. Each one sits lower than the last: y 65, 77,
                // 87, 110 and 133 for frames 0 to 4.
                switch (this.frame) {
                    case 0: {
                        graphics.drawImage(this.baseSprite, 90, 65, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.sprite1, 90, 77, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 2: {
                        graphics.drawImage(this.sprite2, 90, 87, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.sprite3, 90, 110, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                    case 4: {
                        graphics.drawImage(this.sprite4, 90, 133, Graphics.LEFT | Graphics.TOP);
                        break;
                    }
                }
                break;
            }
            case 3: {
                // Level 3 depends on draw order, since later images cover earlier ones. sprite8 is
                // drawn twice, and sprite7 is stacked in 2, 4, 5 and 5 copies, spaced 16 to 17 px
                // apart, for frames 0 to 3.
                switch (this.frame) {
                    case 0: {
                        graphics.drawImage(this.sprite8, 120, 202, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite8, 120, 133, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite5, 120, 0, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.baseSprite, 116, 258, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite4, 120, 79, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite6, 120, 59, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 44, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 28, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.sprite8, 120, 202, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite8, 120, 110, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite5, 120, 0, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.baseSprite, 116, 258, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite3, 120, 103, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite6, 120, 82, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 67, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 51, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 35, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 19, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                    case 2: {
                        graphics.drawImage(this.sprite8, 120, 202, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite8, 120, 105, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite5, 120, 0, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.baseSprite, 116, 258, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite2, 120, 125, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite6, 120, 104, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 88, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 72, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 56, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 40, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 24, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.sprite8, 120, 202, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite8, 120, 100, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite5, 120, 0, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.baseSprite, 116, 258, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite1, 120, 128, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite6, 120, 111, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 95, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 78, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 61, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 44, Graphics.HCENTER | Graphics.TOP);
                        graphics.drawImage(this.sprite7, 121, 28, Graphics.HCENTER | Graphics.TOP);
                        break;
                    }
                }
                break;
            }
        }
        // The panel is drawn after the scene so the status bar always sits on top of it.
        graphics.drawImage(this.panel, 16, 0, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(this.power2Image, 26, 2, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(255, 0, 0);
        // fillArc starts at 180 degrees, the left side, and a negative angle sweeps clockwise. The
        // red wedge therefore grows over the top as power rises; power 90 fills a quarter turn.
        graphics.fillArc(30, 5, 32, 26, 180, -this.power);
        // Converts degrees out of 180 to a percent. Power 180 gives 100, power 90 gives 50, and
        // power 17 gives 170/18 = 9 after integer division.
        final int percent = this.power * 10 / 18;
        TextRenderer.drawText(graphics, percent + "%", 26, 32, 0, TextRenderer.font);
        // Drawn after the arc, so this image covers part of the red wedge.
        graphics.drawImage(this.power1Image, 26, 14, Graphics.LEFT | Graphics.TOP);
        int lowDigit;
        // Shows hits as two digits. Below 10, a zero image comes first and then the value itself,
        // so 5 draws 0 then 5. Otherwise the first character and the rest of the decimal text are
        // used, so 27 draws 2 then 7.
        if (this.hits < 10) {
            graphics.drawImage(this.scoreDigits[0], 90, 3, Graphics.LEFT | Graphics.TOP);
            lowDigit = this.hits;
        }
        else {
            final String hitsText = String.valueOf(this.hits);
            graphics.drawImage(this.scoreDigits[Integer.parseInt(hitsText.substring(0, 1))], 90, 3, Graphics.LEFT | Graphics.TOP);
            lowDigit = Integer.parseInt(hitsText.substring(1));
        }
        graphics.drawImage(this.scoreDigits[lowDigit], 105, 3, Graphics.LEFT | Graphics.TOP);
        int moneyLowDigit;
        // Uses the same two-digit scheme for money with its own digit images. A money of 40 draws
        // 4 then 0, and 5 draws 0 then 5.
        if (this.money < 10) {
            graphics.drawImage(this.moneyDigits[0], 197, 2, Graphics.LEFT | Graphics.TOP);
            moneyLowDigit = this.money;
        }
        else {
            final String moneyText = String.valueOf(this.money);
            graphics.drawImage(this.moneyDigits[Integer.parseInt(moneyText.substring(0, 1))], 197, 2, Graphics.LEFT | Graphics.TOP);
            moneyLowDigit = Integer.parseInt(moneyText.substring(1));
        }
        graphics.drawImage(this.moneyDigits[moneyLowDigit], 207, 2, Graphics.LEFT | Graphics.TOP);
        // Draws timeBars-1 black images rightward from x 133 and 15-timeBars white images leftward
        // from x 172, every 3 px. Together they always fill 14 slots. For example, timeBars 10
        // gives 9 black images at x 133 to 157 and 5 white images at x 160 to 172.
        for (int i = 0; i < this.timeBars - 1; ++i) {
            graphics.drawImage(this.timeBlackImage, 133 + i * 3, 1, Graphics.LEFT | Graphics.TOP);
        }
        for (int j = 0; j < 15 - this.timeBars; ++j) {
            graphics.drawImage(this.timeWhiteImage, 172 - j * 3, 1, Graphics.LEFT | Graphics.TOP);
        }
        // The number is drawn at x 134 plus 3 times timeBars, so it moves along with the boundary
        // between the black and white runs.
        TextRenderer.drawText(graphics, "" + this.timeLeft, 134 + this.timeBars * 3, 16, Graphics.LEFT | Graphics.TOP, TextRenderer.font);
        // The start overlay stays on screen until the fire key sets started.
        if (!this.started) {
            graphics.drawImage(this.startImage, 120, 140, Graphics.HCENTER | Graphics.TOP);
        }
        // The game-over overlay shows only while update counts endTimer up after power has run
        // out.
        if (this.endTimer > 0) {
            graphics.drawImage(this.gameOverImage, 120, 140, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    /**
     * Turns key presses into round state. Left arms a swing, right completes a step, fire starts
     * the round, and two raw key codes either leave for the menu or toggle pause. Every left or
     * right press during play also counts toward draining power: each eighth one takes one point.
     * When power reaches 0, done is set, the hits are stored in the level's score slot and added
     * to totalPoints.
     */
    public final void keyPressed(final int keyCode) {
        switch (this.getGameAction(keyCode)) {
            // The KEY_NUM values here are key codes used as game actions; up and down do nothing
            // in play.
            case Canvas.UP:
            case Canvas.KEY_NUM2: {
                return;
            }
            case Canvas.LEFT:
            case Canvas.KEY_NUM4: {
                // Before the round starts, or after power has run out, left presses are ignored
                // and cost no power.
                if (!this.started || this.done) {
                    break;
                }
                // Only arms the swing. Pressing left several times in a row still needs just one
                // right press to step the frame.
                this.pressState = 1;
                ++this.pressCount;
                // pressCount cycles from 0 to 7, so power drops once every eight counted presses.
                // Starting from a power of 180, that would take 1440 presses.
                if (this.pressCount == 8) {
                    --this.power;
                    // Checked right after the decrement, so the round ends on the press that
                    // brings power exactly to 0.
                    if (this.power == 0) {
                        this.done = true;
                        switch (this.midlet.menu.level) {
                            case 0: {
                                this.score0 = this.hits;
                                break;
                            }
                            case 1: {
                                this.score1 = this.hits;
                                break;
                            }
                            case 2: {
                                this.score2 = this.hits;
                                break;
                            }
                            case 3: {
                                this.score3 = this.hits;
                                break;
                            }
                        }
                        this.totalPoints += this.hits;
                    }
                    this.pressCount = 0;
                    return;
                }
                break;
            }
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6: {
                if (!this.started || this.done) {
                    break;
                }
                // A right press without a left press before it does not move the animation, but it
                // still counts toward draining power below.
                if (this.pressState == 1) {
                    // On the way up, frame rises by one per left-right pair. When it equals
                    // frameCount, the swing turns back and one hit is counted; on level 0 this
                    // takes six pairs.
                    if (!this.returning) {
                        ++this.frame;
                        if (this.frame == this.frameCount) {
                            this.returning = true;
                            ++this.hits;
                            // Money rises by 10 on the 1st, 10th, 16th and 21st hit, but only
                            // while money is under 90. Once it reaches 90, no more bonuses are
                            // paid.
                            if (this.hits == 1) {
                                if (this.money < 90) {
                                    this.money += 10;
                                }
                            }
                            else if (this.hits == 10) {
                                if (this.money < 90) {
                                    this.money += 10;
                                }
                            }
                            else if (this.hits == 16) {
                                if (this.money < 90) {
                                    this.money += 10;
                                }
                            }
                            else if (this.hits == 21 && this.money < 90) {
                                this.money += 10;
                            }
                        }
                    }
                    else {
                        // On the way down, frame falls by one per pair until it reaches 0 and the
                        // swing can rise again. Only level 0 also counts a hit at the bottom. On
                        // that level a full cycle of 12 pairs scores 2 hits, while other levels
                        // score 1 hit per cycle.
                        --this.frame;
                        if (this.frame == 0) {
                            this.returning = false;
                            if (this.midlet.menu.level == 0) {
                                ++this.hits;
                                if (this.hits == 1) {
                                    if (this.money < 90) {
                                        this.money += 10;
                                    }
                                }
                                else if (this.hits == 10) {
                                    if (this.money < 90) {
                                        this.money += 10;
                                    }
                                }
                                else if (this.hits == 16) {
                                    if (this.money < 90) {
                                        this.money += 10;
                                    }
                                }
                                else if (this.hits == 21 && this.money < 90) {
                                    this.money += 10;
                                }
                            }
                        }
                    }
                    // Disarms the swing, so the next step needs another left press.
                    this.pressState = 0;
                    try {
                        // A muted value of 0 means sound is enabled.
                        if (this.midlet.menu.muted == 0) {
                            this.keySound.start();
                        }
                    }
                    catch (Exception ex) {}
                }
                // Counted whether or not this press moved the animation.
                ++this.pressCount;
                if (this.pressCount == 8) {
                    --this.power;
                    if (this.power == 0) {
                        this.done = true;
                        switch (this.midlet.menu.level) {
                            case 0: {
                                this.score0 = this.hits;
                                break;
                            }
                            case 1: {
                                this.score1 = this.hits;
                                break;
                            }
                            case 2: {
                                this.score2 = this.hits;
                                break;
                            }
                            case 3: {
                                this.score3 = this.hits;
                                break;
                            }
                        }
                        this.totalPoints += this.hits;
                    }
                    this.pressCount = 0;
                    return;
                }
                break;
            }
            case Canvas.DOWN:
            case Canvas.KEY_NUM8: {
                return;
            }
            case Canvas.FIRE:
            case Canvas.KEY_NUM5: {
                // Fire only starts the round, after which update begins running the clock. Once
                // the round has started, fire does nothing.
                if (!this.started) {
                    this.started = true;
                    return;
                }
                break;
            }
            default: {
                // Key code -6 leaves the round for the menu. Images are released before the menu
                // loads its own, the first menu item's label is replaced, the menu is set to state
                // 3, and the timer task switches to refreshing the menu. paused is set, so any
                // further update on this screen only repaints.
                if (keyCode == -6) {
                    this.exiting = true;
                    this.paused = true;
                    this.releaseImages();
                    this.midlet.menu.loadImages();
                    this.midlet.menu.selected = 0;
                    this.midlet.menu.menuItems[0] = "Davomidan";
                    this.midlet.menu.state = 3;
                    this.midlet.task.taskId = 0;
                    this.midlet.display.setCurrent(this.midlet.menu);
                    return;
                }
                // Key code -7 toggles pause. While paused, update freezes the clock and the end
                // countdown, and paint shows only the pause strip.
                if (keyCode == -7) {
                    this.paused = !this.paused;
                    this.repaint();
                }
            }
        }
    }
    
    /**
     * Runs once per timer tick while this screen is active. It advances whichever applies: the
     * end-of-round countdown, the hand-off after a completed level, or the round clock. It skips
     * all of them while paused but always repaints.
     */
    public final void update() {
        if (!this.paused) {
            // After power runs out, the screen holds for 60 ticks with the game-over overlay. It
            // then sets totalScore to totalPoints plus money and sends the menu to state 25.
            if (this.done) {
                ++this.endTimer;
                if (this.endTimer == 60) {
                    this.totalScore = this.totalPoints + this.money;
                    this.endTimer = 0;
                    this.paused = true;
                    this.releaseImages();
                    this.midlet.menu.loadImages();
                    this.midlet.menu.selected = 0;
                    this.midlet.menu.menuItems[0] = "O'yin";
                    this.midlet.menu.state = 25;
                    this.midlet.task.taskId = 0;
                    this.midlet.display.setCurrent(this.midlet.menu);
                }
            }
            else if (this.levelComplete) {
                // The level was already raised when the clock ran out. A level below 4 means
                // another level follows, so the menu goes to state 24. After level 3 the level is
                // 4, and the game finishes with totalScore and state 25, the same as a power-out.
                if (this.midlet.menu.level < 4) {
                    this.paused = true;
                    this.releaseImages();
                    this.midlet.menu.loadImages();
                    this.midlet.menu.selected = 0;
                    this.midlet.menu.menuItems[0] = "O'yin";
                    this.midlet.menu.state = 24;
                    this.midlet.task.taskId = 0;
                    this.midlet.display.setCurrent(this.midlet.menu);
                }
                else {
                    this.totalScore = this.totalPoints + this.money;
                    this.paused = true;
                    this.releaseImages();
                    this.midlet.menu.loadImages();
                    this.midlet.menu.selected = 0;
                    this.midlet.menu.menuItems[0] = "O'yin";
                    this.midlet.menu.state = 25;
                    this.midlet.task.taskId = 0;
                    this.midlet.display.setCurrent(this.midlet.menu);
                }
            }
            else if (this.started) {
                // Every 15 ticks is one clock step. timeLeft drops by 1, and a bar is removed
                // whenever the new timeLeft is a multiple of 4, so one bar lasts four steps. For
                // example, going from 57 to 56 removes a bar, but going from 56 to 55 does not.
                ++this.tickCount;
                if (this.tickCount == 15) {
                    --this.timeLeft;
                    if (this.timeLeft % 4 == 0) {
                        --this.timeBars;
                    }
                    // Running out of bars ends the level on time. The hits go to the level's score
                    // slot and into totalPoints, the level advances up to at most 4, and
                    // levelComplete makes the next tick hand over to the menu. Because
                    // levelComplete is checked before started, this runs only once per level.
                    if (this.timeBars == 0) {
                        switch (this.midlet.menu.level) {
                            case 0: {
                                this.score0 = this.hits;
                                break;
                            }
                            case 1: {
                                this.score1 = this.hits;
                                break;
                            }
                            case 2: {
                                this.score2 = this.hits;
                                break;
                            }
                            case 3: {
                                this.score3 = this.hits;
                                break;
                            }
                        }
                        this.totalPoints += this.hits;
                        if (this.midlet.menu.level < 4) {
                            ++this.midlet.menu.level;
                        }
                        this.levelComplete = true;
                    }
                    this.tickCount = 0;
                }
            }
        }
        // Repaints on every tick, even while paused or during the end countdown, so state changes
        // from keyPressed appear without their own repaint.
        this.repaint();
    }
}
