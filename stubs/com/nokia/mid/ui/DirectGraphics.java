/*
 * Stand-in for the handset's DirectGraphics (Nokia UI API), which no registry serves. Only the
 * mirrored drawing that the game calls, handed on to MIDP 2's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
    int FLIP_HORIZONTAL = 0x2000;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
