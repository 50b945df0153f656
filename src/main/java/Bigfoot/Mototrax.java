package Bigfoot;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mototrax extends MIDlet
{
    public final void startApp()
    {
        // Runs on launch and each resume, always building a fresh RaceCanvas.
        Display.getDisplay(this).setCurrent(new RaceCanvas(this));
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }
}
