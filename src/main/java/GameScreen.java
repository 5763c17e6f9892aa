import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen
{

    GameCanvas canvas;
    public boolean needDialogLoad;
    /**
     * 0 is no game, 1 playing, 2 restart the failed stage in invincible mode, 3 (re)start the
     * current stage, 5 paused and 6 the in-game menu. 2 and 3 start the stage on the next paint of
     * screen 1, and 0 starts a new game there.
     */
    public int nextState;
    static final int MAX_HULL = 100;
    static final int HIT_DAMAGE = 10;
    static final int STAGE_TIME = 900;
    static final int ALARM_TIME = 100;
    static final int SHIELD_TIME = 80;
    static final int LAST_STAGE = 2;
    static final int MAX_ENEMIES = 6;
    static final int MAX_SHOTS = 12;
    static final int PLAYER_Y = 176;
    static final String[] WIND_ARROWS = { "<<", "<", "-", ">", ">>" };
    /** The in-game menu rows: resume, sound options, help, back to the title. */
    static final String[] MENU_ROWS = { "\u7ee7\u7eed\u6e38\u620f", "\u58f0\u97f3\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355" };
    static final String ITEM_KEYS = "*0#";
    static final int ITEM_REPAIR = 0;
    static final int ITEM_FIRE_CANNON = 1;
    static final int ITEM_SHIELD = 2;
    /** The player's ship, then the Spanish ship, the pirate ship and the sea monster. */
    Image[] shipImages;
    Random random;
    int stage;
    boolean invincible;
    int hull;
    int timeLeft;
    int tick;
    int wind;
    int playerX;
    int shieldTime;
    boolean[] items;
    int[] enemyX;
    int[] enemyY;
    int[] enemyDX;
    int[] enemyHP;
    int enemiesLeft;
    /** shotDY is 0 for a free slot, negative for the player's cannonballs, positive for the enemies'. */
    int[] shotX;
    int[] shotY;
    int[] shotDY;
    int menuRow;

    public GameScreen(GameCanvas canvas)
    {
        this.canvas = canvas;
        shipImages = new Image[4];
        random = new Random();
        items = new boolean[3];
        enemyX = new int[MAX_ENEMIES];
        enemyY = new int[MAX_ENEMIES];
        enemyDX = new int[MAX_ENEMIES];
        enemyHP = new int[MAX_ENEMIES];
        shotX = new int[MAX_SHOTS];
        shotY = new int[MAX_SHOTS];
        shotDY = new int[MAX_SHOTS];
    }

    /**
     * A packed file holds its pictures one after another, each as its length in bytes (an int)
     * followed by its PNG bytes. This fills images[0], images[1] and on with the pictures from
     * number index on.
     */
    public void loadImages(Image[] images, String name, int index) throws IOException
    {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(name));
        try
        {
            for(int i = 0; i < index + images.length; ++i)
            {
                int length = in.readInt();
                if(i < index)
                {
                    in.skipBytes(length);
                    continue;
                }
                byte[] data = new byte[length];
                in.readFully(data);
                images[i - index] = Image.createImage(data, 0, length);
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Stage s has 4 + s enemies of s + 1 hit points each, moving s + 1 px a frame. The hull, the
     * time, the wind, the items and the shots start afresh.
     */
    void startStage()
    {
        if(shipImages[0] == null)
        {
            try
            {
                loadImages(shipImages, "/img/ship-ui.dat", 0);
            }
            catch(IOException e) {}
        }
        hull = MAX_HULL;
        timeLeft = STAGE_TIME;
        tick = 0;
        wind = 0;
        playerX = GameCanvas.SCREEN_WIDTH / 2;
        shieldTime = 0;
        enemiesLeft = 4 + stage;
        for(int i = 0; i < 3; ++i)
            items[i] = false;
        for(int i = 0; i < MAX_ENEMIES; ++i)
        {
            enemyHP[i] = i < enemiesLeft ? stage + 1 : 0;
            enemyX[i] = 20 + i * 27;
            enemyY[i] = 44 + (i % 3) * 24;
            enemyDX[i] = i % 2 == 0 ? stage + 1 : -stage - 1;
        }
        for(int i = 0; i < MAX_SHOTS; ++i)
            shotDY[i] = 0;
        nextState = 1;
    }

    public void drawState(Graphics g)
    {
        if(nextState == 0)
        {
            stage = 0;
            invincible = false;
            startStage();
        } else
        if(nextState == 2 || nextState == 3)
        {
            if(nextState == 2)
                invincible = true;
            startStage();
        } else
        if(nextState == 1)
            update();
        g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
        g.setColor(0, 60, 130);
        g.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
        for(int i = 0; i < MAX_ENEMIES; ++i)
            if(enemyHP[i] > 0)
                g.drawImage(shipImages[stage + 1], enemyX[i], enemyY[i], 3);
        g.drawImage(shipImages[0], playerX, PLAYER_Y, 3);
        g.setColor(255, 255, 255);
        if(shieldTime > 0 || invincible)
            g.drawArc(playerX - 16, PLAYER_Y - 14, 32, 28, 0, 360);
        for(int i = 0; i < MAX_SHOTS; ++i)
            if(shotDY[i] != 0)
                g.fillRect(shotX[i] - 2, shotY[i] - 2, 4, 4);
        // The wind is shown at the top left, the time at the top right and the hull below the
        // wind. The item keys along the bottom are white once activated.
        g.drawString("\u98ce " + WIND_ARROWS[wind + 2], 2, 2, 16 | 4);
        g.drawString("\u65f6\u95f4 " + timeLeft / 10, 174, 2, 16 | 8);
        g.drawRect(2, 22, 61, 5);
        g.fillRect(3, 23, hull * 60 / MAX_HULL, 4);
        for(int i = 0; i < 3; ++i)
        {
            if(items[i])
                g.setColor(255, 255, 255);
            else
                g.setColor(90, 90, 90);
            g.drawString(ITEM_KEYS.substring(i, i + 1), 60 + i * 28, 206, 32 | 1);
        }
        if(nextState == 5)
        {
            g.setColor(255, 255, 255);
            g.drawString("\u6682\u505c", canvas.centerX, 100, 17);
        } else
        if(nextState == 6)
            paintMenu(g);
    }

    /**
     * One frame of the battle: the clock, the wind, the enemies and the shots move, then the stage
     * is cleared when no enemy is left, or failed when the time or the hull runs out.
     */
    void update()
    {
        ++tick;
        --timeLeft;
        if(timeLeft == ALARM_TIME)
        {
            canvas.stopSound();
            canvas.playSound(canvas.alarmSoundIndex, 100, 1000);
        }
        if(tick % 50 == 0)
            wind = random.nextInt(5) - 2;
        if(tick % 4 == 0)
            movePlayer(wind);
        if(shieldTime > 0)
            --shieldTime;
        for(int i = 0; i < MAX_ENEMIES; ++i)
        {
            if(enemyHP[i] == 0)
                continue;
            enemyX[i] += enemyDX[i];
            if(enemyX[i] < 12 || enemyX[i] > 164)
                enemyDX[i] = -enemyDX[i];
            if(random.nextInt(60 - stage * 10) == 0)
                fire(enemyX[i], enemyY[i] + 10, 4);
        }
        for(int i = 0; i < MAX_SHOTS; ++i)
        {
            if(shotDY[i] == 0)
                continue;
            shotY[i] += shotDY[i];
            if(shotY[i] < 0 || shotY[i] > GameCanvas.SCREEN_HEIGHT)
            {
                shotDY[i] = 0;
            } else
            if(shotDY[i] < 0)
            {
                for(int j = 0; j < MAX_ENEMIES; ++j)
                    if(enemyHP[j] > 0 && Math.abs(shotX[i] - enemyX[j]) < 12 && Math.abs(shotY[i] - enemyY[j]) < 10)
                    {
                        shotDY[i] = 0;
                        strike(j);
                        break;
                    }
            } else
            if(Math.abs(shotX[i] - playerX) < 12 && Math.abs(shotY[i] - PLAYER_Y) < 10)
            {
                shotDY[i] = 0;
                hitPlayer();
            }
        }
        if(enemiesLeft == 0)
            clearStage();
        else
        if(timeLeft <= 0 || hull <= 0)
            failStage();
    }

    void movePlayer(int dx)
    {
        playerX = Math.max(12, Math.min(164, playerX + dx));
    }

    void fire(int x, int y, int dy)
    {
        for(int i = 0; i < MAX_SHOTS; ++i)
            if(shotDY[i] == 0)
            {
                shotX[i] = x;
                shotY[i] = y;
                shotDY[i] = dy;
                return;
            }
    }

    /** A destroyed enemy activates one of the three items. */
    void strike(int enemy)
    {
        --enemyHP[enemy];
        if(enemyHP[enemy] == 0)
        {
            --enemiesLeft;
            items[random.nextInt(3)] = true;
        }
    }

    void hitPlayer()
    {
        if(!invincible && shieldTime == 0)
            hull -= HIT_DAMAGE;
    }

    /**
     * The next stage is saved and starts on the next paint. After the last one the ending page
     * (screen 9) reloads its pictures through needDialogLoad.
     */
    void clearStage()
    {
        canvas.stopSound();
        if(stage == LAST_STAGE)
        {
            needDialogLoad = true;
            nextState = 0;
            canvas.screen = GameCanvas.SCREEN_ENDING;
            return;
        }
        ++stage;
        nextState = 3;
        saveState();
    }

    /** The invincible-mode prompt; both answers restart this stage through nextState. */
    void failStage()
    {
        canvas.stopSound();
        canvas.loadDialogImages();
        canvas.dialogState = 2;
        canvas.screen = GameCanvas.SCREEN_DIALOG;
        nextState = 3;
    }

    public void keyPressed(int key)
    {
        if(nextState == 5)
        {
            if(key == GameCanvas.KEY_SOFT_RIGHT)
                nextState = 1;
        } else
        if(nextState == 6)
        {
            handleMenuKey(key);
        } else
        if(nextState == 1)
        {
            switch(key)
            {
            case 52: 
            case GameCanvas.KEY_LEFT: 
                movePlayer(-6);
                break;

            case 54: 
            case GameCanvas.KEY_RIGHT: 
                movePlayer(6);
                break;

            case 53: 
            case GameCanvas.KEY_FIRE: 
                fire(playerX, PLAYER_Y - 12, -6);
                canvas.stopSound();
                canvas.playSound(canvas.battleSoundIndex, 100, 1000);
                break;

            case 42: 
                if(useItem(ITEM_REPAIR))
                    hull = MAX_HULL;
                break;

            case 48: 
                if(useItem(ITEM_FIRE_CANNON))
                    for(int i = 0; i < MAX_ENEMIES; ++i)
                        if(enemyHP[i] > 0)
                            strike(i);
                break;

            case 35: 
                if(useItem(ITEM_SHIELD))
                    shieldTime = SHIELD_TIME;
                break;

            case GameCanvas.KEY_SOFT_LEFT: 
                menuRow = 0;
                nextState = 6;
                break;

            case GameCanvas.KEY_SOFT_RIGHT: 
                nextState = 5;
                break;
            }
        }
    }

    boolean useItem(int item)
    {
        boolean activated = items[item];
        items[item] = false;
        return activated;
    }

    /** The menu box over the battle, with the selected row in yellow. */
    void paintMenu(Graphics g)
    {
        g.setColor(129, 73, 0);
        g.fillRect(38, 56, 100, 90);
        g.setColor(0, 0, 0);
        g.drawRect(37, 55, 101, 91);
        for(int i = 0; i < 4; ++i)
        {
            if(i == menuRow)
                g.setColor(255, 255, 0);
            else
                g.setColor(255, 255, 255);
            g.drawString(MENU_ROWS[i], canvas.centerX, 62 + i * 20, 17);
        }
    }

    public void handleMenuKey(int key)
    {
        switch(key)
        {
        case GameCanvas.KEY_UP: 
            menuRow = (menuRow + 3) % 4;
            break;

        case GameCanvas.KEY_DOWN: 
            menuRow = (menuRow + 1) % 4;
            break;

        case GameCanvas.KEY_SOFT_RIGHT: 
            nextState = 1;
            break;

        case GameCanvas.KEY_FIRE: 
        case GameCanvas.KEY_SOFT_LEFT: 
            nextState = 1;
            if(menuRow == 1)
            {
                canvas.screen = GameCanvas.SCREEN_SOUND_OPTIONS;
            } else
            if(menuRow == 2)
            {
                canvas.helpPage = 0;
                canvas.screen = GameCanvas.SCREEN_HELP;
            } else
            if(menuRow == 3)
            {
                canvas.stopSound();
                nextState = 0;
                canvas.screen = GameCanvas.SCREEN_TITLE;
            }
            break;
        }
    }

    /** Stores the stage of the game in progress; with no game (nextState 0) nothing is stored. */
    public void saveState()
    {
        if(nextState == 0)
            return;
        try
        {
            RecordStore store = RecordStore.openRecordStore("save", true);
            byte[] data = { (byte)stage };
            if(store.getNumRecords() == 0)
                store.addRecord(data, 0, 1);
            else
                store.setRecord(1, data, 0, 1);
            store.closeRecordStore();
        }
        catch(RecordStoreException e) {}
    }

    /** With no saved game, opening the record store throws. */
    public void restoreState() throws RecordStoreException
    {
        RecordStore store = RecordStore.openRecordStore("save", false);
        try
        {
            stage = store.getRecord(1)[0];
        }
        finally
        {
            store.closeRecordStore();
        }
        invincible = false;
        nextState = 3;
    }

}
