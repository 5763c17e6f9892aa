/*
 * Runs every screen outside play itself: the logo splash, the scrolling intro, the title menu,
 * options, three help pages, six story pages, a load-failure message, a yes/no prompt, the ending
 * text and a contact page. It hands painting and keys to the GameScreen engine while screen equals
 * SCREEN_GAME. A thread started by the constructor requests a repaint and then sleeps, first
 * stepping through the three logos on fixed delays and then pacing on frameDelay. paint and
 * keyPressed both switch on the shared screen field, and key handlers move between views by
 * changing it. Each view loads its images on its first paint while needLoad is set, and a release
 * method frees them and sets needLoad again when the view is left.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable
{

    SeaDog2 midlet;
    private Thread thread;
    public boolean running;
    /**
     * Shared game screen. Help and options return to the title only when engine.nextState is 0.
     * The notify handlers swap nextState between 1 and 5, and engine.needDialogLoad gates
     * loadDialogImages.
     */
    GameScreen engine;
    int centerX;
    int centerY;
    public int frameDelay;
    /**
     * Selects the active view for both paint and keyPressed and holds one of the SCREEN_
     * constants. keyPressed has no case for the logo values, so key presses during the splash are
     * dropped.
     */
    public int screen;
    /**
     * Title menu row, 0..5. Row i puts the cursor at y = centerY - 60 + 26 * i, so row 0 sits at
     * 42 and row 5 at 172.
     */
    public int menuIndex;
    /**
     * One reload flag shared by three loaders. loadMenuImages, loadTutorialImages and
     * loadOptionImages each clear it, and each release method sets it. A view change must
     * therefore call a release so that the next view's paint loads its own images. For example,
     * choosing help calls releaseGameImages, and the first help paint then runs
     * loadTutorialImages.
     */
    public boolean needLoad;
    public Image titleImage;
    public Image backgroundImage;
    public Image[] menuImages;
    /**
     * Runs 0, 1, 0, 1 over successive title paints. The cursor overlay is drawn only on frame 0,
     * so it blinks every other paint.
     */
    public int animFrame;
    Image logo1Image;
    Image logo2Image;
    Image logo3Image;
    /**
     * Milliseconds run() sleeps on each logo before moving on: 1500, 1500 and 50, as the
     * constructor sets them.
     */
    int logo1Delay;
    int logo2Delay;
    int logo3Delay;
    public Image introBackgroundImage;
    static final byte SCREEN_TITLE = 0;
    static final byte SCREEN_GAME = 1;
    static final byte SCREEN_RESERVED_6 = 6;
    static final byte SCREEN_CHAPTER_TEXT = 7;
    static final byte SCREEN_LOGO1 = 100;
    static final byte SCREEN_LOGO2 = 101;
    static final byte SCREEN_LOGO3 = 102;
    static final byte SCREEN_HELP = 3;
    static final byte SCREEN_CONTACT = 10;
    static final byte SCREEN_SOUND_OPTIONS = 2;
    public Image[] optionImages;
    /**
     * Options row under the cursor. On row 0 the arrows toggle sfxOff, and on row 1 they change
     * speedLevel.
     */
    public int optionRow;
    /**
     * While it is 1, playSound plays nothing and stopSound does nothing.
     */
    public int sfxOff;
    /**
     * Kept in 0..2 by handleOptionsKey and turned into frameDelay by paintOptions.
     */
    public int speedLevel;
    public Image spareImage;
    static final byte SCREEN_ENDING = 9;
    public int frameCounter;
    public Image dialogImage;
    public int cursor;
    /**
     * Sub-state of the dialog screen. 0 shows the timed message that tryLoadGame uses after a
     * failed restore, 2 shows the yes/no prompt, and any other value draws nothing.
     */
    public int dialogState;
    /**
     * Counts paints of the dialogState 0 message. On the sixth paint it resets to 0 and the title
     * returns.
     */
    public int savedMsgFrames;
    /**
     * Help page 0..2. Only page 0 draws images.
     */
    public int helpPage;
    public Image[] tutorialImages;
    /**
     * Story page 0..5. It is reset to 0 when the story is chosen from the title menu.
     */
    int chapterIndex;
    /**
     * One-slot output array handed to engine.loadImages. Each loader clears slot 0 before a call
     * and copies it into a field afterwards.
     */
    public Image[] singleImageBuffer;
    static final byte SCREEN_DIALOG = 8;
    static final byte SCREEN_INTRO_ANIM = 5;
    /**
     * Drop of the intro title in pixels. Each intro paint adds 3 while it is below 80, so it runs
     * 0, 3, ..., 78, 81 and stops at 81 after 27 paints. handleIntroKey sets 90 to skip the drop
     * and sets 0 on leaving.
     */
    public int scrollOffset;
    /**
     * Negative codes that keyPressed receives for the arrow, centre and soft keys. Digit keys
     * arrive as their character codes instead.
     */
    static final int KEY_UP = -1;
    static final int KEY_DOWN = -2;
    static final int KEY_LEFT = -3;
    static final int KEY_RIGHT = -4;
    static final int KEY_FIRE = -5;
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;
    /**
     * Fixed display size that all layout coordinates assume. Several fills use a height of 220 so
     * they cover the full 208.
     */
    static final int SCREEN_WIDTH = 176;
    static final int SCREEN_HEIGHT = 208;
    /**
     * Index of the sound playSound last requested. stopSound acts on this entry only.
     */
    int currentSoundId;
    Sound[] sounds;
    /**
     * Slots in sounds. loadSounds fills each slot from the matching byte array below.
     */
    public int introSoundIndex = 0;
    public int menuSoundIndex = 1;
    public int battleSoundIndex = 2;
    public int shipSoundIndex = 3;
    public int alarmSoundIndex = 4;
    /**
     * Tone data passed as is to the Sound constructor in loadSounds. This class does not read the
     * bytes itself.
     */
    byte[] introSoundData = new byte[]
    {
        2, 74, 58, 64, 4, 0, 117, 28, 
        -125, 17, 53, 18, 16, 54, -60, -111, 
        33, 50, 17, 33, 6, 32, -76, 76, 
        68, -124, 13, 48, -39, 13, 16, -63, 
        18, 77, 4, 80, 68, -124, -56, 68, 
        -92, 32, -125, 76, 50, 67, 4, 44, 
        66, 12, 45, 19, 17, 33, 3, 76, 
        50, 67, 4, 44, 66, 12, 45, 19, 
        17, 33, 3, 76, 73, 54, 16, -127, 
        24, 19, 97, 6, 19, 97, 8, 17, 
        -127, 54, 16, 97, 98, 21, 33, 98, 
        0, 0
    };
    byte[] menuSoundData = new byte[]
    {
        2, 74, 58, 64, 4, 0, 77, 34, 
        100, -124, 24, 102, -122, 96, 66, -122, 
        72, 65, -124, 40, 102, -122, 96, 66, -122, 
        98, 66, 4, 40, 102, -90, 106, 102, 
        -92, 40, 101, 36, 40, 93, 38, 82, 
        72, 4, -104, 101, -123, -40, 89, -123, 
        24, 89, -123, -54, 100, -92, 32, 101, 
        -118, 37, 20, -100, -96, 0
    };
    byte[] battleSoundData = new byte[]
    {
        2, 74, 58, 64, 4, 0, 17, 28, 
        -125, -124, 46, 66, -60, 50, 67, -124, 
        46, 64, 0
    };
    byte[] shipSoundData = new byte[]
    {
        2, 74, 58, 64, 4, 0, 75, 26, 
        -125, 80, 33, 67, -107, 53, 4, -106, 
        -119, 90, 20, -87, -92, -112, -127, 10, 
        21, 65, 8, 16, -95, 74, -107, -87, 
        64, 16, 2, 13, 68, -27, 77, 81, 
        37, 72, 90, 36, 40, 86, -91, 42, 
        105, 36, 32, 66, -123, 72, 92, -92, 
        24, 98, 0, 0
    };
    byte[] alarmSoundData = new byte[]
    {
        2, 74, 58, 64, 4, 0, 15, 24, 
        -126, -52, 33, 66, -84, 33, 66, 101, 
        0, 2, 74, 58, 64, 4, 0, 15, 
        24, -126, -52, 33, 66, -84, 33, 66, 
        101, 0, 2, 74, 58, 64, 4, 0, 
        15, 24, -126, -52, 33, 66, -84, 33, 
        66, 101, 0, 2, 74, 58, 64, 4, 
        0, 15, 24, -126, -52, 33, 66, -84, 
        33, 66, 101, 0
    };

    public GameCanvas(SeaDog2 midlet)
    {
        // All image arrays exist before any loader runs, so loaders only have to assign slots.
        singleImageBuffer = new Image[1]; 
        menuImages = new Image[6];
        optionImages = new Image[2];
        tutorialImages = new Image[2];
        sounds = new Sound[5];
        // Painting starts on the first logo. run() steps through the other two and then opens the
        // intro.
        screen = SCREEN_LOGO1;
        
        logo1Delay = 1500;
        logo2Delay = 1500;
        logo3Delay = 50;
        
        // A failed logo load only prints a message, and construction continues.
        try 
        {
            logo1Image = Image.createImage("/img/logo1.png");
            logo2Image = Image.createImage("/img/logo2.png");
            logo3Image = Image.createImage("/img/logo3.png");
        } catch(Exception e) 
        {
            System.out.println("LOGO error !");
        }
        
        // Set so that the first intro paint loads the menu images and starts the intro sound.
        needLoad = true;
        centerX = SCREEN_WIDTH/2;
        // 102 is 2 px above half of SCREEN_HEIGHT. Throughout the class, centerX - SCREEN_WIDTH/2
        // and centerY - 102 both evaluate to 0, which is the top-left corner.
        centerY = 102;
        // frameDelay is the sleep in milliseconds between frames in run(). paintOptions overwrites
        // it from speedLevel on every paint: level 0 gives 50, 1 gives 100 and 2 gives 150.
        frameDelay = 100;
        optionRow = 0;
        sfxOff = 0;
        speedLevel = 1;
        running = true;
        loadSounds();
        this.midlet = midlet;
        engine = new GameScreen(this);
        // The thread starts last, so every field that paint and the notify handlers read is
        // already set when the first repaint is requested.
        thread = new Thread(this);
        thread.start();
    }

    public void loadSounds()
    {
        // Each Sound is built once from its byte array and reused for every later play.
        sounds[introSoundIndex] = new Sound(introSoundData, 1);
        sounds[menuSoundIndex] = new Sound(menuSoundData, 1);
        sounds[battleSoundIndex] = new Sound(battleSoundData, 1);
        sounds[shipSoundIndex] = new Sound(shipSoundData, 1);
        sounds[alarmSoundIndex] = new Sound(alarmSoundData, 1);
    }

    public void playSound(int number, int volume, int duration)
    {
        // Recorded even when sfxOff is 1, so stopSound always targets the most recent request.
        currentSoundId = number;
        if(sfxOff == 0)
        {
            sounds[number].setGain(100);
            sounds[number].play(100);
        }
    }

    public void stopSound()
    {
        // Handlers call this before switching views or starting another sound, so that one sound
        // does not run on under the next.
        if(sfxOff == 0 && sounds[currentSoundId].getState() == Sound.SOUND_PLAYING)
            sounds[currentSoundId].stop();
    }

    public void paintContactScreen(Graphics g)
    {
        // Fills the whole panel before drawing text. Anchor 0 places each string by its top-left
        // corner, and lines sit 24 pixels apart.
        g.setClip(0, 0, SCREEN_WIDTH, 220);
        g.setColor(129, 73, 0);
        g.fillRect(0, 0, SCREEN_WIDTH, 220);
        g.setColor(255, 255, 255);
        g.drawString("\u638c\u4e0a\u6e38\u620f", 10, 12, 0);
        g.drawString("\u66f4\u591a\u7cbe\u5f69\u8bf7\u8bbf\u95ee\uff1a", 10, 36, 0);
        g.drawString("http://games.example", 10, 60, 0);
        g.drawString("\u5ba2\u670d\u7535\u8bdd\uff1a", 10, 84, 0);
        g.drawString("000-12345678", 10, 108, 0);
        g.drawString("\u5ba2\u670dE-mail\uff1a", 10, 132, 0);
        g.drawString("help@games.", 10, 156, 0);
        g.drawString("example", 70, 180, 0);
    }

    public void handleContactKey(int key)
    {
        switch(key)
        {
        // Only the right soft key leaves. Entering this view ran releaseGameImages, so the title
        // reloads its images on return.
        case KEY_SOFT_RIGHT: 
            screen = SCREEN_TITLE;
            break;
        }
    }

    public void loadMenuImages()
    {
        // Collects garbage first, so images released by the previous view can be reclaimed before
        // the new ones are decoded.
        System.gc();
        try
        {
            // Slot 0 is cleared before every call. If loadImages returns without setting it, the
            // field gets null rather than the previous image. Archive indices 0, 6, 1, 5, 3, 4
            // fill menuImages slots 0 to 5 in that order.
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 0);
            menuImages[0] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 6);
            menuImages[1] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 1);
            menuImages[2] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 5);
            menuImages[3] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 3);
            menuImages[4] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 4);
            menuImages[5] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            // These four come from two other archives. The story pages draw backgroundImage, the
            // intro draws introBackgroundImage and titleImage, and the dialog screen draws
            // dialogImage.
            engine.loadImages(singleImageBuffer, "/img/pvp.dat", 25);
            dialogImage = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 12);
            backgroundImage = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 17);
            introBackgroundImage = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 8);
            titleImage = singleImageBuffer[0];
        }
        catch(Exception e) {}
        // Cleared even after an exception, so a failure skips the remaining assignments and is not
        // retried on every frame.
        needLoad = false;
    }

    public void releaseGameImages()
    {
        // Drops every image that loadMenuImages assigns, plus spareImage, so they can be collected
        // before the next view loads its own.
        dialogImage = null;
        backgroundImage = null;
        menuImages[0] = null;
        menuImages[1] = null;
        menuImages[2] = null;
        menuImages[3] = null;
        menuImages[4] = null;
        menuImages[5] = null;
        introBackgroundImage = null;
        titleImage = null;
        spareImage = null;
        // The next view that has a loader reloads its images on its first paint.
        needLoad = true;
        System.gc();
    }

    public void handleEndKey(int key)
    {
        // Fire or the left soft key returns to the title, resets dialogState and frees the two
        // images paintEnding loaded.
        if(key == KEY_SOFT_LEFT || key == KEY_FIRE)
        {
            screen = SCREEN_TITLE;
            dialogState = 0;
            // Setting engine.needDialogLoad makes the next paintEnding reload the two images
            // nulled below.
            engine.needDialogLoad = true;
            backgroundImage = null;
            dialogImage = null;
            System.gc();
        }
    }

    public void paintEnding(Graphics g)
    {
        // engine.needDialogLoad serves as the reload flag for the background and dialog images.
        // loadDialogImages clears it, so the load happens once per visit.
        if(engine.needDialogLoad)
        {
            loadDialogImages();
        }
        // Black full-screen clear, then the background image centred on centerX, centerY by anchor
        // 3.
        g.setClip(centerX - SCREEN_WIDTH/2, centerY - 102, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(0, 0, 0);
        g.fillRect(centerX - SCREEN_WIDTH/2, centerY - 102, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.drawImage(backgroundImage, centerX, centerY, 3);
        // Text lines use anchor 17, top and horizontal centre, stepping 17 pixels from y 20. The
        // last line is instead left-anchored at x 30 with anchor 20.
        g.setColor(255, 255, 255);
        g.drawString("\u5e73\u5b9a\u4e86\u6b27\u6d32\u6700\u5f3a\u7684\u897f\u73ed", centerX, 20, 17);
        g.drawString("\u7259\u65e0\u654c\u8230\u961f\u548c\u6d77\u76d7\u3001\u6d77", centerX, 37, 17);
        g.drawString("\u602a\u4eec\u7684\u5361\u7279\uff0c\u5728\u6d77\u76d7\u7684", centerX, 54, 17);
        g.drawString("\u5c45\u4f4f\u5730\u56fe\u5170\u5fb7\u5c9b\u4e0a\uff0c\u627e", centerX, 71, 17);
        g.drawString("\u5230\u4e86\u5f88\u591a\u7684\u5b9d\u7269\uff0c\u5206\u7ed9", centerX, 88, 17);
        g.drawString("\u8461\u8404\u7259\u7684\u4eba\u6c11\u3002\u8461\u8404\u7259", centerX, 105, 17);
        g.drawString("\u6210\u4e3a\u6700\u5f3a\u7684\u6d77\u4e0a\u52bf\u529b\uff0c", centerX, 122, 17);
        g.drawString("\u90a3\u4e2a\u4e2d\u5fc3\u5c31\u662f\u5361\u7279\u3002", 30, 139, 20);
    }

    public void paintStoryChapter(Graphics g)
    {
        // This method has no load step. It relies on backgroundImage still being loaded, which
        // holds because choosing the story from the title does not release images.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.drawImage(backgroundImage, centerX, centerY, 3);
        g.setColor(255, 255, 255);
        // Each page draws its own lines at 17-pixel steps from y 20. handleChapterKey never raises
        // chapterIndex above 5, so there is no default case.
        switch(chapterIndex)
        {
        case 0: 
            g.drawString("\u4e1c\u4e9a\u5bf9\u4e8e\u6b27\u6d32\u4eba\u662f\u4e00\u7247", centerX, 20, 17);
            g.drawString("\u795e\u79d8\u7684\u571f\u5730\uff0c\u56e0\u4e3a\u662f\u5b83", centerX, 37, 17);
            g.drawString("\u901a\u8fc7\u5730\u4e2d\u6d77\u8d38\u6613\u5f15\u5165\u80e1", centerX, 54, 17);
            g.drawString("\u6912\u7b49\u9999\u8fa3\u8c03\u5473\u6599\u4ee5\u53ca\u4e1d", centerX, 71, 17);
            g.drawString("\u7ef8\u3001\u5b9d\u77f3\u7b49\u3002\u572813\u4e16\u7eaa", centerX, 88, 17);
            g.drawString("\u672b\uff0c\u59d4\u5185\u745e\u62c9\u51fa\u751f\u7684\u9a6c", centerX, 105, 17);
            g.drawString("\u53ef\u6ce2\u7f57\u5728\u4ed6\u7684\u65c5\u884c\u8bb0\u4e2d", centerX, 122, 17);
            g.drawString("\u8bb0\u8f7d\u9053\uff0c\u5728\u4e2d\u56fd\u7684\u4e1c\u8fb9", centerX, 139, 17);
            g.drawString("\uff0c\u6709\u4e00\u4e2a\u9ec4\u91d1\u56fd\uff0c\u4ece\u800c", centerX, 156, 17);
            break;

        case 1: 
            g.drawString("\u523a\u6fc0\u4e86\u6b27\u6d32\u56fd\u5bb6\u5bf9\u4e1c\u4e9a", centerX, 20, 17);
            g.drawString("\u7684\u597d\u5947\u5fc3\u3002\u5e76\u4e14\u6d41\u4f20\u7740", centerX, 37, 17);
            g.drawString("\uff0c\u5728\u4f0a\u65af\u5170\u4e16\u754c\u7684\u4e1c\u8fb9", centerX, 54, 17);
            g.drawString("\u6709\u57fa\u7763\u6559\u56fd\u5bb6\u7684\u4f20\u8bf4\uff0c", centerX, 71, 17);
            g.drawString("\u7531\u4e8e\u6587\u827a\u590d\u5174\u8fd0\u52a8\u589e\u52a0", centerX, 88, 17);
            g.drawString("\u4e86\u5173\u4e8e\u5730\u7406\u53ca\u5929\u6587\u5b66\u7684", centerX, 105, 17);
            g.drawString("\u77e5\u8bc6\uff0c\u7531\u4e8e\u9020\u8239\u6280\u672f\u7684", centerX, 122, 17);
            g.drawString("\u53d1\u8fbe\u548c\u7f57\u76d8\u7684\u4f7f\u7528\uff0c\u53ef", centerX, 139, 17);
            g.drawString("\u4ee5\u8fdb\u884c\u8fdc\u6d0b\u822a\u6d77\u4e86\uff0c\u5145", centerX, 156, 17);
            break;

        case 2: 
            g.drawString("\u6ee1\u5192\u9669\u5fc3\u548c\u81a8\u80c0\u6b32\u671b\u7684", centerX, 20, 17);
            g.drawString("\u6b27\u6d32\uff0c\u6253\u7b97\u8bbf\u95ee\u672a\u77e5\u7684", centerX, 37, 17);
            g.drawString("\u4e16\u754c\u800c\u5f00\u59cb\u4e86\u5927\u822a\u6d77\u65f6", centerX, 54, 17);
            g.drawString("\u4ee3\u3002\u53ef\u662f\u8fd9\u65f6\u7531\u4e8e\u897f\u73ed", centerX, 71, 17);
            g.drawString("\u7259\u5efa\u7acb\u4e86\u65e0\u654c\u8230\u961f\uff0c\u8fd8", centerX, 88, 17);
            g.drawString("\u6709\u6b27\u6d32\u6d77\u76d7\u7684\u59a8\u788d\uff0c\u6d77", centerX, 105, 17);
            g.drawString("\u91cc\u51fa\u73b0\u7684\u6d77\u602a\u7b49\u7b49\u56e0\u7d20", centerX, 122, 17);
            g.drawString("\uff0c\u4ed6\u4eec\u5f00\u59cb\u5bb3\u6015\u8d77\u6765\u3002", centerX, 139, 17);
            g.drawString("\u4e3b\u4eba\u516c\u5361\u7279\u662f\u8461\u8404\u7259\u5e1d", centerX, 156, 17);
            break;

        case 3: 
            g.drawString("\u56fd\u7684\u7687\u5e1d\u5c0f\u513f\u5b50\u3002\u64c5\u573a", centerX, 20, 17);
            g.drawString("\u5251\u672f\uff0c\u822a\u6d77\u672f\u3002\u7687\u5e1d\u547d", centerX, 37, 17);
            g.drawString("\u4ee4\u4ed6\u53bb\u6d88\u706d\u897f\u73ed\u7259\u8230\u961f", centerX, 54, 17);
            g.drawString("\u548c\u5730\u4e2d\u6d77\u6cbf\u5cb8\u7684\u6d77\u654c\u548c", centerX, 71, 17);
            g.drawString("\u4f20\u8bf4\u4e2d\u7684\u602a\u7269\uff0c\u627e\u5230\u4e22", centerX, 88, 17);
            g.drawString("\u5931\u4e86\u7684\u5b9d\u7269\uff0c\u4ed6\u5f00\u59cb\u4e86", centerX, 105, 17);
            g.drawString("\u65c5\u7a0b\u3002\u867d\u7136\u5361\u7279\u53ea\u67092", centerX, 122, 17);
            g.drawString("0\u5c81\uff0c\u4f46\u4ed6\u62e5\u6709\u806a\u660e\u7684", centerX, 139, 17);
            g.drawString("\u667a\u6167\u4ee5\u53ca\u7cbe\u6e5b\u7684\u822a\u6d77\u672f", centerX, 156, 17);
            break;

        case 4: 
            g.drawString("\u56fd\u7684\u7687\u5e1d\u5c0f\u513f\u5b50\u3002\u64c5\u573a", centerX, 20, 17);
            g.drawString("\u5251\u672f\uff0c\u822a\u6d77\u672f\u3002\u7687\u5e1d\u547d", centerX, 37, 17);
            g.drawString("\u4ee4\u4ed6\u53bb\u6d88\u706d\u897f\u73ed\u7259\u8230\u961f", centerX, 54, 17);
            g.drawString("\u548c\u5730\u4e2d\u6d77\u6cbf\u5cb8\u7684\u6d77\u654c\u548c", centerX, 71, 17);
            g.drawString("\u4f20\u8bf4\u4e2d\u7684\u602a\u7269\uff0c\u627e\u5230\u4e22", centerX, 88, 17);
            g.drawString("\u5931\u4e86\u7684\u5b9d\u7269\uff0c\u4ed6\u5f00\u59cb\u4e86", centerX, 105, 17);
            g.drawString("\u65c5\u7a0b\u3002\u867d\u7136\u5361\u7279\u53ea\u67092", centerX, 122, 17);
            g.drawString("0\u5c81\uff0c\u4f46\u4ed6\u62e5\u6709\u806a\u660e\u7684", centerX, 139, 17);
            g.drawString("\u667a\u6167\u4ee5\u53ca\u7cbe\u6e5b\u7684\u822a\u6d77\u672f", centerX, 156, 17);
            break;

        case 5: 
            g.drawString("\uff0c\u80fd\u5426\u6210\u529f\u5b8c\u6210\u884c\u6d77\u8fdc", centerX, 20, 17);
            g.drawString("\u5f81\uff1f \u4ed6\u65c5\u7a0b\u624d\u521a\u521a\u5f00", centerX, 37, 17);
            // The closing short line is left-anchored at x 30 rather than centred.
            g.drawString("\u59cb\u3002\u3002\u3002", 30, 54, 20);
            break;

        }
    }

    /**
     * engine.needDialogLoad is cleared even if a load throws, so a failure is not retried on every
     * frame.
     */
    public void loadDialogImages()
    {
        try
        {
            // Reloads only the two images the ending draws, using the shared slot the same
            // clear-then-copy way as loadMenuImages.
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 12);
            backgroundImage = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/pvp.dat", 25);
            dialogImage = singleImageBuffer[0];
        }
        catch(Exception e) {}
        engine.needDialogLoad = false;
    }

    public void paintControlsHelp(Graphics g)
    {
        // Page 0 needs two images. Pages 1 and 2 are text only, so needLoad matters only here.
        if(helpPage == 0)
        {
            if(needLoad)
                loadTutorialImages();
            g.setClip(0, 0, SCREEN_WIDTH, 220);
            g.setColor(129, 73, 0);
            g.fillRect(0, 0, SCREEN_WIDTH, 220);
            // Anchor 16 | 8 pins the first image by its top-right corner. The two key labels use
            // right and left anchors 20 pixels either side of the centre.
            g.drawImage(tutorialImages[0], centerX + 17, centerY -67
                , 16 | 8);
            g.drawImage(tutorialImages[1], centerX, centerY + 56, 17);
            g.setColor(255, 255, 255);
            g.drawString("\u5de6\u4fa7 4", centerX - 20, centerY - 55, 16 |
                8);
            g.drawString("6 \u53f3\u4fa7", centerX + 20, centerY - 55, 16 |
                4);
            g.drawString("5", centerX + 1, centerY - 29, 17);
            g.drawString("\u653b\u51fb", centerX + 1, centerY - 12, 17);
            g.drawString("\u4f7f\u7528\u7269\u54c1", centerX, centerY + 18, 17);
            g.drawString("*    0    #", centerX, centerY + 38, 17);
            // Page number at the bottom centre. The other pages draw their numbers at the same
            // spot.
            g.drawString("1", SCREEN_WIDTH/2, 190, 17);
        } else
        if(helpPage == 1)
        {
            // Lines start at 20, 20 and step 22 pixels, so the eighth line lands at y 174, above
            // the page number at 190.
            int x = 20;
            int y = 20;
            int lineHeight = 22;
            g.setClip(0, 0, SCREEN_WIDTH, 220);
            g.setColor(129, 73, 0);
            g.fillRect(0, 0, SCREEN_WIDTH, 220);
            g.setColor(255, 255, 255);
            g.drawString("\u5de6\u8f6f\u952e: \u786e\u8ba4\u6216\u6e38\u620f\u8fdb\u884c\u4e2d", x, y, 0);
            g.drawString("\u5f39\u51fa\u83dc\u5355\u3002", x, y + lineHeight, 0);
            g.drawString("\u53f3\u8f6f\u952e: \u53d6\u6d88\u6216\u6e38\u620f\u8fdb\u884c\u4e2d", x, y + lineHeight * 2,
                0);
            g.drawString("\u6682\u505c\u6e38\u620f\u3002", x, y + lineHeight * 3, 0);
            g.drawString("\u6e38\u620f\u4e2d\u4f60\u53ef\u4ee5\u83b7\u5f97\u4fdd\u62a4", x, y + lineHeight * 4, 0);
            g.drawString("\u7f69\uff0c\u706b\u70ae\uff0c\u53ca\u7ef4\u4fee\u7b49\u7269\u54c1\u3002", x, y + lineHeight * 5, 0);
            g.drawString("\u5f97\u5230\u7269\u54c1\u540e\u5229\u7528#\uff0c0\uff0c*", x, y + lineHeight * 6, 0);
            g.drawString("\u952e\u4f7f\u7528\u5bf9\u5e94\u7684\u7269\u54c1\uff0c\u53ea\u80fd", x, y + lineHeight * 7, 0);
            g.drawString("2", SCREEN_WIDTH/2, 190, 17);
        } else
        if(helpPage == 2)
        {
            int x = 20;
            int y = 20;
            int lineHeight = 22;
            g.setClip(0, 0, SCREEN_WIDTH, 220);
            g.setColor(129, 73, 0);
            g.fillRect(0, 0, SCREEN_WIDTH, 220);
            g.setColor(255, 255, 255);
            g.drawString("\u4f7f\u7528\u88ab\u6fc0\u6d3b\u7684\u7269\u54c1\u3002", x, y, 0);
            g.drawString("\u4f60\u5fc5\u987b\u5728\u89c4\u5b9a\u7684\u65f6\u95f4\u5185", x, y + lineHeight, 0);
            g.drawString("\u6d88\u706d\u654c\u4eba\uff0c\u5426\u5219\u4f60\u5c31\u5931\u8d25\uff01", x, y + lineHeight * 2, 0);
            g.drawString("\u753b\u9762\u5de6\u4e0a\u4fa7\u8868\u793a\u7684\u662f\u98ce", x, y + lineHeight * 3, 0);
            g.drawString("\u5411\uff0c\u8239\u7684\u79fb\u52a8\u53d7\u5230\u98ce\u5411", x, y + lineHeight * 4, 0);
            g.drawString("\u7684\u5f71\u54cd\u3002", x, y + lineHeight * 5, 0);
            g.drawString("3", SCREEN_WIDTH/2, 190, 17);
        }
    }

    /**
     * The right soft key returns to the title only when engine.nextState is 0, otherwise to screen
     * 1, so help is reachable from inside the game. Left and right clamp helpPage to 0..2 rather
     * than wrapping.
     */
    public void handleHelpKey(int key)
    {
        switch(key)
        {
        case KEY_SOFT_RIGHT: 
            if (engine.nextState == 0) {    
                screen = SCREEN_TITLE;
            } else {
                screen = SCREEN_GAME;
            }
            releaseTutorialImages();
            break;

        case KEY_LEFT: 
            --helpPage;
            if(helpPage < 0)
            {
                helpPage = 0;
            }
            break;

        case KEY_RIGHT: 
            ++helpPage;
            if(helpPage > 2)
            {
                helpPage = 2;
            }
            break;
        }
    }

    public void loadTutorialImages()
    {
        try
        {

            // Loads the two help images and the border tile menuImages[0]. releaseTutorialImages
            // drops the same three.
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 19);
            tutorialImages[0] = singleImageBuffer[0];

            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/ship-ui.dat", 5);
            tutorialImages[1] = singleImageBuffer[0];

            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 0);
            menuImages[0] = singleImageBuffer[0];
        }
        catch(Exception err){}
        needLoad = false;
    }

    public void releaseTutorialImages()
    {
        tutorialImages[0] = null;
        tutorialImages[1] = null;
        menuImages[0] = null;
        System.gc();
        needLoad = true;
    }

    protected void hideNotify()
    {
        // While the canvas is hidden, engine.nextState 1 is stored as 5. showNotify turns 5 back
        // into 1, and any other value passes through both handlers unchanged.
        if(engine.nextState == 1)
        {
            engine.nextState = 5;
        }
        repaint();
    }

    /**
     * Fire and the left soft key advance chapterIndex up to 5. A press on page 5 stops the sound
     * started from the menu, enters screen 1 and frees the title images.
     */
    public void handleChapterKey(int key)
    {
        switch(key)
        {
        case KEY_SOFT_LEFT: 
        case KEY_FIRE: 
            if(chapterIndex < 5)
            {
                ++chapterIndex;
                return;
            }
            stopSound();
            screen = SCREEN_GAME;
            dialogState = 0;
            // releaseGameImages sets needLoad, so the menu images are reloaded when the title is
            // next shown.
            releaseGameImages();
            System.gc();
            break;
        }
    }

    public void keyPressed(int key)
    {
        // A collection runs on every key press, before the handler for the current screen.
        System.gc();
        switch(screen)
        {
        case SCREEN_TITLE: 
            handleMainMenuKey(key);
            break;

        case SCREEN_GAME: 
            engine.keyPressed(key);
            break;

        case SCREEN_SOUND_OPTIONS: 
            handleOptionsKey(key);
            break;

        case SCREEN_HELP: 
            handleHelpKey(key);
            break;

        case SCREEN_INTRO_ANIM: 
            handleIntroKey(key);
            break;

        case SCREEN_CHAPTER_TEXT: 
            handleChapterKey(key);
            break;

        case SCREEN_DIALOG: 
            handleDialogKey(key);
            break;

        case SCREEN_ENDING: 
            handleEndKey(key);
            break;

        case SCREEN_CONTACT: 
            handleContactKey(key);
            break;

        }
    }

    public void paintMainMenu(Graphics g)
    {
        // Arriving from help, options or contact leaves needLoad set, so the whole menu set is
        // reloaded here.
        if(needLoad)
            loadMenuImages();
        g.setClip(0, 0, SCREEN_WIDTH, 220);
        // Top and bottom border rows: nine copies of menuImages[0] 20 pixels apart. The top row
        // hangs from y 0, and the bottom row rests on y 208 through anchor 32 | 4.
        for(int i = 0; i < 9; ++i)
        {
            g.drawImage(menuImages[0], i * 20, 0, 16 |
                4);
            g.drawImage(menuImages[0], i * 20, SCREEN_HEIGHT, 32 |
                4);
        }
        // Side columns: eleven copies from y 8 to y 208, the left one at x 0 and the right one at
        // centerX + 68, which is 156.
        for(int i = 0; i < 11; ++i)
        {
            g.drawImage(menuImages[0], 0, 8 + i * 20, 16 |
                4);
            g.drawImage(menuImages[0], centerX + 68, 8 + i * 20, 16 |
                4);
        }
        // Centred panel image, then one corner image drawn twice under 33 by 36 clips.
        g.drawImage(menuImages[1], centerX, centerY + 4, 3);
        // Left corner: the image is drawn top-left at 0, 0, so the clip shows its left part.
        g.setClip(0, 0, 33, 36);
        g.drawImage(menuImages[2], 0, 0, 16 |
            4);
        // Right corner: the clip starts at 143 and the image is right-anchored at 176, so the clip
        // shows its right part.
        g.setClip(centerX + SCREEN_WIDTH/2 - 33, 0, 33, 36);
        g.drawImage(menuImages[2], centerX + SCREEN_WIDTH/2, 0, 16 |
            8);
        // The full clip is restored before the remaining images are drawn.
        g.setClip(0, 0, SCREEN_WIDTH, 220);
        g.drawImage(menuImages[3], centerX + 10, centerY + 5, 3);
        // The cursor is anchored by its right edge and vertical centre at x 55, on the row given
        // by menuIndex.
        g.drawImage(menuImages[4], centerX - 33, centerY - 60 + 
            menuIndex * 26, 2 | 8);
        if(animFrame == 0)
            g.drawImage(menuImages[5], centerX - 33
                , centerY - 60 + menuIndex * 26, 
                2 | 8);
        ++animFrame;
        if(animFrame == 2)
            animFrame = 0;
    }

    /**
     * Keys are ignored until the menu images have loaded, that is while needLoad is set. Up and
     * down wrap menuIndex within 0..5. Fire and the left soft key act on the current row.
     */
    public void handleMainMenuKey(int key)
    {
        if(!needLoad)
        {
            if(key == KEY_UP)
            {
                stopSound();
                --menuIndex;
                if(menuIndex < 0)
                {
                    menuIndex = 5;
                }
            } else
            if(key == KEY_DOWN)
            {
                stopSound();
                ++menuIndex;
                if(menuIndex > 5)
                {
                    menuIndex = 0;
                }
            }
            if(key == KEY_FIRE || key == KEY_SOFT_LEFT)
            {
                // Row 0 opens story page 0 and swaps the current sound for the ship sound. Nothing
                // is released, because the story pages draw backgroundImage from the set the title
                // loaded.
                if(menuIndex == 0)
                {
                    screen = SCREEN_CHAPTER_TEXT;
                    chapterIndex = 0;
                    stopSound();
                    playSound(shipSoundIndex, 100, 1000);
                } else
                if(menuIndex == 1)
                {
                    // Row 1 tries a restore, and engine.saveState runs after that attempt whether
                    // it succeeded or not.
                    stopSound();
                    tryLoadGame();
                    engine.saveState();
                } else
                if(menuIndex == 2)
                {
                    // Rows 2 to 4 open options, help or contact and release the title images, so
                    // needLoad is set for the new view's own loader.
                    stopSound();
                    screen = SCREEN_SOUND_OPTIONS;
                    releaseGameImages();
                } else
                if(menuIndex == 3)
                {
                    stopSound();
                    helpPage = 0;
                    screen = SCREEN_HELP;
                    releaseGameImages();
                } else
                if(menuIndex == 4)
                {
                    stopSound();
                    screen = SCREEN_CONTACT;
                    releaseGameImages();
                } else
                if(menuIndex == 5)
                    midlet.quit();
            }
        }
    }

    /**
     * This only acts from the title screen. A restore that throws shows SCREEN_DIALOG with
     * dialogState 0. That screen returns to the title by itself after six paints.
     */
    public void tryLoadGame()
    {
        if(screen == SCREEN_TITLE)
        {
            try
            {
                engine.restoreState();
                // Screen 1 is entered only after restoreState returns, and the title images are
                // released on the way.
                screen = SCREEN_GAME;
                releaseGameImages();
                System.out.println("games.loadGame() ok!");
            }
            catch(Exception err)
            {
                // The title images stay loaded here, because the message draws dialogImage from
                // that set and then returns to the title.
                screen = SCREEN_DIALOG;
                dialogState = 0;
                System.out.println("games.loadGame() error!");
            }
        }
    }

    public void paintOptions(Graphics g)
    {
        if(needLoad)
            loadOptionImages();
        // Covers the screen with 9 by 12 border tiles of 20 pixels, 180 by 240 in all.
        for(int col = 0; col < 9; ++col)
            for(int row = 0; row < 12; ++row)
                g.drawImage(menuImages[0], col * 20, row * 20, 
                    16 | 4);
        g.setColor(129, 73, 0);
        // Brown panel at 30, 56 with two black outlines, one and two pixels outside it.
        g.fillRect(30, 56, 116, 44);
        g.setColor(0, 0, 0);
        g.drawRect(29, 55, 117, 45);
        g.drawRect(28, 54, 119, 47);
        // optionImages[0] is the base art. optionImages[1] is then drawn three times at the same
        // spot, each time through a small clip, so only the highlighted pieces for the row, the
        // sound choice and the speed show.
        g.drawImage(optionImages[0], 34, 60, 16 | 4);
        // The clip windows assume optionRow and sfxOff are only 0 or 1, and speedLevel only 0..2,
        // as handleOptionsKey keeps them. Any other value would leave the previous clip in place.
        if(optionRow == 0)
            g.setClip(34, 60, 44, 15);
        else
        if(optionRow == 1)
            g.setClip(34, 82, 29, 15);
        g.drawImage(optionImages[1], 34, 60, 16 | 4);
        // Sound marker: 0 exposes the window at x 103, and 1 the window at x 123.
        if(sfxOff == 0)
        {
            cursor = 0;
            g.setClip(103, 60, 15, 15);
        } else
        if(sfxOff == 1)
            g.setClip(123, 60, 15, 15);
        g.drawImage(optionImages[1], 34, 60, 16 | 4);
        // Speed marker windows sit at x 84, 107 and 127 on the lower row. The delay set here takes
        // effect at the next sleep in run() and stays after the options screen closes.
        if(speedLevel == 0)
        {
            frameDelay = 50;
            g.setClip(84, 82, 19, 15);
        } else
        if(speedLevel == 1)
        {
            frameDelay = 100;
            g.setClip(107, 82, 18, 15);
        } else
        if(speedLevel == 2)
        {
            frameDelay = 150;
            g.setClip(127, 82, 15, 15);
        }
        g.drawImage(optionImages[1], 34, 60, 16 | 4);
    }

    /**
     * The right soft key leaves by the same rule as help. On row 0, left and right both toggle
     * sfxOff. On row 1 they cycle speedLevel through 0..2 with wrap-around. Up and down toggle
     * between the two rows.
     */
    public void handleOptionsKey(int key)
    {
        switch(key)
        {
        case KEY_SOFT_RIGHT: 
            if (engine.nextState == 0) {    
                screen = SCREEN_TITLE;
            } else {
                screen = SCREEN_GAME;
            }
            // Leaving frees the option images and sets needLoad for the next view.
            releaseOptionImages();
            break;

        
        case KEY_LEFT: 
            if(optionRow == 0)
            {
                // On row 0 both arrows act the same: each press flips sfxOff between 0 and 1.
                sfxOff = sfxOff == 0 ? 1 : 0;
            }
            else
            if(optionRow == 1)
            {
                --speedLevel;
                if(speedLevel < 0)
                {
                    speedLevel = 2;
                }
            }
            break;

        case KEY_RIGHT: 
            if(optionRow == 0)
            {
                sfxOff = sfxOff == 0 ? 1 : 0;
            }
            else
            if(optionRow == 1)
            {
                ++speedLevel;
                if(speedLevel > 2)
                {
                    speedLevel = 0;
                }
            }
            break;

        case KEY_UP: 
        case KEY_DOWN: 
            optionRow = optionRow == 0 ? 1 : 0;
            break;
        }
    }

    public void loadOptionImages()
    {
        System.gc();
        try
        {
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 15);
            optionImages[0] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            engine.loadImages(singleImageBuffer, "/img/img.dat", 16);
            optionImages[1] = singleImageBuffer[0];
            singleImageBuffer[0] = null;
            // The border tile is reloaded here because releaseGameImages dropped it on the way in.
            engine.loadImages(singleImageBuffer, "/img/menu.dat", 0);
            menuImages[0] = singleImageBuffer[0];
        }
        catch(Exception err){}
        needLoad = false;
    }

    public void releaseOptionImages()
    {
        // Drops exactly what loadOptionImages assigned.
        optionImages[0] = null;
        optionImages[1] = null;
        menuImages[0] = null;
        System.gc();
        needLoad = true;
    }

    protected void paint(Graphics g)
    {
        // Each case draws one view. A screen value with no case leaves the canvas unpainted for
        // that frame.
        switch(screen)
        {
        case SCREEN_LOGO1: 
            // Logos are drawn from the top-left with anchor 4 | 16. run() nulls each one after its
            // delay, by which time screen has moved on.
            g.drawImage(logo1Image, 0, 0, 4 | 16);
            break;

        case SCREEN_LOGO2: 
            g.drawImage(logo2Image, 0, 0, 4 | 16);
            break;

        case SCREEN_LOGO3: 
            g.drawImage(logo3Image, 0, 0, 4 | 16);
            break;

        case SCREEN_TITLE: 
            paintMainMenu(g);
            break;

        case SCREEN_GAME: 
            engine.drawState(g);
            break;

        case SCREEN_SOUND_OPTIONS: 
            paintOptions(g);
            break;

        case SCREEN_HELP: 
            paintControlsHelp(g);
            break;

        case SCREEN_INTRO_ANIM: 
            paintIntroAnimation(g);
            break;

        case SCREEN_CHAPTER_TEXT: 
            paintStoryChapter(g);
            break;

        case SCREEN_DIALOG: 
            paintDialog(g);
            break;

        case SCREEN_ENDING: 
            paintEnding(g);
            break;

        case SCREEN_CONTACT: 
            paintContactScreen(g);
            break;

        }
    }

    public void paintDialog(Graphics g)
    {
        switch(dialogState)
        {
        case 0: 
            g.setClip(centerX - SCREEN_WIDTH/2, centerY - 102, SCREEN_WIDTH, SCREEN_HEIGHT);
            // Counted before the check below, so the message is painted six times before screen
            // returns to the title.
            ++savedMsgFrames;
            // Anchor 16 | 4 puts the box's top-left corner at 33, 67, and the two text lines are
            // centred inside it.
            g.drawImage(dialogImage, centerX - 55, centerY - 35, 16 |
                4);
            g.setColor(255, 255, 255);
            g.drawString("\uc800\uc7a5\ub41c \uac8c\uc784\uc774", centerX, centerY - 25, 17);
            g.drawString("\uc5c6\uc2b5\ub2c8\ub2e4.", centerX, centerY - 10, 17);
            if(savedMsgFrames == 6)
            {
                savedMsgFrames = 0;
                screen = SCREEN_TITLE;
            }
            break;

        case 2: 
            // Prompt box, 120 by 146 and centred, spanning x 28 to 148 and y 29 to 175, cleared to
            // black before the image and text are drawn.
            g.setClip(centerX - 60, centerY - 73, 120, 146);
            g.setColor(0, 0, 0);
            g.fillRect(centerX - 60, centerY - 73, 120, 146);
            g.drawImage(dialogImage, centerX, centerY - 38, 17);
            g.setColor(255, 255, 255);
            g.drawString("\u5f00\u59cb\u65e0\u654c\u6a21\u5f0f", centerX, centerY - 30, 17);
            g.drawString("1.\u662f 2.\u5426", centerX, centerY - 10, 17);
            break;

        case 1: 
        default: 
            break;
        }
    }

    /**
     * Only dialogState 2, the prompt, reacts. Key codes 49 and 50 are the ASCII codes of the '1'
     * and '2' keys. Both go to screen 1, and '1' also sets engine.nextState to 2.
     */
    public void handleDialogKey(int key)
    {
        switch(dialogState)
        {
        case 2: 
            // Both answers release the title images on the way into screen 1, which leaves
            // needLoad set for when the title next appears.
            if(key == 49)
            {
                screen = SCREEN_GAME;
                engine.nextState = 2;
                dialogState = 0;
                releaseGameImages();
            } else
            if(key == 50)
            {
                screen = SCREEN_GAME;
                dialogState = 0;
                releaseGameImages();
            }
            break;

        case 0: 
            break;

        }
    }

    public void run()
    {
        // One loop drives every animation. animFrame, scrollOffset and savedMsgFrames each step
        // once per paint, so their pace follows the sleep. At the default frameDelay of 100, the
        // six-paint message shows for roughly 0.6 seconds.
        while(running)
        {
            // repaint only requests a full-screen paint. The sleep that follows gives that paint
            // time to run.
            repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            if(screen == SCREEN_LOGO1)
            {
                try
                {
                    // If the sleep is interrupted, the image and screen stay as they are, and the
                    // same logo shows for another delay.
                    Thread.sleep(logo1Delay);
                    logo1Image = null;
                    screen = SCREEN_LOGO2;
                }
                catch(InterruptedException err){}
            } else
            if(screen == SCREEN_LOGO2)
            {
                try
                {
                    Thread.sleep(logo2Delay);
                    logo2Image = null;
                    screen = SCREEN_LOGO3;
                }
                catch(InterruptedException err){}
            } else
            if(screen == SCREEN_LOGO3)
            {
                try
                {
                    Thread.sleep(logo3Delay);
                    logo3Image = null;
                    // After the last logo the intro opens. Its first paint finds needLoad set and
                    // loads the menu images.
                    screen = SCREEN_INTRO_ANIM;
                    System.gc();
                }
                catch(InterruptedException err){}
            } else
            {
                try
                {
                    // All later screens are paced by frameDelay, which paintOptions rewrites from
                    // speedLevel.
                    Thread.sleep(frameDelay);
                }
                catch(InterruptedException err){}
            }
        }
    }

    protected void showNotify() {
        // Only the 5 set by hideNotify is turned back into 1, and then the canvas is repainted.
        if (engine.nextState == 5) {
            engine.nextState = 1;
        }
        repaint();
    }

    public void paintIntroAnimation(Graphics g)
    {
        // The first intro paint loads the menu set and starts the intro sound. The title reuses
        // that set, because needLoad is clear afterwards.
        if(needLoad)
        {
            loadMenuImages();
            stopSound();
            playSound(introSoundIndex, 100, 1000);
        }

        if(scrollOffset < 80)
            scrollOffset += 3;
        g.drawImage(introBackgroundImage, centerX - SCREEN_WIDTH/2, centerY - 102, 16
            | 4);
        // The title is bottom-anchored at y scrollOffset + 12, so its lower edge moves from 12 to
        // 93 as it drops, or to 102 after a skip.
        g.drawImage(titleImage, centerX, centerY - 102 + scrollOffset + 12, 32
            | 1);
    }

    public void handleIntroKey(int key)
    {
        // The first Fire or left soft key during the drop sets scrollOffset to 90, past the stop
        // point of 80. The next press resets it to 0 and opens the title with the intro sound
        // stopped.
        if(key == KEY_FIRE || key == KEY_SOFT_LEFT)
            if(scrollOffset < 80)
            {
                scrollOffset = 90;
            } else
            {
                scrollOffset = 0;
                screen = SCREEN_TITLE;
                stopSound();
            }
    }

}
