/*
 * Stand-in for the handset's tone generator (Nokia UI API, com.nokia.mid.sound.Sound), which no
 * registry serves. It is a device, so it is not rebuilt: play prints one line saying what the
 * phone would sound.
 */
package com.nokia.mid.sound;

public class Sound
{
    public static final int FORMAT_TONE = 1;

    private final String what;

    public Sound(int freq, long duration)
    {
        what = freq + " Hz for " + duration + " ms";
    }

    public Sound(byte[] data, int type)
    {
        // Here type is ignored and data is never read; Nokia's Sound plays it.
        what = "tone data of " + data.length + " bytes";
    }

    public void play(int loops)
    {
        System.out.println("Sound: " + what + ", " + loops + " time(s)");
    }
}
