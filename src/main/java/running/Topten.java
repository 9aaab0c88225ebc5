/*
 * Shows the top-ten table, drawn straight from arrays owned by the caller, with the first nNum
 * entries in 18-pixel rows under a header. Up and Down scroll by moving nOffset, and any command
 * or other key returns to backScr.
 */
package running;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// 排行榜

public class Topten extends Canvas implements CommandListener 
{
  /**
   * Number of filled entries; doScore passes the count of leading positive scores.
   */
  private int nNum = 0; // 记录数
  /**
   * Index of the first entry drawn below the header.
   */
  int nOffset = 0; // 偏移
  String[] highName = null;
  int[] highScore = null;
  Displayable backScr = null; // 返回画面
  MIDlet mid;

  // 构造函数
  public Topten(String[] name, int[] score, int num, Displayable scr,
      MIDlet m) 
  {
    nNum = num;
    highName = name;
    highScore = score;
    backScr = scr;
    mid = m;
    this.addCommand(new Command("确定", Command.STOP, 1));
    this.setCommandListener(this);
  }

  // 绘制排行榜
  protected void paint(Graphics g) 
  {
    int wx = this.getWidth();
    int wy = this.getHeight();
    // Column x positions: at a width of 176, the score column is at 70 and the rank column at 70 +
    // 53 + 10 = 133.
    int ix1 = wx * 2 / 5;
    int ix2 = ix1 + (wx - ix1) / 2 + 10;
    int iy = 0;

    // 行背景色
    int[] color = { 0xBFBFFF, 0xFFFFBF };

    g.setColor(0xA6E6FF);
    g.fillRect(0, iy, wx, iy + 18);
    g.setColor(0);
    g.drawString("姓名", 4, iy + 1, Graphics.LEFT | Graphics.TOP);
    g.drawString("积分", ix1, iy + 1, Graphics.LEFT | Graphics.TOP);
    g.drawString("排名", ix2, iy + 1, Graphics.LEFT | Graphics.TOP);
    iy += 18;

    // Rows alternate background colours by entry index and stop once they reach the bottom of the
    // screen.
    for (int i = nOffset; i < nNum; i++) 
    {
      g.setColor(color[i % 2]);
      g.fillRect(0, iy, wx, iy + 18);
      g.setColor(0);
      g.drawString(highName[i], 4, iy + 1, Graphics.LEFT | Graphics.TOP);
      g.drawString("" + highScore[i], ix1, iy + 1, Graphics.LEFT
          | Graphics.TOP);
      g.drawString("" + (i + 1), ix2, iy + 1, Graphics.LEFT | Graphics.TOP);

      iy += 18;
      if (iy >= wy)
        break;
    }

    if (iy < wy) 
    {
      g.setColor(0xFFFFFF);
      g.fillRect(0, iy, wx, wy);
    }
  }

  // UP按键
  void Up() 
  {
    if (nOffset > 0) 
    {
      --nOffset;
      repaint(); // 重绘
    }
  }

  // Down按键
  void Down() 
  {
    int nHeight = this.getHeight();
    // dLine is how many entries do not fit below the header: at a height of 208, (208 − 18) / 18 =
    // 10 rows fit, so 10 entries give 0 and no scrolling.
    int dLine = nNum - (nHeight - 18) / 18;
    if (nOffset < dLine) 
    {
      ++nOffset;
      repaint(); // 重绘
    }
  }

  // 返回
  public void commandAction(Command command, Displayable displayable) 
  {
    Display.getDisplay(mid).setCurrent(backScr);
  }

  protected void keyPressed(int keyCode) 
  {
    // Only the raw codes ConfigKey.UP and ConfigKey.DOWN scroll. Any other key returns to backScr.
    if (keyCode == ConfigKey.UP)
      Up();
    else if (keyCode == ConfigKey.DOWN)
      Down();
    else
      Display.getDisplay(mid).setCurrent(backScr);
  }
}
