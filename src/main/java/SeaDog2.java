/*
 * MIDlet entry point that builds the game canvas once and shows it whenever the platform starts or
 * resumes the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SeaDog2 extends MIDlet
{	
	private Display display;  //current display
    private GameCanvas view;  //main game canvas
    
    public SeaDog2()
	{
		display=Display.getDisplay(this);
		view=new GameCanvas(this);
	}
    
	protected void destroyApp(boolean unconditional)
	{
	}
	
	public void quit()
	{
		// notifyDestroyed does not trigger destroyApp, so cleanup runs here first.
		destroyApp(false);
		notifyDestroyed();
	}
	
	protected void pauseApp()
	{
		
	}
	
	protected void startApp() //start game
	{
		display.setCurrent(view);
	}

}
