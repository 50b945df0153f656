// Stand-in: a MicroEmulator phone that can vibrate. The emulator's own J2SE device answers false to
// every vibrate call; this one answers true and prints the duration asked for, nothing else.
// Given to the emulator with --device VibratingDevice; built with the tests, not packed into the game's jar.

import org.microemu.device.j2se.J2SEDevice;

public class VibratingDevice extends J2SEDevice
{
    public boolean vibrate(int duration)
    {
        System.out.println("vibrate " + duration);
        return true;
    }
}
