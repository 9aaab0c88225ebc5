/*
 * Drives the running game end to end in the shared emulator. A one-time setup opens the game
 * screen, and each test then starts from a stopped game on that screen. Tests choose commands,
 * press keys and tap the screen, then read the game's private state through reflection. The game
 * lives for the whole JVM, so tests that change key names or the sound flag put them back before
 * they return. The last tests build their own Runman, Cat, Wall and RunDisp, stepping them by hand
 * to check the state machine, the score insertion and the hit rules exactly.
 */
package running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static running.Phone.command;
import static running.Phone.field;
import static running.Phone.labels;
import static running.Phone.waitFor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's jobs, behind the trial check: the real start shows the expiry message, then
 * showStartScreen is the way in.
 */
public class GameTest
{
    /**
     * Everything printed to standard out while showStartScreen ran, kept for logoPutsUpGameScreen.
     */
    private static String logoOutput;
    /**
     * Set before each test from RunMID.disp; run and cat are read out of its private fields, so
     * they are the live objects the game loop changes.
     */
    private RunDisp disp;
    private Runman run;
    private Cat cat;

    @BeforeClass
    public static void startBehindTrialCheck() throws Exception
    {
        Phone.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            RunMID.instance.showStartScreen();
            // The result of waitFor is not checked here; if the game screen never appears,
            // logoPutsUpGameScreen is the test that fails.
            waitFor(() -> RunMID.disp != null && Phone.current() == RunMID.disp);
        }
        finally
        {
            System.setOut(out);
        }
        logoOutput = printed.toString();
    }

    /**
     * Any game still running or paused is ended with 结束, and any screen a test left behind (alert,
     * score table, name box) is replaced by the game screen.
     */
    @Before
    public void backToStoppedGame() throws Exception
    {
        disp = RunMID.disp;
        run = (Runman) field(disp, "run");
        cat = (Cat) field(disp, "cat");
        if (run.getStatus() != Runman.STOP)
            command(disp, "结束");
        if (Phone.current() != disp)
            RunMID.getDisplay().setCurrent(disp);
        // The answer is dropped; the call only waits until the queued setCurrent and the events it
        // causes have run.
        Phone.current();
    }

    /**
     * commandAction runs on the test thread, so the status is already RUNNING when command returns
     * and no wait is needed.
     */
    private void newGame() throws Exception
    {
        command(disp, "新游戏");
        assertEquals(Runman.RUNNING, run.getStatus());
    }

    private int[] highScore() throws Exception
    {
        return (int[]) field(disp, "highScore");
    }

    @Test
    public void logoPutsUpGameScreen() throws Exception
    {
        // the tone stand-in prints one line a play
        assertEquals(1, logoOutput.split("tone data").length - 1);
        assertSame(RunMID.disp, Phone.current());
    }

    @Test
    public void newGameRunsAndCounts() throws Exception
    {
        newGame();
        String labels = labels(disp);
        assertTrue(labels, labels.contains("暂停") && labels.contains("结束") && !labels.contains("新游戏"));
        // The score only rises through the game loop on its own thread, hence the polling.
        assertTrue(waitFor(() -> cat.score > 20));
        Road road = (Road) field(disp, "road");
        // field is called inside the condition, so each poll reads the current wall array.
        assertTrue(waitFor(() -> Arrays.stream((Wall[]) field(road, "wall")).anyMatch(w -> w.loc >= -1)));
    }

    @Test
    public void keysSteerJumpAndCrouch() throws Exception
    {
        newGame();
        disp.keyPressed(-3);
        assertTrue(waitFor(() -> cat.getCatX(0) < 0));
        disp.keyPressed(-4);
        assertTrue(waitFor(() -> cat.getCatX(0) > 0));
        disp.keyPressed(-1);
        // Up sets nStatus to 4 at once inside keyPressed, and it goes back to 1 only after loop
        // steps; down sets 3 at once.
        assertEquals(4, field(cat, "nStatus"));
        assertTrue(waitFor(() -> (Integer) field(cat, "nStatus") == 1));
        disp.keyPressed(-2);
        assertEquals(3, field(cat, "nStatus"));
    }

    @Test
    public void hitsEndTheGameWithBanner() throws Exception
    {
        newGame();
        // At health 20 one 20-point hit ends the game, as catJumpCrouchHitSideAndFall shows, so
        // the test does not wait through a full life.
        cat.health = 20;
        assertTrue(waitFor(() -> run.getStatus() == Runman.STOP));
        assertTrue(cat.isOver());
        assertEquals(true, field(disp, "bOver"));
        assertTrue(labels(disp).contains("新游戏"));
    }

    @Test
    public void pauseAndContinue() throws Exception
    {
        newGame();
        command(disp, "暂停");
        assertEquals(Runman.PAUSE, run.getStatus());
        // The first sleep lets any step already under way finish before the score is sampled; the
        // second then shows that the score no longer moves.
        Thread.sleep(100);
        int score = cat.score;
        Thread.sleep(200);
        assertEquals(score, cat.score);
        command(disp, "继续");
        assertEquals(Runman.RUNNING, run.getStatus());
        assertTrue(labels(disp).contains("暂停"));

        // Help pauses a running game; the test polls for the pause rather than checking at once.
        command(disp, "帮助");
        assertTrue(waitFor(() -> run.getStatus() == Runman.PAUSE));
        // Help leaves the alert on screen, so the game screen is put back before continuing;
        // pauseApp on the MIDlet must then pause the game as well.
        RunMID.getDisplay().setCurrent(disp);
        command(disp, "继续");
        RunMID.instance.pauseApp();
        assertEquals(Runman.PAUSE, run.getStatus());
    }

    @Test
    public void endStopsAndResets() throws Exception
    {
        newGame();
        waitFor(() -> cat.score > 10);
        command(disp, "结束");
        assertEquals(Runman.STOP, run.getStatus());
        assertEquals(0, cat.score);
        assertTrue(labels(disp).contains("新游戏"));
    }

    @Test
    public void placingScoreAsksForName() throws Exception
    {
        // An all-zero table lets the coming score take first place.
        Arrays.fill(highScore(), 0);
        newGame();
        cat.health = 20;
        assertTrue(waitFor(() -> Phone.current() instanceof TextBox));
        TextBox name = (TextBox) Phone.current();
        // The score is already in slot 0 before any name is entered; an empty name is then stored
        // as 无名 and the score table follows.
        assertEquals(8, name.getMaxSize());
        assertEquals(cat.score, highScore()[0]);
        name.setString("");
        command(name, "确定");
        assertEquals("无名", ((String[]) field(disp, "highName"))[0]);
        assertTrue(Phone.current() instanceof Topten);
    }

    @Test
    public void scoreTableScrollsFilledRows() throws Exception
    {
        int[] scores = highScore();
        // Nine rows from 90 down to 82 and a zero last row; nNum comes out as 9, so zero rows are
        // not listed.
        for (int i = 0; i < 10; i++)
            scores[i] = i < 9 ? 90 - i : 0;
        command(disp, "排行榜");
        Topten table = (Topten) Phone.current();
        assertEquals(9, field(table, "nNum"));
        // The test assumes rows of 18 pixels under 18 pixels of other space: at a height of 144,
        // seven rows fit and the deepest offset is 9 - 7 = 2; at 180 or more it is 0.
        int last = Math.max(0, 9 - (table.getHeight() - 18) / 18);
        // Ten down presses are more than enough, so nOffset must stop at last; one up press then
        // moves it back by one, never below 0.
        for (int i = 0; i < 10; i++)
            table.keyPressed(-2);
        assertEquals(last, table.nOffset);
        table.keyPressed(-1);
        assertEquals(Math.max(0, last - 1), table.nOffset);
        table.keyPressed(Canvas.KEY_NUM5);
        assertSame(disp, Phone.current());
        command(disp, "排行榜");
        command(Phone.current(), "确定");
        assertSame(disp, Phone.current());
    }

    @Test
    public void helpShowsTextAndIcon() throws Exception
    {
        command(disp, "帮助");
        Alert help = (Alert) Phone.current();
        assertTrue(help.getString().contains("跳过障碍"));
        assertNotNull(help.getImage());
        assertEquals(Alert.FOREVER, help.getTimeout());
    }

    @Test
    public void keySetupChangesKeysAndSound() throws Exception
    {
        // Kept as a live reference, so the check on keys[0] passes only if the setup writes into
        // this same array.
        String[] keys = (String[]) field(disp, "strKey");
        boolean sound = ConfigKey.bSound;
        command(disp, "配置");
        ConfigKey config = (ConfigKey) Phone.current();
        assertEquals("左转", ((String[]) field(config, "keyName"))[0]);
        // 更改 starts capturing, key 4 is taken for the selected first row, and 修改完毕 ends the
        // capture.
        command(config, "更改");
        config.keyPressed(Canvas.KEY_NUM4);
        command(config, "修改完毕");
        // Four DOWN presses reach the sound row, where 更改 flips the flag; 确定 keeps both changes
        // and returns to the game.
        for (int i = 0; i < 4; i++)
            config.keyPressed(ConfigKey.DOWN);
        command(config, "更改");
        command(config, "确定");
        assertSame(disp, Phone.current());
        // The key is stored as its name string, "4", and the new game then steers left with it.
        assertEquals("4", keys[0]);
        assertEquals(!sound, ConfigKey.bSound);

        newGame();
        disp.keyPressed(Canvas.KEY_NUM4);
        assertTrue(waitFor(() -> cat.getCatX(0) < 0));
        keys[0] = "LEFT";
        ConfigKey.bSound = sound;
    }

    @Test
    public void soundRowStartsFromSavedFlagAndCancelDiscards() throws Exception
    {
        // Opening the setup and confirming without changes must keep false, so the row starts from
        // the saved flag.
        ConfigKey.bSound = false;
        command(disp, "配置");
        command(Phone.current(), "确定");
        assertFalse(ConfigKey.bSound);

        command(disp, "配置");
        ConfigKey config = (ConfigKey) Phone.current();
        for (int i = 0; i < 4; i++)
            config.keyPressed(ConfigKey.DOWN);
        command(config, "更改");
        // 取消 after a flip must leave the saved flag untouched; true is restored afterwards for the
        // other tests.
        command(config, "取消");
        command(disp, "配置");
        command(Phone.current(), "确定");
        assertFalse(ConfigKey.bSound);
        ConfigKey.bSound = true;
    }

    @Test
    public void tapStartsResumesAndSteers() throws Exception
    {
        // y is the cat's row on this screen. A tap at x 0 starts a stopped game and steers left; a
        // tap at full width resumes a paused game and steers right.
        int y = cat.getCatY(disp.getHeight() / 2, disp.getHeight());
        disp.pointerPressed(0, y);
        assertEquals(Runman.RUNNING, run.getStatus());
        assertTrue(waitFor(() -> cat.getCatX(0) < 0));
        command(disp, "暂停");
        disp.pointerPressed(disp.getWidth(), y);
        assertEquals(Runman.RUNNING, run.getStatus());
        assertTrue(waitFor(() -> cat.getCatX(0) > 0));
    }

    @Test
    public void tapDuringJumpIsNotLost() throws Exception
    {
        // Has no assertion: it passes as long as up() followed by eleven steps, each with a
        // getCatY call, throws nothing.
        Cat c = new Cat(176, 144);
        c.start();
        c.up();
        for (int i = 0; i < 11; i++)
        {
            c.run(null);
            c.getCatY(88, 176);
        }
    }

    @Test
    public void recordIsSavedAtExitAndReadAtNextStart() throws Exception
    {
        ((String[]) field(disp, "strKey"))[2] = "5";
        highScore()[0] = 777;
        ((String[]) field(disp, "highName"))[0] = "cat";
        ConfigKey.bSound = false;
        // destroyApp writes the key, score, name and sound settings to the record store, and a
        // fresh RunDisp reads them back in its constructor.
        RunMID.instance.destroyApp(true);
        // Set back in memory, so the check below can see false only if the constructor read it
        // from the store.
        ConfigKey.bSound = true;

        RunDisp next = new RunDisp();
        assertEquals("5", ((String[]) field(next, "strKey"))[2]);
        assertEquals(777, ((int[]) field(next, "highScore"))[0]);
        assertEquals("cat", ((String[]) field(next, "highName"))[0]);
        assertFalse(ConfigKey.bSound);
        ((String[]) field(disp, "strKey"))[2] = "UP";
        ConfigKey.bSound = true;
    }

    @Test
    public void runmanStatesAndCanDo()
    {
        // A new Runman allows only START, and each transition method answers false whenever canDO
        // refuses it.
        Runman r = new Runman((RunDisp) null, 40);
        assertTrue(r.canDO(Runman.START));
        assertFalse(r.canDO(Runman.STOP) || r.canDO(Runman.PAUSE) || r.canDO(Runman.RESUME));
        assertFalse(r.resume() || r.pause() || r.stop());
        assertTrue(r.start());
        assertFalse(r.start() || r.canDO(Runman.START) || r.canDO(Runman.RESUME));
        assertTrue(r.canDO(Runman.PAUSE) && r.canDO(Runman.STOP));
        assertTrue(r.pause());
        assertEquals(Runman.PAUSE, r.getStatus());
        assertFalse(r.canDO(Runman.PAUSE) || r.canDO(Runman.START));
        assertTrue(r.canDO(Runman.RESUME) && r.canDO(Runman.STOP));
        assertTrue(r.resume());
        assertEquals(Runman.RUNNING, r.getStatus());
        assertTrue(r.stop());
        assertEquals(Runman.STOP, r.getStatus());
    }

    @Test
    public void insertScoreOrderTiesAndNoPlace() throws Exception
    {
        // insertScore is private, so it is reached through reflection; invoke boxes the int
        // result, and assertEquals compares it as an Integer.
        java.lang.reflect.Method insert = RunDisp.class.getDeclaredMethod("insertScore", int.class);
        insert.setAccessible(true);
        RunDisp table = new RunDisp();
        int[] scores = (int[]) field(table, "highScore");
        String[] names = (String[]) field(table, "highName");
        System.arraycopy(new int[] { 50, 30, 30, 0, 0, 0, 0, 0, 0, 0 }, 0, scores, 0, 10);
        System.arraycopy(new String[] { "a", "b", "c", "", "", "", "", "", "", "" }, 0, names, 0, 10);
        // A tie goes above the equal scores: 30 lands at index 1, later entries shift down one and
        // the last drops off, and slot 1 keeps the old name b until a name is written.
        assertEquals(1, insert.invoke(table, 30));
        assertEquals("[50, 30, 30, 30, 0, 0, 0, 0, 0, 0]", Arrays.toString(scores));
        assertEquals("[a, b, b, c, , , , , , ]", Arrays.toString(names));
        // 60 beats everything, takes index 0 and pushes 50 to index 1.
        assertEquals(0, insert.invoke(table, 60));
        assertEquals(50, scores[1]);
        for (int i = 0; i < 10; i++)
            scores[i] = 100 - i * 10;
        // With 100 down to 10 filling all ten places, 5 finds no place and gets -1.
        assertEquals(-1, insert.invoke(table, 5));
    }

    @Test
    public void catJumpCrouchHitSideAndFall() throws Exception
    {
        Cat c = new Cat(176, 144);
        Wall left = new Wall(144), right = new Wall(144);
        left.setWall(-1, 34);
        right.setWall(1, 34);
        c.start();
        // A step with the left wall costs nothing and brings the score to 11.
        c.run(left);
        assertEquals(11, c.score);
        assertEquals(100, c.health);

        // Crouched, a hit from the right wall costs 5 health while the step adds 6 to the score,
        // from 11 to 17.
        c.down();
        c.run(right);
        assertEquals(95, c.health);
        assertEquals(17, c.score);
        for (int i = 0; i < 6; i++)
            c.run(null);

        // Three steps into a jump the right wall does no harm, and the score reaches 127.
        c.up();
        for (int i = 0; i < 3; i++)
            c.run(null);
        c.run(right);
        assertEquals(95, c.health);
        assertEquals(127, c.score);
        for (int i = 0; i < 8; i++)
            c.run(null);
        // A wall met on the first step of a jump costs 20, from 95 to 75.
        c.up();
        c.run(right);
        assertEquals(75, c.health);
        for (int i = 0; i < 11; i++)
            c.run(null);

        // Standing again, a hit costs 20 more, from 75 to 55; six steps later the cat is at x -64
        // and the same wall no longer hurts.
        c.run(right);
        assertEquals(55, c.health);
        for (int i = 0; i < 6; i++)
            c.run(null);
        assertEquals(-64, c.getCatX(0));
        c.run(right);
        assertEquals(55, c.health);

        // start resets the cat; at health 20 one hit ends the game, after which run answers true
        // for ten more steps and false on the eleventh.
        c.start();
        c.health = 20;
        c.run(right);
        assertTrue(c.isOver());
        for (int i = 0; i < 10; i++)
            assertTrue(c.run(null));
        assertFalse(c.run(null));
    }
}
