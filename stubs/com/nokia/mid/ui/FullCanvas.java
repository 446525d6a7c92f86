package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no registry here serves: a Canvas that covers
 * the whole screen, through MIDP 2.0's full-screen mode.
 */
public abstract class FullCanvas extends Canvas {
    /**
     * Unlike Nokia's FullCanvas, which throws on addCommand, this stub accepts commands.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
