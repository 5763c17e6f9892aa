import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator as the program runs it, and drives its GameCanvas. */
public abstract class PhoneTest
{
    static MIDlet midlet;
    static GameCanvas canvas;
    static Image frame;
    /** The screens that the frame thread went through from the start to the intro. */
    static Vector screens = new Vector();

    @BeforeClass
    public static void start() throws Exception
    {
        Headless.main(new String[] { "--appclassloader", "system", "SeaDog2" });
        long end = System.currentTimeMillis() + 20000;
        Integer intro = Integer.valueOf(GameCanvas.SCREEN_INTRO_ANIM);
        while(!screens.contains(intro))
        {
            assertTrue("the intro was not reached", System.currentTimeMillis() < end);
            midlet = MIDletBridge.getCurrentMIDlet();
            if(midlet != null && Display.getDisplay(midlet).getCurrent() instanceof GameCanvas)
            {
                canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
                Integer screen = Integer.valueOf(canvas.screen);
                if(!screen.equals(screens.isEmpty() ? null : screens.lastElement()))
                    screens.addElement(screen);
            }
            Thread.sleep(5);
        }
        // The tests paint by themselves from here on.
        canvas.running = false;
        Thread.sleep(300);
        canvas.serviceRepaints();
        frame = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
    }

    static void paint()
    {
        canvas.paint(frame.getGraphics());
    }

    static void press(int key, int times)
    {
        for(int i = 0; i < times; ++i)
            canvas.keyPressed(key);
    }

    /** Opens a row of the title menu, where no game is in progress. */
    static void openTitleRow(int row)
    {
        canvas.screen = GameCanvas.SCREEN_TITLE;
        canvas.engine.nextState = 0;
        paint();
        canvas.menuIndex = row;
        press(GameCanvas.KEY_FIRE, 1);
    }

    /** Row 0 and the six story pages, then the first frame of the battle. */
    static GameScreen newGame()
    {
        openTitleRow(0);
        press(GameCanvas.KEY_FIRE, 6);
        paint();
        return canvas.engine;
    }
}
