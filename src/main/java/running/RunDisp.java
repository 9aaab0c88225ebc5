/*
 * Runs the game screen: on construction it loads saved key names, top-ten scores and the sound
 * flag from a record store, then builds a Cat and a Road sized to the background image. A Runman
 * thread calls run() once per tick; each tick advances the road, tests the cat against the wall it
 * returns, speeds the road up over time and repaints. The menu commands move Runman between
 * stopped, running and paused, and the command set is swapped to match each state. When the cat
 * fails, doOver opens a name box for a top-ten place, and the done command stores the name and
 * shows the Topten screen.
 */
package running;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;

public class RunDisp extends Canvas implements CommandListener 
{
  private TextBox txt = null;
  private Image bkImage, iconImage; // 背景图片, 图标
  private Cat cat;
  private ConfigKey configDisp;
  private Runman run = null; // 线程
  private Command stopCmd; // 结束
  private Command newCmd; // 新游戏
  private Command pauseCmd; // 暂停
  private Command configCmd; // 配置
  private Command helpCmd; // 帮助
  private Command scoreCmd; // 排行榜
  private Command continueCmd; // 继续
  private Command doneCmd; // 确定

  /**
   * highScore and highName are parallel arrays kept in descending score order; a zero score marks
   * an empty slot, and writeData saves both arrays in this order.
   */
  private int[] highScore = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }; // 高分
  private String[] highName = { "", "", "", "", "", "", "", "", "", "" };
  private String dataName = "runcat";
  /**
   * Key names are compared with the upper-cased getKeyName result in keyPressed, by index: left,
   * right, jump, crouch; strName holds the matching labels passed to ConfigKey.
   */
  private String[] strKey = { "LEFT", "RIGHT", "UP", "DOWN" };
  private String[] strName = { "左转", "右转", "跳跃", "下蹲" };

  /**
   * Milliseconds per tick given to Runman, which sleeps for whatever part of this time the tick
   * did not use.
   */
  private int nStepTime = 40; // 游戏速度

  /**
   * Ticks since the last speed-up; run() resets it every 200 ticks.
   */
  private int iSteps = 0; // 行走步数

  private int newScore = 0; // 本局得分
  /**
   * Slot returned by insertScore, or -1 when the score did not place; the done command writes the
   * entered name into this slot.
   */
  private int highID = 0; // 排行榜名次ID
  private Road road;
  /**
   * Set once cat.isOver() is true, and cleared by doStart; paint draws the game-over box while it
   * is set.
   */
  private boolean bOver = false;

  /**
   * Exceptions from jbInit are swallowed, so if an image fails to load, the fields it would have
   * set afterwards stay null.
   */
  public RunDisp() 
  {
    try 
    {
      jbInit();
    } 
    catch (Exception e) {
    }
  }

  // 初始化显示设备
  private void jbInit() throws Exception 
  {
    // Read first, so that strKey, the score table and ConfigKey.bSound already hold saved values
    // when the rest is built.
    readData();
    configDisp = new ConfigKey(RunMID.instance, this);
    bkImage = Image.createImage("/bk.png");
    iconImage = Image.createImage("/ic.png");
    // Cat and Road are sized from the background image rather than the canvas; paint centres that
    // image on screen.
    cat = new Cat(bkImage.getWidth(), bkImage.getHeight());
    road = new Road(bkImage.getWidth(), bkImage.getHeight());

    newCmd = new Command("新游戏", Command.STOP, 1);
    stopCmd = new Command("结束", Command.ITEM, 2);

    pauseCmd = new Command("暂停", Command.STOP, 1);
    continueCmd = new Command("继续", Command.STOP, 1);

    configCmd = new Command("配置", Command.ITEM, 2);
    helpCmd = new Command("帮助", Command.HELP, 2);
    scoreCmd = new Command("排行榜", Command.ITEM, 2);
    doneCmd = new Command("确定", Command.STOP, 1);

    // One Runman is reused for every game; its start and resume each launch a fresh thread.
    run = new Runman(this, nStepTime);

    // Starting command set for the stopped state; the do* methods add and remove newCmd, pauseCmd,
    // continueCmd and stopCmd as the state changes.
    this.addCommand(newCmd);
    this.addCommand(configCmd);
    this.addCommand(helpCmd);
    this.addCommand(scoreCmd);

    this.setCommandListener(this);
  }

  // 响应事件
  public void commandAction(Command command, Displayable displayable) 
  {
    if (command == newCmd) 
    {
      doStart();
    } 
    else if (command == stopCmd) 
    {
      doStop();
    } 
    else if (command == pauseCmd) 
    {
      doPause();
    } 
    else if (command == continueCmd) 
    {
      doContinue();
    } 
    else if (command == helpCmd) 
    {
      doHelp();
    } 
    else if (command == configCmd) 
    {
      doConfig();
    } 
    else if (command == scoreCmd) 
    {
      doScore();
    } 
    else if (command == doneCmd) 
    {
      // txt exists only after doOver has offered a place; an empty name is replaced by a default
      // before the table is shown.
      if (highID >= 0 && txt != null) 
      {
        highName[highID] = txt.getString();
        if (highName[highID].length() == 0)
          highName[highID] = "无名";
      }
      doScore();
    }
  }

  // 开始
  private void doStart() 
  {
    // The canDO guard keeps a repeated command from adding commands twice or restarting a running
    // game; START is allowed only from STOP.
    if (!run.canDO(Runman.START))
      return;
    bOver = false;
    this.removeCommand(newCmd);
    this.addCommand(pauseCmd);
    this.addCommand(stopCmd);

    // The step counter and road are reset before run.start, so the first tick sees a fresh course.
    iSteps = 0;
    road.reset();
    cat.start();
    run.start();
  }

  // 停止
  private void doStop() 
  {
    // Allowed from RUNNING or PAUSE, so pause and continue are both removed because either one may
    // be showing.
    if (!run.canDO(Runman.STOP))
      return;
    this.removeCommand(stopCmd);
    this.removeCommand(pauseCmd);
    this.removeCommand(continueCmd);
    this.addCommand(newCmd);
    cat.stop();
    road.reset();
    run.stop();
    repaint();
  }

  // 暂停
  void doPause() 
  {
    // Package-private because hideNotify and RunMID.pauseApp also call it; it does nothing unless
    // the game is running.
    if (!run.canDO(Runman.PAUSE))
      return;
    this.removeCommand(pauseCmd);
    this.addCommand(continueCmd);
    run.pause();
  }

  // 继续
  private void doContinue() 
  {
    if (!run.canDO(Runman.RESUME))
      return;
    this.removeCommand(continueCmd);
    this.addCommand(pauseCmd);
    run.resume();
  }

  // 帮助
  private void doHelp() 
  {
    Alert alert = new Alert("帮助", "帮助歪歪猫跨过尽量多的障碍，同时跑过尽量远的路程。"
        + " 左键和右键躲开障碍，上键跳过障碍。"
        + " 通过设置可以改变键盘操作方式。", iconImage, AlertType.CONFIRMATION);
    alert.setTimeout(Alert.FOREVER);
    RunMID.getDisplay().setCurrent(alert);
  }

  // 配置
  private void doConfig() 
  {
    configDisp.setData(strName, strKey);
    RunMID.getDisplay().setCurrent(configDisp);
  }

  // 排行榜
  private void doScore() 
  {
    // The loop counts the leading positive scores, so {50, 30, 0, …} gives 2 and Topten draws two
    // rows.
    int i = 10;
    for (i = 0; i < 10 && highScore[i] > 0; i++)
      ;
    Topten ten = new Topten(highName, highScore, i, this, RunMID.instance);
    RunMID.getDisplay().setCurrent(ten);
  }

  // 在排行榜中腾出位置, 并返回名次
  private int insertScore(int nScore) 
  {
    // Finds the first slot whose score is not above nScore, so a tie goes above the older entry,
    // then shifts the later entries down one place and drops the tenth. For example, with {50, 30,
    // 10, 0…} and nScore 30, slots 1 to 8 move to 2 to 9 and the method returns 1. It returns -1
    // only when nScore is below all ten scores.
    int i = 0;
    while (i < 10) 
    {
      if (nScore < highScore[i]) 
      {
        ++i;
        continue;
      }
      for (int j = 9; j > i; j--) 
      {
        highScore[j] = highScore[j - 1];
        highName[j] = highName[j - 1];
      }
      highName[i] = new String(highName[i]);
      return i;
    }
    return -1;
  }

  // 游戏结束
  private void doOver() 
  {
    // Called from run() on the tick thread; stopping sets the status, so the Runman loop exits
    // after this tick.
    run.stop();
    this.removeCommand(pauseCmd);
    this.removeCommand(stopCmd);
    this.removeCommand(continueCmd);
    this.addCommand(newCmd);

    // The name box is prefilled with the name still in the chosen slot and accepts at most 8
    // characters.
    newScore = cat.score;
    highID = insertScore(newScore);
    if (highID >= 0 && newScore > 0) 
    {
      highScore[highID] = newScore;
      txt = new TextBox("你上耪了,请输入姓名:", highName[highID],
          8, TextField.ANY);
      txt.setTicker(new Ticker("恭喜您，您高中第" + (highID + 1) + "名"));
      txt.addCommand(doneCmd);
      txt.setCommandListener(this);
      RunMID.getDisplay().setCurrent(txt);
    }
    repaint();
  }

  // 线程调用, 计算数据
  public void run() 
  {
    // road.run supplies the wall for this tick, and cat.run returning false ends the game.
    Wall wall = road.run();
    if (!cat.run(wall))
      doOver();
    if (cat.isOver()) 
    {
      road.bStart = false;
      bOver = true;
    }
    ++iSteps;
    // Every 200 ticks road.iStart drops by one, to no lower than 4; at 40 ms per tick that is
    // about 8 seconds per step when ticks finish in time.
    if (iSteps >= 200) 
    {
      iSteps = 0;
      if (road.iStart > 4)
        road.iStart--;
    }
    // serviceRepaints blocks until paint has run, so each frame is drawn inside its own tick.
    repaint();
    serviceRepaints();
  }

  // 显示
  protected void paint(Graphics g) 
  {
    int cx = this.getWidth();
    int cy = this.getHeight();
    g.drawImage(bkImage, cx / 2, cy / 2, Graphics.VCENTER | Graphics.HCENTER);
    road.drawRoad(cx / 2, cy / 2, g);
    cat.drawCat(cx / 2, cy / 2, bkImage.getHeight(), g);
    // A 70×18 box, centred on the screen, holds the game-over text.
    if (bOver) 
    {
      g.setColor(0xFFFFFF);
      g.fillRect(cx / 2 - 35, cy / 2 - 10, 70, 18);
      g.setColor(0);
      g.drawRect(cx / 2 - 35, cy / 2 - 10, 70, 18);
      g.setColor(0xFF0000);
      g.drawString("游戏结束", cx / 2 - 33, cy / 2 - 7, Graphics.TOP
          | Graphics.LEFT);
    }
  }

  // 响应按键事件
  protected void keyPressed(int keyCode) 
  {
    // Keys are ignored unless the game is running, and matching depends on the platform's key
    // names equalling the strings in strKey.
    if (run.getStatus() != Runman.RUNNING)
      return;
    String key = this.getKeyName(keyCode).toUpperCase();
    if (key.equals(strKey[0]))
      cat.left();
    else if (key.equals(strKey[1]))
      cat.right();
    else if (key.equals(strKey[2]))
      cat.up();
    else if (key.equals(strKey[3]))
      cat.down();
  }

  // 读取数据
  void readData() 
  {
    RecordStore rs = null;
    try {
      // The store is created if it is missing. Only the first non-empty record is read, in
      // writeData's order: four UTF key names, ten name and score pairs, then a boolean. On any
      // exception the values read so far are kept and the rest stay at their defaults.
      rs = RecordStore.openRecordStore(dataName, true);
      for (int i = 1; i < rs.getNextRecordID(); i++) 
      {
        if (rs.getRecordSize(i) <= 0)
          continue;
        byte[] data = rs.getRecord(i);
        if (data == null)
          continue;
        ByteArrayInputStream inStream = new ByteArrayInputStream(data, 0,
            data.length);
        DataInputStream dis = new DataInputStream(inStream);
        for (int j = 0; j < strKey.length; j++)
          strKey[j] = dis.readUTF();
        for (int j = 0; j < 10; j++) 
        {
          highName[j] = dis.readUTF();
          highScore[j] = dis.readInt();
        }
        ConfigKey.bSound = dis.readBoolean();
        inStream.close();
        dis.close();
        break;
      }
      rs.closeRecordStore();
    } catch (Exception e) {
    }
  }

  // 写数据
  void writeData() 
  {
    RecordStore rs = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);

    try {
      for (int i = 0; i < strKey.length; i++) 
      {
        dos.writeUTF(strKey[i]);
      }
      for (int i = 0; i < 10; i++) 
      {
        dos.writeUTF(highName[i]);
        dos.writeInt(highScore[i]);
      }
      dos.writeBoolean(ConfigKey.bSound);

      baos.close();
      dos.close();
      byte[] data = baos.toByteArray();

      rs = RecordStore.openRecordStore(dataName, true);
      boolean bExist = false;
      // Every non-empty record is overwritten with the same bytes, and one record is added when
      // none exist.
      for (int i = 1; i < rs.getNextRecordID(); i++) 
      {
        if (rs.getRecordSize(i) <= 0)
          continue;
        bExist = true;
        rs.setRecord(i, data, 0, data.length);
      }
      if (!bExist)
        rs.addRecord(data, 0, data.length);
      rs.closeRecordStore();
    } catch (Exception e) {
    }
  }

  /**
   * Pauses the game whenever the canvas leaves the screen, for example when the help Alert or the
   * config screen is shown.
   */
  protected void hideNotify() 
  {
    doPause();
  }

  protected void pointerPressed(int x, int y) 
  {
    // A tap first starts a stopped game or resumes a paused one, then also steers the cat.
    switch (run.getStatus()) 
    {
    case Runman.STOP:
      doStart();
      break;
    case Runman.PAUSE:
      doContinue();
      break;
    default:
      break;
    }

    int cx = this.getWidth();
    int cy = this.getHeight();

    cx = cat.getCatX(cx / 2);
    cy = cat.getCatY(cy / 2, cy);

    // The larger distance picks the axis: with the cat at (60, 100) and a tap at (20, 90), dx is
    // 40 and dy is 10, so the cat turns left; a tap exactly on the cat does nothing.
    int dx = cx - x;
    if (dx < 0)
      dx = -dx;
    int dy = cy - y;
    if (dy < 0)
      dy = -dy;

    if (dx == 0 && dy == 0)
      return;
    if (dx > dy) 
    {
      if (x < cx)
        cat.left();
      else
        cat.right();
    } 
    else if (y < cy)
      cat.up();
    else
      cat.down();
  }
}
