/*
 * MIDlet entry point: the constructor and startApp record the static instance, and startApp builds
 * a GameCanvas2 and makes it the current display, logging any Throwable. quit goes through that
 * instance to destroyApp and notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
    private GameCanvas2 screen;
    static public Main instance;

    public Main()
    {
        System.out.println("in main c");
        instance = this;
    }

    public void startApp()
    {
        instance = this;
        try
        {
            screen = new GameCanvas2(instance);
            Display.getDisplay(this).setCurrent(screen);
        }
        catch(Throwable t)
        {
            System.out.println("Exception " + t.getMessage());
        }
    }
    public void pauseApp()
    {
    }
    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    public void exitApp()
    {
     this.destroyApp(true);
     this.notifyDestroyed();
    }

    public static void quit() {
        Main.instance.exitApp();
    }
}
