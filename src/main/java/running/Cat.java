/*
 * Models the player sprite of a running game, using nStatus (1 walking, 2 set once health reaches
 * 0, 3 set by down(), 4 set by up(), 0 after stop()) together with offx, movex, health and score.
 * Each run() call first applies damage or score from the wall passed in, then doRun() advances the
 * frame index and slides offx toward the side chosen by dirx. The key methods only change state.
 * drawCat renders the sprite and a health and score box, and it also removes health when the
 * sprite is past an edge, so drawing changes state too. getCatX and getCatY report the drawn
 * position.
 */
package running;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Cat {
    private Image
            im0;
    private Image
            im1;
    private Image
            star;
    private Image
            im2;
    /**
     * offx stays between -width and +width because doRun clamps it while moving toward width*dirx.
     */
    private int offx = 0; //行程中，Cat的位置
    /**
     * Set in the constructor to half the screen width minus the sprite width.
     */
    private int width; //屏幕中心
    private int dirx = 0; //位移方向
    /**
     * A nudge of ±3 set by left() or right() that doRun pulls back toward 0 by 1 each tick.
     */
    private int movex = 0; //位移
    /**
     * Ticks left to draw the hit star; set to 5 and counted down in run().
     */
    private int hitCount = 0; //碰撞时间，碰壁后停五格
    private int nStatus = 0; //0停止，1走，2扑街，3挂点，4跳
    /**
     * Vertical bob for each walking frame, scaled by screen height in the constructor.
     */
    private short[] nStep0 = { -3, -5, -6, -7, -6, -5, -3};
    private short nIndex = 0; //nStep0的索引
    private short hitHealth = 20; //基本碰撞伤害
    int score = 0;
    int health = 100;
    private Sound actionSound,hitSound,fallSound;
    private int nUpSteps = 5, nDownSteps = 6, maxHeight = 96;

    /**
     * The height follows a parabola, maxh*(steps²-(steps-id)²)/steps², with integer division. With
     * steps 6 and maxh 96: id 0 gives 0, id 1 gives 29, id 3 gives 72, id 6 gives the peak 96, and
     * id 12 gives 0 again.
     */
    private int getJumpHigh(int id,int steps,int maxh)
    {
        int mh=steps*steps;
        int nd=steps-id;
        nd=nd*nd;
        return (mh-nd)*maxh/mh;
    }

    public Cat(int wx, int h) throws Exception {
        actionSound = new Sound(1600,200);
        hitSound = new Sound(600,200);
        fallSound = new Sound(400,800);
        im0 = Image.createImage("/c0.png");
        im1 = Image.createImage("/c1.png");
        im2 = Image.createImage("/c2.png");
        star = Image.createImage("/k.png");
        width = wx / 2 - im0.getWidth();
        dirx = 1;
        offx = width;
        // Values are scaled against a 144-px height: at h=208, maxHeight becomes 96*208/144=138
        // and -3 becomes -624/144, truncated to -4.
        maxHeight=maxHeight*h/144;
        for(int i=0; i<nStep0.length; i++){
          nStep0[i]=(short)(nStep0[i]*h/144);
        }
    }

    boolean isOver() {
        return health <= 0;
    }

    void up() {
        if (ConfigKey.bSound)
          actionSound.play(1);
        // A jump starts from walking, or restarts during a jump only while the height is 5 or
        // less. At maxHeight 96 that holds only at index 0. The sound plays even when no jump
        // starts.
        if ( (nStatus == 4 && -getJumpHigh(nIndex,nDownSteps,maxHeight)>= -5)||nStatus == 1) {
            nStatus = 4;
            movex = 0;
            nIndex = 0;
        }
    }

    void down() {
        if (ConfigKey.bSound)
          actionSound.play(1);
        // Only walking can crouch; doRun ends the crouch after the 7 nStep0 frames and sets status
        // back to 1.
        if (nStatus != 1)
            return;
        nStatus = 3;
        movex = 0;
        nIndex = 0;
    }

    void left() {
        if (nStatus != 1 && nStatus != 4)
            return;
        // When facing right, the first left press only flips dirx, and doRun then slides offx
        // across. A left press while already facing left adds the -3 nudge instead.
        if (dirx > 0) {
            dirx = -1;
        }
        else {
            movex = -3;
        }
    }

    void right() {
        if (nStatus != 1 && nStatus != 4)
            return;
        if (dirx < 0) {
            dirx = 1;
        }
        else {
            movex = 3;
        }
    }

    void start() {
        offx = width;
        nStatus = 1;
        nIndex = 0;
        dirx = 1;
        movex = 0;
        score = 0;
        health = 100;
        hitCount = 0;
    }

    void stop() {
        nStatus = 0;
        offx = width;
        dirx = 1;
        score = 0;
        health = 100;
        nIndex = 0;
        hitCount = 0;
    }

    /**
     * A jump runs through index values 0 to 11 (nUpSteps+nDownSteps is 11) before walking resumes.
     * Walking and crouching cycle through the 7 bob frames.
     */
    private void doRun() {

        if (nStatus == 4) {
            nIndex++;
            if (nIndex > nUpSteps+nDownSteps) {
                nIndex = 0;
                nStatus = 1;
            }
        }
        else {
            nIndex++;
            if (nIndex >= nStep0.length) {
                nIndex = 0;
                if (nStatus != 1)
                    nStatus = 1;
            }
        }
        // offx moves a third of width per tick toward ±width and is clamped there; with width 30
        // the step is 10, so going from -30 to 30 takes 6 ticks.
        int dx = width * dirx;
        if (offx < dx) {
            offx += width / 3;
            if (offx > dx)
                offx = dx;
        }
        else if (offx > dx) {
            offx -= width / 3;
            if (offx < dx)
                offx = dx;
        }
        if (movex > 0)
            movex -= 1;
        else if (movex < 0)
            movex += 1;
        // Score rises by one on every tick spent walking, crouching or jumping.
        score ++;

    }

    /**
     * A wall with negative loc hurts only when offx is 0 or less; the other kind hurts only when
     * offx is 0 or more. Walking loses hitHealth (20) and, if still alive, is sent to the opposite
     * side. Crouching loses 5 and gains 5 points. Jumping scores 100 when higher than the index-2
     * height, otherwise it takes full damage. At maxHeight 96 the index-2 height is 53, so indexes
     * 3 to 9 clear the wall.
     */
    private void hitWall(Wall wall) {
        if (wall.loc < 0) { //偏移墙
            if (offx > 0) {
                score += 10;
                return;
            }
            switch (nStatus) {
            case 1: //碰壁
                health -= hitHealth;
                if (ConfigKey.bSound)
                  hitSound.play(1);
                hitCount = 5;
                if (health > 0)
                    dirx = 1;
                break;
            case 3: //挂点，伤害减为四分之一
                health -= hitHealth / 4;
                if (ConfigKey.bSound)
                  hitSound.play(1);
                hitCount = 5;
                score += 5;
                break;
            case 4:
                if (-getJumpHigh(nIndex,nDownSteps,maxHeight) < -getJumpHigh(2,nDownSteps,maxHeight))
                    score += 100;
                else {
                    if (ConfigKey.bSound)
                      hitSound.play(1);
                    hitCount = 5;
                    health -= hitHealth;
                }
                break;
            }
        }
        else {
            if (offx < 0) {
                score += 10;
                return;
            }
            switch (nStatus) {
            case 1: //碰壁
                health -= hitHealth;
                if (ConfigKey.bSound)
                  hitSound.play(1);
                hitCount = 5;
                if (health > 0)
                    dirx = -1;
                break;
            case 3: //挂点，伤害减为四分之一
                health -= hitHealth / 4;
                if (ConfigKey.bSound)
                  hitSound.play(1);
                hitCount = 5;
                score += 5;
                break;
            case 4:
                if (-getJumpHigh(nIndex,nDownSteps,maxHeight) < -getJumpHigh(2,nDownSteps,maxHeight))
                    score += 100;
                else {
                    hitCount = 5;
                    if (ConfigKey.bSound)
                      hitSound.play(1);
                    health -= hitHealth;
                }
                break;
            }
        }
        // Health is clamped to 0 and status 2 begins the fall that run() plays out before it
        // returns false.
        if (health <= 0) {
            if (ConfigKey.bSound)
                fallSound.play(1);
            health = 0;
            nIndex = 0;
            nStatus = 2;
        }

    }

    /**
     * Returns false only once status 2 has advanced nIndex to 11, which tells the caller to stop.
     * Status 0 does nothing here except count down hitCount.
     */
    boolean run(Wall wall) {
        switch (nStatus) {
        case 3: //挂点
        case 1: //走
        case 4:
            if (wall != null)
                hitWall(wall);
            doRun();
            break;
        case 2: //扑街
            if (nIndex < nUpSteps+nDownSteps) {
                nIndex++;
            }
            else
                return false; //停止运行
            break;
        }
        if (hitCount > 0)
            hitCount--;
        return true;
    }

    void drawCat(int x, int y, int height, Graphics g) {
        
        // The bar fill is health*40/100 px of the 40-px box, so 50 health gives 20 px.
        int dh = 69 * height / 144, w = health * 40 / 100;
        
        g.setColor(0xffffff);
        g.fillRect(x * 2 - 42, y - dh, 40, 18);
        g.setColor(0xefef2f);
        g.fillRect(x * 2 - 42, y - dh, w, 18);
        g.setColor(0);
        g.drawRect(x * 2 - 42, y - dh, 40, 18);
        g.drawString("" + score, x * 2 - 38, y - dh + 3, Graphics.TOP | Graphics.LEFT);
        
        int ddh = 30 * height / 144;
        // dx is the side offx is heading to. If offx lies right of it, the sprite is moving left
        // and im2 is drawn as it is. If offx lies left of it, im2 is mirrored through
        // DirectGraphics. Otherwise im0 is drawn.
        int dx = width * dirx;
        switch (nStatus) {
        case 0:
        case 1: //走
            if (dx < offx) // 向左
                g.drawImage(im2, x + offx + movex, y+nStep0[nIndex] + dh - ddh/2,
                                  Graphics.VCENTER | Graphics.HCENTER);
            else if (dx > offx) //向右
            {
                DirectGraphics gh=DirectUtils.getDirectGraphics(g);
                gh.drawImage(im2,x + offx + movex,y+nStep0[nIndex] + dh - ddh/2,Graphics.VCENTER | Graphics.HCENTER,
                        DirectGraphics.FLIP_HORIZONTAL);
            }
            else
                g.drawImage(im0, x + offx + movex, y+nStep0[nIndex] + dh - ddh/2,
                                Graphics.VCENTER | Graphics.HCENTER);
             //画星星
            if (hitCount > 0)
                g.drawImage(star, x + offx, y + dh - ddh, Graphics.VCENTER | Graphics.HCENTER);
            else if (offx + movex < -width) {
                g.drawImage(star, x + offx + movex - 546/width, y +nStep0[nIndex]+ dh - ddh/2, Graphics.VCENTER | Graphics.HCENTER);
                if (ConfigKey.bSound)
                  hitSound.play(1);
                health--;
            }
            else if (offx + movex > width) {
                g.drawImage(star, x + offx + movex + 546/width, y + nStep0[nIndex]+ dh - ddh/2, Graphics.VCENTER | Graphics.HCENTER);
                if (ConfigKey.bSound)
                  hitSound.play(1);
                health--;
            }
            // This separate check is needed because the edge damage above happens here, outside
            // hitWall.
            if (health <= 0) {
                if (ConfigKey.bSound)
                    fallSound.play(1);
                health = 0;
                nStatus = 2;
                nIndex = 0;
            }
            break;
        case 2: //扑街
            // The fallen sprite rises and drops by a quarter of the jump arc as run() advances
            // nIndex.
            g.drawImage(im1, x + offx + movex, y -getJumpHigh(nIndex,nDownSteps,maxHeight)/4+dh - ddh/2 ,Graphics.VCENTER | Graphics.HCENTER);
            if (hitCount > 0)
                g.drawImage(star, x + offx, y + dh - ddh, Graphics.VCENTER | Graphics.HCENTER);
            break;
        case 3: //挂点
            g.drawImage(im1, x + offx + movex, y + dh - ddh/2, Graphics.VCENTER | Graphics.HCENTER);
            if (hitCount > 0)
                g.drawImage(star, x + offx, y + dh - ddh, Graphics.VCENTER | Graphics.HCENTER);
            else
                g.drawImage(star, x + offx, y + dh - ddh/5, Graphics.VCENTER | Graphics.HCENTER);
            break;
        case 4:
            if (dx < offx) // 向左
                g.drawImage(im2, x + offx + movex, y -getJumpHigh(nIndex,nDownSteps,maxHeight)+dh - ddh/2,
                            Graphics.VCENTER | Graphics.HCENTER);
            else if (dx > offx) //向右
            {
                DirectGraphics gh=DirectUtils.getDirectGraphics(g);
                gh.drawImage(im2,x + offx + movex,y -getJumpHigh(nIndex,nDownSteps,maxHeight)+dh - ddh/2,
                             Graphics.VCENTER | Graphics.HCENTER,
                             DirectGraphics.FLIP_HORIZONTAL);
            }
            else
                g.drawImage(im0, x + offx + movex, y -getJumpHigh(nIndex,nDownSteps,maxHeight)+dh - ddh/2,
                            Graphics.VCENTER | Graphics.HCENTER);
            //画星星
            if (hitCount > 0)
                g.drawImage(star, x + offx, y + dh - ddh, Graphics.VCENTER | Graphics.HCENTER);
            break;
        }

    }

    int getCatX(int x) {
        return x + offx + movex;
    }

    /**
     * Gives the same y that drawCat uses for states 0 to 3; for state 4 it leaves out the jump
     * height.
     */
    int getCatY(int y, int height) {
        int dh = 69 * height / 144, ddh=30 * height / 144;
        switch (nStatus) {
        case 3: //挂点
        case 4:
            // Crouch and jump have no walking bob, whose index nIndex would overrun in a jump.
            dh-=ddh/2;
            break;
        case 0:
        case 1: //走
            dh = dh + nStep0[nIndex]-ddh/2;
            break;
        case 2: //扑街
            dh = dh -getJumpHigh(nIndex,nDownSteps,maxHeight)/4-ddh/2;
            break;
        }
        return y + dh;
    }
}
