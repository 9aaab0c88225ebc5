package running;

// 线程类
public class Runman implements Runnable 
{
  /**
   * START and RESUME are only operation codes for canDO; nStatus only ever holds STOP, RUNNING or
   * PAUSE.
   */
  public static final byte STOP = 0;
  public static final byte RUNNING = 1;
  public static final byte PAUSE = 2;
  public static final byte START = 3;
  public static final byte RESUME = 4;

  private RunDisp catDisp = null; // 显示
  private StartDisp startDisp = null; // 显示
  private int nTimer = 50; // 速度
  private Thread thread = null; // 线程
  private byte nStatus = STOP;

  // 构造函数, 设置Display和速度
  public Runman(RunDisp disp, int timer) 
  {
    catDisp = disp;
    nTimer = timer;
  }

  // 构造函数, 设置Display和速度
  public Runman(StartDisp disp, int timer) 
  {
    startDisp = disp;
    nTimer = timer;
  }

  // 状态
  byte getStatus() 
  {
    return nStatus;
  }

  // 设置速度
  void setTimer(int t) 
  {
    nTimer = t;
  }

  // Runnable接口调用
  public void run() 
  {
    // 获取当前时间
    long t1 = System.currentTimeMillis();
    // Ends after the current tick once stop() or pause() changes the status, or once a later
    // start() or resume() has handed the loop to a new thread. Exceptions from a tick are
    // swallowed and the loop goes on.
    while (nStatus == RUNNING && thread == Thread.currentThread()) 
    {
      try 
      {
        if (catDisp != null)
          catDisp.run(); // 显示方法
        if (startDisp != null)
          startDisp.run(); // 显示方法
        // 得到运行后的时间, 延时
        long t2 = System.currentTimeMillis();
        // Only the remainder is slept, so a tick takes at least nTimer ms. For example, with 40 ms
        // and 15 ms of work it sleeps 25 ms, and a slow tick is followed at once.
        if (t2 - t1 < nTimer)
          Thread.sleep(nTimer - (t2 - t1));
        // 获取当前时间
        t1 = System.currentTimeMillis();
      } catch (Exception e) 
      {
      }
    }
  }

  // 开始, 状态STOP->RUNNING
  boolean start() 
  {
    if (nStatus != STOP)
      return false;
    nStatus = RUNNING;
    thread = new Thread(this);
    thread.start();
    return true;
  }

  // 能否操作
  boolean canDO(byte op) 
  {
    // Checks without changing state. Any other op, RUNNING included, returns true.
    switch (op) 
    {
    case STOP:
      if (nStatus != RUNNING && nStatus != PAUSE)
        return false;
      break;
    case PAUSE:
      if (nStatus != RUNNING)
        return false;
      break;
    case START:
      if (nStatus != STOP)
        return false;
      break;
    case RESUME:
      if (nStatus != PAUSE)
        return false;
      break;
    }
    return true;
  }

  // 恢复, 状态PAUSE->RUNNING
  boolean resume() 
  {
    if (nStatus != PAUSE)
      return false;
    nStatus = RUNNING;
    // A new thread is started on every resume.
    thread = new Thread(this);
    thread.start();
    return true;
  }

  // 结束, 状态!STOP->STOP
  boolean stop() 
  {
    if (nStatus == STOP)
      return false;
    // The thread is not interrupted; it leaves when it next reads nStatus.
    thread = null;
    nStatus = STOP;
    return true;
  }

  // 暂停, 状态RUNNING->PAUSE
  boolean pause() 
  {
    if (nStatus != RUNNING)
      return false;
    thread = null;
    nStatus = PAUSE;
    return true;
  }
}
