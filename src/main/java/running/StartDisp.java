package running;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Logo 画面
public class StartDisp extends Canvas 
{
  private Image logoImage = null; // 背景图片
  private Runman run = null; // 线程

  // 线程调用, 切换到主画面
  public void run() 
  {
    // Runs on the first tick, which comes right after paint starts the timer. Stopping and
    // dropping the timer means the switch happens once.
    run.stop();
    run = null;

    // Tone-format data, played once before the main screen is shown.
    byte[] data = {
        (byte) 0x02, (byte) 0x4A, (byte) 0x3A, (byte) 0x40, (byte) 0x04,
        (byte) 0x00, (byte) 0x33, (byte) 0x1C, (byte) 0x5A, (byte) 0x84,
        (byte) 0x20, (byte) 0x42, (byte) 0x86, (byte) 0xA2, (byte) 0x45,
        (byte) 0x84, (byte) 0x18, (byte) 0x45, (byte) 0x84, (byte) 0x18,
        (byte) 0x4E, (byte) 0x25, (byte) 0xA2, (byte) 0x83, (byte) 0x6C,
        (byte) 0x20, (byte) 0xC3, (byte) 0x6C, (byte) 0x20, (byte) 0xC3,
        (byte) 0x51, (byte) 0x49, (byte) 0x18, (byte) 0xA0, (byte) 0xB3,
        (byte) 0x08, (byte) 0x30, (byte) 0xAB, (byte) 0x08, (byte) 0x30,
        (byte) 0xAA, (byte) 0x40, (byte) 0x00 };
    Sound sound = new Sound(data, Sound.FORMAT_TONE);
    sound.play(1);
    RunMID.startMain();
  }

  public StartDisp() 
  {
    try 
    {
      jbInit();
    } catch (Exception e) 
    {
    }
  }

  private void jbInit() throws Exception 
  {
    // The timer comes first: if the image fails, logoImage stays null, paint shows a white screen
    // and the switch still happens.
    run = new Runman(this, 50);
    logoImage = Image.createImage("/st.png");
  }

  protected void paint(Graphics g) 
  {
    int cx = this.getWidth();
    int cy = this.getHeight();
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, cx, cy); // 背景颜色
    if (logoImage != null)
      g.drawImage(logoImage, cx / 2, cy / 2, Graphics.VCENTER
          | Graphics.HCENTER);
    // Started from paint, so the logo is drawn before the switch. start() returns false while
    // already running, and run is null once the switch has begun.
    if (run != null)
      run.start();
  }
}
