/*
 * Runs the splash, menus, food-picking screens, gym screens, score card and country picker of a
 * MIDlet game as one integer state machine. paint() draws the screen for `state` and also carries
 * out transition-only states. keyPressed() moves cursors and calls select(), which advances
 * `state` from the highlighted item. Shared data flows through the owning midlet: this canvas
 * writes gameCanvas power, counters and flags and task.taskId before handing the display to
 * gameCanvas, worldScoreScreen, submitForm or uploadScreen. Menu images are loaded in state 4 and
 * released before each hand-off to gameCanvas.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Full-screen canvas whose whole layout is laid out around a 240-pixel width, with most items
 * centred on x 120.
 */
public final class FoodCanvas extends FullCanvas {

    /**
     * Owning MIDlet; every cross-screen effect here goes through its gameCanvas, task, display,
     * scores, submitForm, worldScoreScreen and uploadScreen fields.
     */
    Mrsteel240 midlet;

    /**
     * Current screen or action code. Display states are 0 splash, 1 intro, 2 main menu, 3 pause
     * menu, 10 and 11 instruction texts, 13 top five, 14 world score intro, 15 about text, 21 and
     * 23 food lists, 22 strength meter, 24 gym menu, 25 score card, 29 upload prompt, 40 gym scene
     * and 60 country picker. States 4, 12, 16, 17, 30 to 33 and 41 act once inside paint() and
     * then move on or switch displays.
     */
    int state;

    /**
     * Menu, food and score-card images come from loadImages() and are cleared by releaseImages().
     * fuguLogoImage and introImage are loaded in the constructor and cleared in state 4.
     */
    Image orderImage, girlImage, fuguLogoImage, introImage, foodBackground, pessImage,
            buttonImage, arrowImage, boxImage, checkImage, scaleImage, menuBackground, menuButton,
            menuButtonAlt, scoreCard1, scoreCard2, scoreCard3, scoreCard4;
    /**
     * Digit images indexed by the digit they show, used to draw the four-digit points total in
     * state 22.
     */
    Image moneyImages[] = new Image[10];

    /**
     * MIDI player for the intro. If creation failed it stays null, and the start and stop calls
     * then end in their empty catch blocks.
     */
    Player player;

    /**
     * 0 or 1, flipped by state 12 together with the label in menuItems[2].
     */
    int muted; //sound
    /**
     * One cursor shared by the main menu, pause menu, both food lists and the gym menu. select()
     * turns it into the next state for the menus as 10 + i, 30 + i or 40 + i.
     */
    int selected; //pointer
    /**
     * Width in pixels of the splash loading bar. It grows by 5 on each paint until it reaches 100.
     */
    int progress; //progress
    /**
     * Sum of foodPoints for the checked foods. It is divided by 20 on the first selection or by 80
     * on later ones to give strength.
     */
    int points; //points
    int level;
    /**
     * Derived from points. In state 22 it places the arrow at x 36 + strength and must lie in
     * 50..96 for a game to start.
     */
    int strength; //gym
    /**
     * Focus on the strength screen: 0 highlights the upper button and 1 the back button. It can
     * only be changed while strength is in 50..96.
     */
    int gymFlag;

    /**
     * Paint count in state 40. The order image appears after 80 paints, and select() accepts the
     * screen after 82.
     */
    int frameCounter;
    /**
     * Fourteen entries. The first thirteen are checkable foods, parallel to foodChecked, foodCosts
     * and foodPoints. The last entry is the confirm row, recognised everywhere as index
     * foodNames.length - 1.
     */
    String foodNames[] =
    {
        "Gamburger", "Osh", "Pitsa", "Qozon kabob", "Qaymoq", "Somsa", "Suv", "Shokolad",
        "Koka kola", "Non", "Sho'rva", "Olmali murobbo", "Sabzavotlar va mevalar", "TAYYOR"
    };
    /**
     * 1 for a checked food and 0 otherwise. It is replaced by a fresh zero array whenever a
     * selection starts or is used up.
     */
    int foodChecked[] =
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Price taken from gameCanvas.money when a food is checked in state 23, and given back when it
     * is unchecked.
     */
    int foodCosts[] =
    {
        5, 9, 12, 5, 3, 4, 8, 4, 2, 4, 14, 5, 5
    };
    /**
     * Added to points on check and subtracted on uncheck. All thirteen checked give 2956, so the
     * food lists keep points within the four digits that state 22 can draw.
     */
    int foodPoints[] =
    {
        440, 239, 286, 182, 320, 90, 370, 384, 140, 10, 161, 75, 259
    };
    /**
     * Seven entries. select() maps index i to state 10 + i, so this order must match paint() cases
     * 10 to 16. Entry 2 is rewritten by the sound toggle.
     */
    String menuItems[] =
    {
        "O'yin", "Yordam", "Ovoz BOR", "Achkolar", "Dunyo achkosi",
        "O'yin haqida", "Chiqish"
    };
    /**
     * Mapped by index to states 30 to 33.
     */
    String pauseItems[] =
    {
		"Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish"
    };
    /**
     * Mapped by select() in state 24 to states 40 and 41.
     */
    String gymItems[] = {"KUCH VA QUVVAT", "DAVOMIDAN"};
    String worldScoreText[] =
    {
        "Bu yerda siz", "DUNYO ACHKOSI ni", "bilib,olishingiz mumkin.", ""
    };
    String aboutText[] =
    {
        "Bu o'yinni versiyasi", "1.0.2", "By Example Studio", "", "", "", "",
        "", "www.studio.example"
    };
    /**
     * Twenty-six letters, one for each row of countries; countryIndex indexes both arrays.
     */
    String alphabet[] =
    {
        "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
        "s", "t", "u", "v", "w", "x", "y", "z"
    };
    String uploadText[] =
    {
        "Siz hozirgi natijangizni", "DUNYO ACHKOSI ga onlayn", "holatda qo'shishni xohlaysizmi", "",
        "", "", ""
    };
    String tutorialText1[] =
    {
        "Asosiy o'yinga o'tish uchun", "avval qorinni yaxshilab", "to'ydirib,kuch to'plash zarur.",
        "Buning uchun hozir 5 tugmasini", "bosib,keyin ovqatlarni",
        "tanlab,tayyor tugmasini bosing.", "Shunda ekrandagi strelka", "qizil belgiga kelsin.",
        "Shunda asosiy o'yinga", "o'tasiz."
    };
    String tutorialText2[] = {"Bu o'yinni o'ynash uchun quyidagi", "tugmalar kerak bo'ladi.",
            "4 va 6 tugmalari kerak.", "Bu o'yinga kirishdan oldin", "qorinni to'ydirib olish kerak."
        ,
            "qorinni to'ydirish uchun ekrandagi", "ovqatlarda keraklilarini tanlab,",
            "tanlab keyin tayyor tugmasini bosing.", "Keyin ekrandagi strelka ",
            "qizil joyga kelsa o'yinga kirasiz.", "o'ynash uchun 4 va 6 kerak bo'ladi."};
    
