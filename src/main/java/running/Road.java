/*
 * Animates the road and keeps five Wall objects in rotation. reset() parks every wall and sets
 * bStart; until then run() returns null. Each run() advances the road frame and, once enough ticks
 * have passed, moves the last wall to the front with a random side. It then returns the last wall
 * in the array whose own run() returned true, or null. drawRoad draws the current frame and every
 * wall.
 */
package running;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Road {
    private Image
    rdImage[] = { null, null, null};
    private Wall wall[] = {
                  null, null, null, null, null
    };
    private short
    iStep = 0, iSet = 0; //当前和临界步频
    private short
    nStatus = 0, nWidth = 0, nHeight = 0;
    short iStart = 12; //初始步频
    private Random
    rand;
    boolean bStart = false; //开始游戏

    public Road(int w, int h) throws Exception {
        //初始化路面
        nWidth = (short) (w * 28 / 144);
        nHeight = (short) h;
        for (int i = 0; i < 3; i++) {
            rdImage[i] = Image.createImage("/rd" + i + ".png");

        }
        //初始化墙
        for (int i = 0; i < wall.length; i++) {
            wall[i] = new Wall(h);
        }
        rand = new Random();
    }

    void reset() {
        nStatus = 0;
        for (int i = 0; i < wall.length; i++) {
            wall[i].setWall( -100, 0);
        }
        iStart = 12;
        iStep = 0;
        iSet = 0;
        bStart = true;
    }

    Wall run() {

        if (!bStart)
            return null;
        //路面动画
        if (nStatus < rdImage.length * 2 - 1)
            nStatus++;
        else
            nStatus = 0;
        //墙动画
        iStep += 1;
        int id = wall.length - 1;
        // A new wall is placed only after more than iSet ticks and only when the last slot's loc
        // is below -1.
        if (iStep > iSet && wall[id].loc < -1) { //上一堵墙走完
            iStep = 0;
            Wall last = wall[id];
            //向下平移一格
            for (int i = id; i > 0; i--)
                wall[i] = wall[i - 1];
            wall[0] = last; //最后一堵墙移到第一位
            // rand.nextInt()%2 can be 0, 1 or -1, so even values pick side 1 and odd values of
            // either sign pick -1.
            wall[0].setWall(rand.nextInt() % 2 == 0 ? 1 : -1, nWidth);
            //下堵墙的等待步频，在iStart到iStart*3之间
            iSet = (short) (rand.nextInt() % (iStart * 2));
            if (iSet < 0)
                iSet = (short) ( -iSet);
            iSet += iStart;
        }

        Wall hitWall = null;
        for (int i = 0; i < wall.length; i++) {
            if (wall[i].run())
                hitWall = wall[i];
        }
        return hitWall;
    }

    void drawRoad(int cx, int cy, Graphics g) {

        //画路面，错开2个点
        g.drawImage(rdImage[nStatus / 2],
                    cx - 4 * nWidth / 36, cy +
                    18 * nHeight / 144 + (nStatus % 2) * 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        //画墙
        for (int i = 0; i < wall.length; i++) {
            wall[i].drawWall(cx - 4 * nWidth / 36, cy - 36 * nHeight / 144, g);
        }
    }
}
