/*
 * Full-screen canvas for editing key bindings plus a sound toggle. setData must run before the
 * canvas is painted, since it supplies the parallel name and key arrays and makes working copies
 * in tempKey and bSoundTemp. UP and DOWN move the marker over the name rows and a final sound row.
 * The select command toggles sound on that row and otherwise enters capture mode, where each key
 * press's name is stored for the row until the done command. The OK command writes the copies back
 * to the caller's array and to bSound; the cancel command leaves without saving.
 */
package running;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class ConfigKey extends Canvas
    implements CommandListener
{
    /**
     * Compared against raw key codes in keyPressed rather than against game actions.
     */
    public static final int UP=-1; 
    public static final int DOWN=-2; 
    public static final int LEFT=-3; 
    public static final int RIGHT=-4; 
    public static final int FIRE=-5; 

    private MIDlet mid=null;
    private Displayable disp=null;
    private Command okCmd,cancelCmd,selectCmd,doneCmd;
    private Image img;
    private short nSelect=0,nOffset=0;
    private String[]
    tempKey=null,selectKey=null,keyName=null;
    private boolean bSelect=false;
    /**
     * Static and shared with Cat, which checks it before each sound; it changes only when the OK
     * command is chosen.
     */
    static boolean bSound=true;
    private boolean bSoundTemp=true;

    public ConfigKey(MIDlet m,Displayable d) throws Exception
    {
        mid=m;
        disp=d;
        try
        {
            jbInit();
        }
        catch(Exception exception)
        {
        }
    }

    /**
     * Returns false and changes nothing if the lengths differ. selectKey keeps the caller's array,
     * so OK writes straight into it, while tempKey gets new String copies to edit.
     */
    boolean setData(String[] name,String[] key)
    {
        if(name.length!=key.length) 
            return false;
        keyName=name;
        selectKey=key;
        tempKey=new String[selectKey.length];
        for(int i=0;i<tempKey.length;i++) 
            tempKey[i]=new String(selectKey[i]);
        bSoundTemp=bSound;
        return true;
    }

    private void jbInit()
        throws Exception
    {
        setCommandListener(this);
        img=Image.createImage("/ss.png");
        okCmd=new Command("\u786E\u5B9A",Command.ITEM,2);
        cancelCmd=new Command("\u53D6\u6D88",Command.ITEM,2);
        selectCmd=new Command("\u66F4\u6539",Command.STOP,1);
        doneCmd=new Command("\u4FEE\u6539\u5B8C\u6BD5",Command.STOP,1);
        addCommand(okCmd);
        addCommand(cancelCmd);
        addCommand(selectCmd);
    }

    public void commandAction(Command command,Displayable displayable)
    {
        if(command==selectCmd)
        {
            // Index keyName.length is the sound row, where the select command toggles sound in
            // place instead of starting capture mode.
            if(nSelect==keyName.length)
            {
                bSoundTemp=!bSoundTemp;
                repaint();
                return;
            }
            bSelect=true;
            removeCommand(selectCmd);
            addCommand(doneCmd);
            return;
        }
        if(command==doneCmd)
        {
            bSelect=false;
            removeCommand(doneCmd);
            addCommand(selectCmd);
            return;
        }
        if(command==okCmd)
        {
            for(int i=0;i<tempKey.length;i++) 
                selectKey[i]=tempKey[i];
            bSound=bSoundTemp;
        }
        // Both the OK and cancel commands reach this line and return to the earlier Displayable.
        Display.getDisplay(mid).setCurrent(disp);
    }

    protected void paint(Graphics g)
    {
        int cx=getWidth(),cy=getHeight();
        g.setColor(0);
        g.fillRect(0,0,cx,cy);
        g.setColor(0xffffaf);
        int by=0;
        g.drawString("\u952E\u76D8\u914D\u7F6E",2,by,Graphics.TOP|Graphics.LEFT);
        by+=16;
        g.drawLine(0,by,cx,by);
        g.setColor(0xffffff);
        by+=2;
        // Rows are drawn from nOffset through the sound row, 18 px apart, below an 18-px header.
        for(int i=nOffset;i<=keyName.length;i++)
        {
            if(i==nSelect) 
                g.drawImage(img,2,by,Graphics.TOP|Graphics.LEFT);
            if(i<keyName.length)
                g.drawString(keyName[i]+"["+tempKey[i]+"]",4+img.getWidth(),by,
                             Graphics.TOP|Graphics.LEFT);
            else
                g.drawString("\u97F3\u6548["+(bSoundTemp? "\u5F00":"\u5173")+"]",4+img.getWidth(),by,
                             Graphics.TOP|Graphics.LEFT);
            by+=18;
        }
    }

    protected void keyPressed(int keyCode)
    {
        // In capture mode every key, navigation keys included, is stored by its upper-cased name
        // and the marker does not move. tempKey[nSelect] stays in range because capture mode never
        // starts on the sound row.
        String strName=getKeyName(keyCode).toUpperCase();
        if(bSelect) 
            tempKey[nSelect]=strName;
        else
        {
            // The selection wraps over keyName.length+1 rows: up from row 0 goes to the sound row,
            // and down from the sound row goes back to 0.
            if(keyCode==UP) 
            {
                nSelect--;
                if(nSelect<0) 
                    nSelect=(short)tempKey.length;
            }
            else if(keyCode==DOWN) 
            {
                nSelect++;
                if(nSelect>tempKey.length) 
                    nSelect=0;
            }
        }
        // Scrolls so that the marker stays visible: moving above the window pulls nOffset up to
        // the marker.
        if(nOffset>nSelect) 
            nOffset=nSelect;
        else
        {
            // Visible rows below the header. At height 208 that is 10, and nOffset keeps nSelect
            // within nOffset..nOffset+9.
            int dLine=(getHeight()-16)/18;
            if(nOffset+dLine<=nSelect) 
                nOffset=(short)(nSelect-dLine+1);
        }
        repaint();
    }

}