	/**
	 * One row per alphabet letter, 26 rows in all. Every row ends with "other", so no row is empty
	 * and countryItem 0 is valid for any letter.
	 */
	String countries[][] =
    {
        { "O'zbekiston", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" },
        { "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei",
                "Bulgaria", "other" },
        { "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus",
                "Czech Republic", "other" },
        { "Denmark", "other" },
        { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
        { "Finland", "France", "other" },
        { "Germany", "Ghana", "Greece", "other" },
        { "Hong Kong", "Hungary", "other" },
        { "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" },
        { "Jamaica", "Japan", "Jordan", "other" },
        { "Kazakhstan", "Kenya", "Kuwait", "other" },
        { "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
        { "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" },
        { "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" },
        { "Oman", "other" },
        { "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" },
        { "Qatar", "other" },
        { "Romania", "Russia", "other" },
        { "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain",
                "Sri Lanka", "Sweden", "Switzerland", "Syria", "other" },
        { "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
        { "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States",
                "Uruguay", "other" },
        { "Venezuela", "Vietnam", "other" },
        { "other" },
        { "other" },
        { "Yemen", "other" },
        { "Zambia", "Zimbabwe", "other" }
        };
    /**
     * Selected letter and country row, 0..25, wrapping in both directions.
     */
    int countryIndex;
    /**
     * Selected entry within countries[countryIndex]. It is reset to 0 whenever the letter changes,
     * because rows differ in length.
     */
    int countryItem;

    /**
     * Prepares only what the splash and intro need: the intro MIDI player, realized but not
     * started, and the two splash images. All other images wait for state 4.
     */
    public FoodCanvas(Mrsteel240 midlet) {
        this.midlet = midlet;
        try {
            // IO and media errors are reported on the console and leave player null.
            player = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"),
                    "audio/midi");
            player.realize();
        } catch (IOException ioe) {
            System.out.println("" + ioe);
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
		// Image failures are ignored, and the image stays null.
		try {
			fuguLogoImage = Image.createImage("/fuguLogo.png");
			introImage = Image.createImage("/intro.png");
		} catch (Exception e) {
		}
    }

    /**
     * Loads every menu, food, score-card and digit image. A single try covers all the loads, so
     * one failure skips every load after it.
     */
    final void loadImages() {
        try {
            foodBackground = Image.createImage("/foodbg.png");
            pessImage = Image.createImage("/pess.png");
            boxImage = Image.createImage("/box.png");
            checkImage = Image.createImage("/check.png");
            buttonImage = Image.createImage("/btn.png");
            scaleImage = Image.createImage("/scale.png");
            arrowImage = Image.createImage("/arrow.png");
            menuBackground = Image.createImage("/menubg.png");
            menuButton = Image.createImage("/menubtn.png");
            menuButtonAlt = Image.createImage("/menubtn1.png");
            scoreCard1 = Image.createImage("/scorecard/l1.png");
            scoreCard2 = Image.createImage("/scorecard/l2.png");
            scoreCard3 = Image.createImage("/scorecard/l3.png");
            scoreCard4 = Image.createImage("/scorecard/l4.png");
            girlImage = Image.createImage("/girl.png");
            orderImage = Image.createImage("/order.png");
            // Array index equals the digit shown, which the digit display in state 22 relies on.
            moneyImages[0] = Image.createImage("/money/0.png");
            moneyImages[1] = Image.createImage("/money/1.png");
            moneyImages[2] = Image.createImage("/money/2.png");
            moneyImages[3] = Image.createImage("/money/3.png");
            moneyImages[4] = Image.createImage("/money/4.png");
            moneyImages[5] = Image.createImage("/money/5.png");
            moneyImages[6] = Image.createImage("/money/6.png");
            moneyImages[7] = Image.createImage("/money/7.png");
            moneyImages[8] = Image.createImage("/money/8.png");
            moneyImages[9] = Image.createImage("/money/9.png");
        } catch (Exception e) {
        }
    }

    /**
     * Drops the references that loadImages() set, so they can be collected. Every hand-off to
     * gameCanvas in this class calls it first and then gameCanvas.loadImages().
     */
    private void releaseImages() {
        try {
            foodBackground = null;
            pessImage = null;
            boxImage = null;
            checkImage = null;
            buttonImage = null;
            scaleImage = null;
            arrowImage = null;
            menuBackground = null;
            menuButton = null;
            menuButtonAlt = null;
            scoreCard1 = null;
            scoreCard2 = null;
            scoreCard3 = null;
            scoreCard4 = null;
            girlImage = null;
            orderImage = null;
            moneyImages[0] = null;
            moneyImages[1] = null;
            moneyImages[2] = null;
            moneyImages[3] = null;
            moneyImages[4] = null;
            moneyImages[5] = null;
            moneyImages[6] = null;
            moneyImages[7] = null;
            moneyImages[8] = null;
            moneyImages[9] = null;
        } catch (Exception e) {
        }
    }

    /**
     * Draws one button per item, stacked 30 pixels apart from y. The highlighted item uses
     * menuButton and the others menuButtonAlt, with each label 2 pixels below its button top.
     * Example: with y 90, item 3 sits at 90 + 3 × 30 = 180.
     */
    private void drawButtons(Graphics g, String[] items, int selected, int y) {
        for (int i = 0; i < items.length; i++) {
            if (i == selected) {
                g.drawImage(menuButton, 120, y + i * 30, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawImage(menuButtonAlt, 120, y + i * 30, Graphics.HCENTER | Graphics.TOP);
            }
            TextRenderer.drawText(g, items[i], 120, y + i * 30 + 2, Graphics.LEFT | Graphics.TOP,
                    TextRenderer.fontButton);
        }
    }

    /**
     * Draws one line per string at x, spacing pixels apart from y. Empty strings still take up a
     * row, which pads the about and upload texts.
     */
    private void drawTexts(Graphics g, String[] texts, int x, int y, int spacing) {
        for (int i = 0; i < texts.length; i++) {
            TextRenderer.drawText(g, texts[i], x, y + i * spacing, Graphics.TOP | Graphics.LEFT,
                    TextRenderer.fontPlain);
        }
    }

    /**
     * Draws the current state and also runs transition-only states, so several cases change state
     * or switch the display from inside paint. Only state 12 calls repaint() itself; in the other
     * cases the new state shows on the next paint.
     */
    public final void paint(Graphics g) {
        switch (state) {
        case 0:
            // Splash screen: white background, centred logo, and a red 100-pixel track filled in
            // black up to progress.
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 240, 300);

            // Advances on every paint, so the bar is full after 20 paints (20 × 5 = 100). The
            // exact equality test is always met because progress starts at 0 and moves in steps of
            // 5.
            progress += 5;
            g.drawImage(fuguLogoImage, 120, 150, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(255, 0, 0);
            g.fillRect(70, 250, 100, 8);
            g.setColor(0, 0, 0);
            g.fillRect(70, 250, progress, 8);
            if (progress == 100) {
                state = 1;
                progress = 0;
            }
            break;
        case 1:
            // start() is called on every paint of the intro. Any failure, including a null player,
            // is swallowed.
            try {
                player.start();
            } catch (Exception E) {
            }
            g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            break;
        case 2:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawButtons(g, menuItems, selected, 90);
            break;
        case 3:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawButtons(g, pauseItems, selected, 90);
            break;
        case 4:
            // One-shot state reached from the intro through select(). It drops the splash images,
            // loads the menu images and moves to the main menu, drawing nothing on this paint.
            fuguLogoImage = null;
            introImage = null;
            loadImages();
            state = 2;
            break;
        case 10:
            // When gameCanvas.exiting is true, this swaps the images and hands the display back to
            // gameCanvas with paused and exiting cleared. Otherwise it shows tutorialText1 and
            // waits for select(), which starts the food selection.
            if (midlet.gameCanvas.exiting) {
                releaseImages();
                midlet.gameCanvas.loadImages();
                midlet.gameCanvas.paused = false;
                midlet.gameCanvas.exiting = false;
                midlet.task.taskId = 1;
                midlet.display.setCurrent(midlet.gameCanvas);
            } else {
                g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawTexts(g, tutorialText1, 120, 100, 14);
            }
            break;
        case 11:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawTexts(g, tutorialText2, 120, 100, 14);
            break;
        case 12:
            // Sound toggle: flips muted and the menu label, then returns to the menu. It repaints
            // at once, so the new label shows without another key press.
            if (muted == 0) {
                muted = 1;
                menuItems[2] = "Ovoz YO'Q";
                state = 2;
                repaint();
            } else {
                muted = 0;
                menuItems[2] = "Ovoz BOR";
                state = 2;
                repaint();
            }
            break;
        case 13:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Top-five table. Row 0 is the header; rows 1 to 5 come from scores.names and
            // scores.values at indices 0 to 4. Rows are 30 pixels apart, each with a red rule 17
            // pixels below its text.
            String[] topHeaders =
            {
                "Top 5 talik", "1", "2", "3", "4", "5"
            };
            String[] topNames =
            {
                "Ism", midlet.scores.names[0], midlet.scores.names[1], midlet.scores.names[2],
                        midlet.scores.names[3], midlet.scores.names[4]
            };
            String[] topScores =
            {
                "Achko", "" + midlet.scores.values[0], "" + midlet.scores.values[1],
                        "" + midlet.scores.values[2], "" + midlet.scores.values[3],
                        "" + midlet.scores.values[4]
            };
            for (int i = 0; i < topNames.length; i++) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.drawString(topHeaders[i], 67, 78 + i * 30, Graphics.TOP | Graphics.HCENTER);
                g.drawString(topNames[i], 115, 78 + i * 30, Graphics.TOP | Graphics.HCENTER);
                g.drawString(topScores[i], 172, 78 + i * 30, Graphics.TOP | Graphics.HCENTER);
                g.setColor(255, 0, 0);
                g.drawLine(35, 95 + i * 30, 200, 95 + i * 30);
            }
            break;
        case 14:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawTexts(g, worldScoreText, 120, 130, 12);
            TextRenderer.drawText(g, "Orqa", 200, 270, Graphics.TOP | Graphics.LEFT,
                    TextRenderer.fontPlain);
            TextRenderer.drawText(g, "Davomidan", 50, 270, Graphics.TOP | Graphics.LEFT,
                    TextRenderer.fontPlain);
            break;
        case 15:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawTexts(g, aboutText, 120, 90, 14);
            break;
        case 16:
            // Exit: destroyApp(false) followed by notifyDestroyed() ends the MIDlet.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
            break;
        case 17:
            // Starts a new game from the strength screen. It clears the food choices and turns
            // strength into starting power as (strength - 50) × 4, capped at 180. It then zeroes
            // every round and score counter on gameCanvas. Example: strength 75 gives power 100,
            // and strength 96 gives 184, which is capped to 180.
            foodChecked = new int[]
            {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
            selected = 0;
            points = 0;
            releaseImages();
            midlet.gameCanvas.power = (strength - 50) * 4;
            if (midlet.gameCanvas.power > 180) {
                midlet.gameCanvas.power = 180;
            }
            // resetRound() runs before hits, time and money are set, so the assignments below
            // override anything it sets for those fields.
            midlet.gameCanvas.resetRound();
            midlet.gameCanvas.hits = 0;
            midlet.gameCanvas.timeBars = 15;
            midlet.gameCanvas.timeLeft = 60;
            midlet.gameCanvas.money = 0;
            midlet.gameCanvas.score0 = 0;
            midlet.gameCanvas.score1 = 0;
            midlet.gameCanvas.score2 = 0;
            midlet.gameCanvas.score3 = 0;
            midlet.gameCanvas.totalPoints = 0;
            midlet.gameCanvas.totalScore = 0;
            midlet.gameCanvas.exiting = false;
            midlet.gameCanvas.paused = false;
            midlet.gameCanvas.loadImages();
            // taskId 1 is set on every hand-off of the display to gameCanvas.
            midlet.task.taskId = 1;
            midlet.display.setCurrent(midlet.gameCanvas);
            break;
        case 21:
            // First food selection: 13 boxes, 16 pixels apart from y 60, with the confirm label on
            // the last row over buttonImage. Example: row 12 is at 60 + 12 × 16 = 252, and the
            // confirm row is at 268, on the button drawn at 266.
            g.drawImage(foodBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImage, 120, 266, Graphics.HCENTER | Graphics.TOP);
            for (int i = 0; i < foodNames.length; i++) {
                if (i == foodNames.length - 1) {
                    if (selected == i) {
                        TextRenderer.drawText(g, foodNames[i], 120, 60 + i * 16, Graphics.TOP
                                | Graphics.LEFT, TextRenderer.fontButton);
                    } else {
                        TextRenderer.drawText(g, foodNames[i], 120, 60 + i * 16, Graphics.TOP
                                | Graphics.LEFT, TextRenderer.fontPlain);
                    }
                } else {
                    g.drawImage(boxImage, 32, 60 + i * 16, Graphics.LEFT | Graphics.TOP);
                    if (foodChecked[i] == 1) {
                        // The check mark is drawn 2 pixels left of the box and 6 pixels above it.
                        g.drawImage(checkImage, 30, 54 + i * 16, Graphics.LEFT | Graphics.TOP);
                    }
                    if (selected == i) {
                        TextRenderer.drawText(g, foodNames[i], 47, 60 + i * 16, 0,
                                TextRenderer.fontSelected);
                    } else {
                        TextRenderer.drawText(g, foodNames[i], 47, 60 + i * 16, 0,
                                TextRenderer.fontPlain);
                    }
                }
            }
            break;
        case 22:
            // Strength screen: points as four digit images, the arrow on the scale at x 36 +
            // strength, and the buttons allowed for that strength.
            g.drawImage(foodBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawText(g, "Jami kuch quvvat", 120, 70, Graphics.TOP | Graphics.LEFT,
                    TextRenderer.fontPlain);
            // Points are padded with leading zeros to four digits, each taken from
            // String.valueOf(points). For example, 345 becomes "345" and is drawn as 0, 3, 4, 5 at
            // x 100, 113, 127 and 140.
            if (points < 10) {
                g.drawImage(moneyImages[0], 100, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[0], 113, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[0], 127, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[points], 140, 85, Graphics.TOP | Graphics.LEFT);
            } else if (points >= 10 && points < 100) {
                String cash_ = String.valueOf(points);
                g.drawImage(moneyImages[0], 100, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[0], 113, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(0, 1))], 127, 85,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(1))], 140, 85,
                        Graphics.TOP | Graphics.LEFT);
            } else if (points >= 100 && points < 1000) {
                String cash_ = String.valueOf(points);
                g.drawImage(moneyImages[0], 100, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(0, 1))], 113, 85,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(1, 2))], 127, 85,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(2))], 140, 85,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                String cash_ = String.valueOf(points);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(0, 1))], 100, 85,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(1, 2))], 113, 85,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(2, 3))], 127, 85,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(moneyImages[Integer.parseInt(cash_.substring(3))], 140, 85,
                        Graphics.TOP | Graphics.LEFT);
            }

            // The arrow moves one pixel per strength point, so strength 50 puts it at x 86 and 96
            // at x 132.
            g.drawImage(arrowImage, 36 + strength, 120, Graphics.TOP | Graphics.LEFT);
            g.drawImage(scaleImage, 120, 150, Graphics.HCENTER | Graphics.TOP);
            // Below 50 or above 96 only the back button is drawn, and select() then returns to the
            // food list.
            if (strength < 50) {
                TextRenderer.drawText(g, "Hamda", 20, 185, 0, TextRenderer.fontPlain);
                TextRenderer.drawText(g, "Past!", 20, 195, 0, TextRenderer.fontPlain);
                g.drawImage(buttonImage, 120, 229, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.drawText(g, "Orqaga qaytish", 120, 231, Graphics.LEFT | Graphics.TOP,
                        TextRenderer.fontButton);
            } else if (strength > 96) {
                TextRenderer.drawText(g, "Hamda", 200, 185, 0, TextRenderer.fontPlain);
                TextRenderer.drawText(g, "Yuqori!", 200, 195, 0, TextRenderer.fontPlain);
                g.drawImage(buttonImage, 120, 229, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.drawText(g, "Orqaga qaytish", 120, 231, Graphics.LEFT | Graphics.TOP,
                        TextRenderer.fontButton);
            } else {
                // In range, both buttons are drawn. gymFlag 0 highlights the upper button, which
                // select() turns into state 17; gymFlag 1 highlights the back button.
                g.drawImage(buttonImage, 120, 213, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(buttonImage, 120, 229, Graphics.HCENTER | Graphics.TOP);
                if (gymFlag == 0) {
                    TextRenderer.drawText(g, "GYM", 120, 215, Graphics.LEFT | Graphics.TOP,
                            TextRenderer.fontButton);
                    TextRenderer.drawText(g, "Orqaga qaytish", 120, 231,
                            Graphics.LEFT | Graphics.TOP, TextRenderer.fontPlain);
                } else {
                    TextRenderer.drawText(g, "GYM", 120, 215, Graphics.LEFT | Graphics.TOP,
                            TextRenderer.fontPlain);
                    TextRenderer.drawText(g, "Orqaga qaytish", 120, 231,
                            Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
                }
            }
            break;
        case 23:
            // Paid food selection. It works like state 21 but lists each food's price and shows
            // the remaining gameCanvas.money beside the confirm button.
            g.drawImage(foodBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(buttonImage, 120, 265, Graphics.HCENTER | Graphics.TOP);
            TextRenderer.drawText(g, "$" + midlet.gameCanvas.money, 185, 266, 0,
                    TextRenderer.fontSelected);
            for (int i = 0; i < foodNames.length; i++) {
                if (i == foodNames.length - 1) {
                    if (selected == i) {
                        TextRenderer.drawTextSpaced(g, foodNames[i], 120, 60 + i * 16, Graphics.LEFT
                                | Graphics.TOP, 0, TextRenderer.fontDarkSelected);
                    } else {
                        TextRenderer.drawTextSpaced(g, foodNames[i], 120, 60 + i * 16, Graphics.LEFT
                                | Graphics.TOP, 0, TextRenderer.fontDark);
                    }
                } else {
                    g.drawImage(boxImage, 32, 60 + i * 16, Graphics.LEFT | Graphics.TOP);
                    if (foodChecked[i] == 1) {
                        g.drawImage(checkImage, 30, 54 + i * 16, Graphics.LEFT | Graphics.TOP);
                    }
                    if (selected == i) {
                        TextRenderer.drawText(g, foodNames[i], 47, 60 + i * 16, 0,
                                TextRenderer.fontSelected);
                        TextRenderer.drawText(g, "----", 161, 60 + i * 16, 0,
                                TextRenderer.fontSelected);
                        TextRenderer.drawText(g, "$" + foodCosts[i], 192, 60 + i * 16, 0,
                                TextRenderer.fontSelected);
                    } else {
                        TextRenderer.drawText(g, foodNames[i], 47, 60 + i * 16, 0,
                                TextRenderer.fontPlain);
                        TextRenderer.drawText(g, "----", 161, 60 + i * 16, 0,
                                TextRenderer.fontPlain);
                        TextRenderer.drawText(g, "$" + foodCosts[i], 192, 60 + i * 16, 0,
                                TextRenderer.fontPlain);
                    }
                }
            }
            break;
        case 24:
            // Gym menu: the two gymItems buttons, starting at y 120.
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            drawButtons(g, gymItems, selected, 120);
            break;
        case 25:
            // Score card: fixed labels and seven black value boxes 30 pixels apart from y 86,
            // filled with round scores, totals and money read from gameCanvas.
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(menuButtonAlt, 120, 65, Graphics.HCENTER | Graphics.TOP);
            TextRenderer.drawText(g, "Achkolar", 120, 67, Graphics.LEFT | Graphics.TOP,
                    TextRenderer.fontButton);
            g.drawImage(scoreCard1, 82, 80, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(scoreCard2, 82, 110, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(scoreCard3, 82, 140, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(scoreCard4, 82, 160, Graphics.HCENTER | Graphics.TOP);
            TextRenderer.drawText(g, "Jami:", 82, 210, Graphics.LEFT | Graphics.TOP,
                    TextRenderer.fontPlain);
            TextRenderer.drawText(g, "Pul:", 82, 240, Graphics.LEFT | Graphics.TOP,
                    TextRenderer.fontPlain);
            TextRenderer.drawText(g, "Jami achkolar:", 82, 270, Graphics.LEFT | Graphics.TOP,
                    TextRenderer.fontPlain);
            // Seven boxes for the seven values drawn below them, at y 88 to 268.
            for (int i = 0; i < 7; i++) {
                g.setColor(0, 0, 0);
                g.fillRect(142, 86 + i * 30, 40, 14);
            }
            TextRenderer.drawText(g, "" + midlet.gameCanvas.score0, 162, 88,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            TextRenderer.drawText(g, "" + midlet.gameCanvas.score1, 162, 118,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            TextRenderer.drawText(g, "" + midlet.gameCanvas.score2, 162, 148,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            TextRenderer.drawText(g, "" + midlet.gameCanvas.score3, 162, 178,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            TextRenderer.drawText(g, "" + midlet.gameCanvas.totalPoints, 162, 208,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            TextRenderer.drawText(g, "" + midlet.gameCanvas.money, 162, 238,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            TextRenderer.drawText(g, "" + midlet.gameCanvas.totalScore, 162, 268,
                    Graphics.LEFT | Graphics.TOP, TextRenderer.fontButton);
            // After drawing, the card may hand control back to the game within the same paint.
            // Pending points become strength = points / 80, and power is set to strength × 4, not
            // added to as in state 23; then a new round starts. Example: 960 points give strength
            // 12 and power 48. Otherwise, if money is below 2, gameCanvas resumes without a new
            // round. If neither holds, the card stays and select() opens the upload prompt.
            if (points > 0) {
                gymFlag = 0;
                strength = points / 80;
                midlet.gameCanvas.power = strength * 4;
                points = 0;
                if (midlet.gameCanvas.power > 180) {
                    midlet.gameCanvas.power = 180;
                }
                foodChecked = new int[]
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                };
                releaseImages();
                midlet.gameCanvas.loadImages();
                midlet.gameCanvas.paused = false;
                midlet.gameCanvas.resetRound();
                midlet.gameCanvas.exiting = false;
                midlet.task.taskId = 1;
                midlet.display.setCurrent(midlet.gameCanvas);
            } else if (midlet.gameCanvas.money < 2) {
                gymFlag = 0;
                releaseImages();
                midlet.gameCanvas.loadImages();
                midlet.gameCanvas.paused = false;
                midlet.task.taskId = 1;
                midlet.display.setCurrent(midlet.gameCanvas);
            }
            break;
        case 29:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Upload prompt. Its two bottom labels match the soft keys -6 and -7, which keyPressed
            // handles for this state.
            drawTexts(g, uploadText, 120, 130, 12);
            TextRenderer.drawText(g, "Yo'q", 200, 270, Graphics.TOP | Graphics.LEFT,
                    TextRenderer.fontPlain);
            TextRenderer.drawText(g, "Ha", 50, 270, Graphics.TOP | Graphics.LEFT,
                    TextRenderer.fontPlain);
            break;
        // Pause items map here as 30 + selected. "Continue" goes back through state 10, which
        // resumes while gameCanvas.exiting is set.
        case 30:
            state = 10;
            break;
        case 31:
            // A new game from pause clears exiting, so state 10 shows the instructions and the
            // food selection starts over.
            midlet.gameCanvas.exiting = false;
            state = 10;
            break;
        case 32:
            // Back to the main menu with the cursor on the first item.
            selected = 0;
            state = 2;
            break;
        case 33:
            // Exit goes through state 16 on the next paint.
            state = 16;
            break;
        case 40:
            g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Gym scene: counts paints and shows orderImage once frameCounter passes 80. select()
            // only leaves after 82, so the image is visible before the player can move on to the
            // shop in state 23.
            g.drawImage(girlImage, 120, 120, Graphics.HCENTER | Graphics.TOP);
            frameCounter++;
            if (frameCounter > 80) {
                g.drawImage(orderImage, 120, 250, Graphics.HCENTER | Graphics.TOP);
            }
            break;
        case 41:
            // Starts the next round with power already raised in select() state 23. Hits, time bars
            // and time left are reset before loadLevelImages().
            releaseImages();
            midlet.gameCanvas.loadImages();
            midlet.gameCanvas.paused = false;
            midlet.gameCanvas.hits = 0;
            midlet.gameCanvas.timeBars = 15;
            midlet.gameCanvas.timeLeft = 60;
            midlet.gameCanvas.resetRound();
            midlet.gameCanvas.loadLevelImages();
            midlet.task.taskId = 1;
            midlet.display.setCurrent(midlet.gameCanvas);
            break;
        case 60:
            g.setColor(233, 233, 233);
            // Country picker: a letter strip between braces, the countries for the current letter,
            // and pessImage at the bottom.
            g.fillRect(0, 0, 240, 320);
            TextRenderer.drawTextSpaced(g, "Mamlakatni tanlang!", 120, 10,
                    Graphics.LEFT | Graphics.TOP, 0, TextRenderer.fontDark);
            TextRenderer.drawTextSpaced(g, "{", 42, 30, Graphics.LEFT | Graphics.TOP, 0,
                    TextRenderer.fontDark);
            TextRenderer.drawTextSpaced(g, "}", 199, 30, Graphics.LEFT | Graphics.TOP, 0,
                    TextRenderer.fontDark);
            // only 15 letters fit, so the strip scrolls once the selection passes the 15th
            for (int i = 0; i < 15; i++) {
                // While one of the first fifteen letters is selected, the strip stays put and the
                // highlight moves along it.
                if (countryIndex < 15) {
                    if (i == countryIndex) {
                        TextRenderer.drawTextSpaced(g, alphabet[i], 50 + i * 10, 30, Graphics.LEFT
                                | Graphics.TOP, 0, TextRenderer.fontHighlight);
                    } else {
                        TextRenderer.drawTextSpaced(g, alphabet[i], 50 + i * 10, 30, Graphics.LEFT
                                | Graphics.TOP, 0, TextRenderer.fontDark);
                    }
                } else {
                    // Past the fifteenth letter the strip is shifted by countryIndex - 14, so the
                    // selected letter stays in the last slot. Example: countryIndex 20 gives a
                    // shift of 6, so the slots show g to u with u highlighted.
                    if (i == 14) {
                        TextRenderer.drawTextSpaced(g, alphabet[i + (countryIndex - 14)], 50 + i * 10,
                                30, Graphics.LEFT | Graphics.TOP, 0, TextRenderer.fontHighlight);
                    } else {
                        TextRenderer.drawTextSpaced(g, alphabet[i + (countryIndex - 14)], 50 + i * 10,
                                30, Graphics.LEFT | Graphics.TOP, 0, TextRenderer.fontDark);
                    }
                }
            }
            // Entries are listed 10 pixels apart from y 50, with countryItem highlighted. The
            // longest row has 12 entries and ends at y 160.
            for (int i = 0; i < countries[countryIndex].length; i++) {
                if (i == countryItem) {
                    TextRenderer.drawTextSpaced(g, countries[countryIndex][i], 120, 50 + i * 10,
                            Graphics.LEFT | Graphics.TOP, 0, TextRenderer.fontHighlight);
                } else {
                    TextRenderer.drawTextSpaced(g, countries[countryIndex][i], 120, 50 + i * 10,
                            Graphics.LEFT | Graphics.TOP, 0, TextRenderer.fontDark);
                }
            }
            g.drawImage(pessImage, 120, 280, Graphics.HCENTER | Graphics.TOP);
            break;
        }
    }

    /**
     * Turns key presses into cursor moves and selections for the current state. The switch tests
     * getGameAction(k); codes that match no case reach default, where the raw code k is tested.
     * Any exception from the handlers is swallowed by the outer catch.
     */
    public final void keyPressed(int k) {
        try {
            switch (getGameAction(k)) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (state == 2) {
                    // UP wraps: from 0 it jumps to the last item, 0 + length - 1, which is 6 in
                    // the seven-item main menu. Otherwise it moves up by one.
                    selected = selected <= 0 ? selected + (menuItems.length - 1) : selected - 1;
                } else if (state == 3) {
                    selected = selected <= 0 ? selected + (pauseItems.length - 1) : selected - 1;
                } else if (state == 21) {
                    selected = selected <= 0 ? selected + (foodNames.length - 1) : selected - 1;
                } else if (state == 23) {
                    selected = selected <= 0 ? selected + (foodNames.length - 1) : selected - 1;
                } else if (state == 24) {
                    selected = selected <= 0 ? selected + (gymItems.length - 1) : selected - 1;
                } else if (state == 60) {
                    // The same wrap, applied within the current country row.
                    countryItem = countryItem <= 0 ? countryItem + (countries[countryIndex].length - 1)
                            : countryItem - 1;
                } else if ((state == 22) && (strength >= 50) && (strength <= 96) && (gymFlag == 1)) {
                    gymFlag = 0;
                } else if ((state == 24) && (strength >= 50) && (strength <= 96) && (gymFlag == 1)) {
                    gymFlag = 0;
                }
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                if (state == 2) {
                    // DOWN wraps from the last item back to 0.
                    selected = selected >= menuItems.length - 1 ? 0 : selected + 1;
                } else if (state == 3) {
                    selected = selected >= pauseItems.length - 1 ? 0 : selected + 1;
                } else if (state == 21) {
                    selected = selected >= foodNames.length - 1 ? 0 : selected + 1;
                } else if (state == 23) {
                    selected = selected >= foodNames.length - 1 ? 0 : selected + 1;
                } else if (state == 24) {
                    selected = selected >= gymItems.length - 1 ? 0 : selected + 1;
                } else if (state == 60) {
                    countryItem = countryItem >= countries[countryIndex].length - 1 ? 0
                            : countryItem + 1;
                } else if ((state == 22) && (strength >= 50) && (strength <= 96) && (gymFlag == 0)) {
                    gymFlag = 1;
                } else if ((state == 24) && (strength >= 50) && (strength <= 96) && (gymFlag == 0)) {
                    gymFlag = 1;
                }
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                if (state == 60) {
                    // RIGHT steps to the next letter and wraps from z (25) back to a. The row
                    // changes, so countryItem restarts at 0.
                    countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
                    countryItem = 0;
                }
                break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                if (state == 60) {
                    // LEFT wraps from 0 to 25, again restarting countryItem.
                    countryIndex = countryIndex <= 0 ? countryIndex + 25 : countryIndex - 1;
                    countryItem = 0;
                }
                break;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                select();
                break;
            default:
                // Key codes -6 and -7 are the left and right soft keys on Nokia devices. On the
                // world score intro, left opens the world score screen and right goes back to the
                // menu.
                if ((k == -6) && (state == 14)) {
                    try {
                        // mode 1 and taskId 2 are set before the world score screen is shown;
                        // failures leave this canvas in place.
                        midlet.worldScoreScreen.mode = 1;
                        midlet.task.taskId = 2;
                        midlet.display.setCurrent(midlet.worldScoreScreen);
                    } catch (Exception E) {
                    }
                } else if ((k == -7) && (state == 14)) {
                    state = 2;
                } else if ((k == -6) && (state == 29)) {
                    // The left soft key accepts the upload: submitForm is shown in online mode,
                    // which select() later reads in state 60.
                    midlet.submitForm.online = true;
                    midlet.display.setCurrent(midlet.submitForm);
                } else if ((k == -7) && (state == 29)) {
                    // The right soft key declines the upload. The form is still shown, offline, if
                    // totalScore beats at least one of the five stored values; otherwise the
                    // player returns to the menu.
                    if ((midlet.scores.values[0] < midlet.gameCanvas.totalScore)
                            || (midlet.scores.values[1] < midlet.gameCanvas.totalScore)
                            || (midlet.scores.values[2] < midlet.gameCanvas.totalScore)
                            || (midlet.scores.values[3] < midlet.gameCanvas.totalScore)
                            || (midlet.scores.values[4] < midlet.gameCanvas.totalScore)) {
                        midlet.submitForm.online = false;
                        midlet.display.setCurrent(midlet.submitForm);
                    } else {
                        state = 2;
                    }
                } else if (k == -6) {
                    select();
                }
                break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Carries out the highlighted item or confirms the current screen. For menu states it maps
     * selected onto consecutive state numbers.
     */
    private void select() {
        switch (state) {
        case 1:
            try {
                // Stops the intro music before the one-shot image load in state 4.
                player.stop();
            } catch (Exception E) {
            }
            state = 4;
            break;
        case 2:
            // Main menu item i goes to state 10 + i.
            state = selected + 10;
            break;
        case 3:
            // Pause item i goes to state 30 + i.
            state = selected + 30;
            break;
        // A fresh food selection. It clears the checks, selection, level and points.
        case 10:
            foodChecked = new int[]
            {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
            selected = 0;
            level = 0;
            points = 0;
            state = 21;
            break;
        case 11:
            state = 2;
            break;
        case 13:
            state = 2;
            break;
        case 15:
            state = 2;
            break;
        case 21:
            // Toggles the food under the cursor and keeps points in step. On the confirm row,
            // strength becomes points / 20 and focus starts on the upper button. Example: 1500
            // points give strength 75, inside the playable 50..96 range.
            if (selected != foodNames.length - 1) {
                if (foodChecked[selected] == 0) {
                    foodChecked[selected] = 1;
                    points += foodPoints[selected];
                } else if (foodChecked[selected] == 1) {
                    foodChecked[selected] = 0;
                    points -= foodPoints[selected];
                }
            } else {
                strength = points / 20;
                gymFlag = 0;
                state = 22;
            }
            break;
        case 22:
            // Only an in-range strength with focus on the upper button starts the game (state 17).
            // Anything else returns to the food list with the checks and points kept and the
            // cursor at 0.
            if ((strength >= 50) && (strength <= 96) && (gymFlag == 0)) {
                state = 17;
            } else {
                selected = 0;
                state = 21;
            }
            break;
        case 23:
            if (selected != foodNames.length - 1) {
                // A food can be checked only if money covers its price, and unchecking always
                // refunds it. So money plus the price of the checked foods stays the same on this
                // screen.
                if ((foodChecked[selected] == 0) && (midlet.gameCanvas.money >= foodCosts[selected])) {
                    foodChecked[selected] = 1;
                    points += foodPoints[selected];
                    midlet.gameCanvas.money -= foodCosts[selected];
                } else if (foodChecked[selected] == 1) {
                    foodChecked[selected] = 0;
                    points -= foodPoints[selected];
                    midlet.gameCanvas.money += foodCosts[selected];
                }
            } else {
                // On confirm during a started game, strength = points / 80 is added to power as
                // strength × 4, capped at 180, and state 41 restarts the round. Example: 1200
                // points give strength 15 and +60 power. Without a started game the state becomes
                // 28.
                if (midlet.gameCanvas.started) {
                    gymFlag = 0;
                    strength = points / 80;
                    midlet.gameCanvas.power += strength * 4;
                    points = 0;
                    if (midlet.gameCanvas.power > 180) {
                        midlet.gameCanvas.power = 180;
                    }
                    foodChecked = new int[]
                    {
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                    };
                    state = 41;
                } else {
                    state = 28;
                }
            }
            break;
        case 24:
            // Gym item i goes to state 40 + i.
            state = selected + 40;
            break;
        case 25:
            // Confirming the score card opens the upload prompt.
            state = 29;
            break;
        case 40:
            // Ignored until the order image has been shown for a couple of paints; then
            // frameCounter restarts for the next visit.
            if (frameCounter > 82) {
                frameCounter = 0;
                state = 23;
            }
            break;
        case 60:
            // Stores the chosen country and has the form read its input. It then saves a local
            // record joined with "::" as name::score::country:: before any upload.
            midlet.submitForm.country = countries[countryIndex][countryItem];
            midlet.submitForm.readInput();
            midlet.scores.record = midlet.submitForm.playerName + "::" + midlet.submitForm.score
                    + "::" + midlet.submitForm.country + "::";
            midlet.scores.save();
            // In online mode, taskId 3 is set and the upload screen starts with the form's request
            // data and player name. Otherwise it goes back to the main menu.
            if (midlet.submitForm.online) {
                midlet.task.taskId = 3;
                midlet.uploadScreen.start(midlet.submitForm.requestData, midlet.submitForm.playerName);
                midlet.display.setCurrent(midlet.uploadScreen);
            } else {
				state = 2;
            }
            break;
        }
    }

    public final void refresh() {
        repaint();
    }
}
