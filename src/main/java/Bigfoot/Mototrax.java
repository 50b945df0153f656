package Bigfoot;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mototrax extends MIDlet
{
    private RaceCanvas canvas;

    public final void startApp()
    {
        // Runs on launch and each resume; the RaceCanvas is built once and shown again on resume.
        if (this.canvas == null)
        {
            this.canvas = new RaceCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }
}
