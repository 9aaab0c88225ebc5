/*
 * Models one obstacle moving toward the viewer on a lane. setWall places it, run() advances its
 * depth each tick, and drawWall scales it by depth/maxz.
 */
package running;

import javax.microedition.lcdui.Graphics;

// 墙分布在各个道路上
public class Wall 
{
  private short offz = 0; //当前深度
  private short maxz = 60; //最大深度
  /**
   * The value -100 marks the wall as inactive; run() and drawWall skip it.
   */
  short loc = -100; //轨道
  private short bx = 0; //左边坐标
  private short ex = 0; //右边坐标
  private short hi = 0; //高度
  private boolean bSet = false;

  /**
   * Depth grows by 4 each call, and true is returned exactly once per pass, when the depth first
   * reaches maxz − 6; after passing maxz the wall deactivates.
   */
  boolean run() 
  {
    if (loc < -1)
      return false;
    offz += 4;
    if (offz >= maxz - 6 && !bSet) 
    {
      bSet = true;
      return true;
    }
    if (offz > maxz) 
    {
      loc = -100;
      offz = 0;
      bSet = false;
    }
    return false;
  }

  // 构造函数, 设置画面参数
  public Wall(int height) 
  {
    // For a height of 144, maxz is 54 × 144 / 144 × 2 = 108.
    maxz = (short) (54 * height / 144 * 2);
  }

  // 设置轨道
  void setWall(int l, int width) 
  {
    offz = 0;
    bSet = false;
    loc = (short) l;
    hi = (short) (width * 3 / 2);
    // Lane edges are relative to the screen centre: at a width of 20, lane 0 spans −20 to 20 and
    // lane 1 spans 8 to 48.
    bx = (short) (width * (l - 1) + l * 8);
    ex = (short) (width * (1 + l) + l * 8);
  }

  // 绘制
  void drawWall(int cx, int cy, Graphics g) 
  {
    if (loc < -1)
      return;

    // Perspective scaling: at half depth, the height and the edges are half their full values.
    int h = hi * offz / maxz;
    int x0 = this.bx * offz / maxz + cx;
    int w = this.ex * offz / maxz + cx - x0;
    int y0 = offz + cy - h;

    int dw = w / 14;
    g.setColor(0xD9A868);
    g.fillRect(x0 + dw, y0, dw, h);
    g.fillRect(x0 + w - dw * 2, y0, dw, h);
    g.setColor(0);
    g.drawRect(x0 + dw, y0, dw, h);
    g.drawRect(x0 + w - dw * 2, y0, dw, h);

    int bh = h / 2;
    g.setColor(0xFFFEE0);
    g.fillRect(x0, y0, w, bh);
    g.setColor(0x80C0FF);
    dw = w / 5;
    if (dw > 0) 
    {
      int bx;
      int ex;
      for (int i = 0; i < 5; i++) 
      {
        bx = (i * 2 + 1) * (w + bh) / 11;
        ex = (i * 2 + 2) * (w + bh) / 11;
        for (int x = bx; x < ex; x++) 
        {
          int x1 = x + x0;
          int y1 = y0;
          int x2 = x1 - bh;
          int y2 = y0 + bh;
          if (x1 > x0 + w) 
          {
            y1 += x1 - w - x0;
            x1 = x0 + w;
          }
          if (x2 < x0) 
          {
            y2 += x2 - x0;
            x2 = x0;
          }
          g.drawLine(x1, y1, x2, y2);
        }
      }
    }
    g.setColor(0);
    g.drawRect(x0, y0, w, bh);
  }
}
