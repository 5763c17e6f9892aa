/*
 * Drives the battle through PhoneTest's paint and press: each test starts stage 0 with newGame,
 * then sets GameScreen fields by hand to set up a case. One paint runs one update, so the asserts
 * count frames. Key codes 52, 54, 53, 42, 48 and 35 are the characters 4, 6, 5, *, 0 and #.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 5 to 8, the battle on screen 1, and the rules they rest on. */
public class BattleTest extends PhoneTest
{
    static final int PLAYING = 0;

    /** An enemy cannonball about to reach the player's ship, then one frame. */
    static void shootAtPlayer(GameScreen engine)
    {
        for(int i = 0; i < GameScreen.MAX_SHOTS; ++i)
            engine.shotDY[i] = 0;
        // The ball starts 4 px above the ship and moves 4 px a frame, so it lands on PLAYER_Y in
        // the next frame. Slot 0 is free because every slot was cleared.
        engine.fire(engine.playerX, GameScreen.PLAYER_Y - 4, 4);
        paint();
    }

    static int countItems(GameScreen engine)
    {
        int count = 0;
        for(int i = 0; i < 3; ++i)
            if(engine.items[i])
                ++count;
        return count;
    }

    @Test
    public void job05MoveDriftFireAndTakeFire()
    {
        GameScreen engine = newGame();
        // A fixed seed makes the wind and the enemy fire repeat.
        engine.random = new Random(1);
        int x = engine.playerX;
        press(54, 1);
        press(GameCanvas.KEY_LEFT, 2);
        assertEquals(x - 6, engine.playerX);
        engine.wind = 2;
        int enemyX = engine.enemyX[0];
        paint();
        paint();
        paint();
        paint();
        // The fourth paint is tick 4, the only tick here with tick % 4 == 0, so the ship drifts
        // once by 2: x - 6 becomes x - 4.
        assertEquals(x - 4, engine.playerX);
        assertTrue(engine.enemyX[0] != enemyX);
        assertEquals(GameScreen.STAGE_TIME - 4, engine.timeLeft);

        press(53, 1);
        assertEquals(PLAYING, canvas.sounds[canvas.battleSoundIndex].getState());
        boolean enemyShot = false;
        for(int frame = 0; frame < 60 && !enemyShot; ++frame)
        {
            paint();
            for(int i = 0; i < GameScreen.MAX_SHOTS; ++i)
                enemyShot |= engine.shotDY[i] > 0;
        }
        assertTrue(enemyShot);
        shootAtPlayer(engine);
        assertEquals(GameScreen.MAX_HULL - GameScreen.HIT_DAMAGE, engine.hull);
    }

    @Test
    public void job06DestroyedEnemyGivesAnItemUsedOnce()
    {
        GameScreen engine = newGame();
        // Enemy 0 moves 1 px as the shot rises 6 px onto its row. One hit sinks a stage 0 enemy
        // and activates one item.
        engine.fire(engine.enemyX[0], engine.enemyY[0] + 6, -6);
        paint();
        assertEquals(0, engine.enemyHP[0]);
        assertEquals(1, countItems(engine));

        engine.items[GameScreen.ITEM_REPAIR] = true;
        engine.hull = 50;
        press(42, 1);
        assertEquals(GameScreen.MAX_HULL, engine.hull);
        engine.hull = 50;
        press(42, 1);
        assertEquals(50, engine.hull);

        engine.items[GameScreen.ITEM_SHIELD] = true;
        press(35, 1);
        assertEquals(GameScreen.SHIELD_TIME, engine.shieldTime);

        engine.items[GameScreen.ITEM_FIRE_CANNON] = true;
        press(48, 1);
        assertEquals(0, engine.enemiesLeft);
    }

    @Test
    public void job07ThreeStagesSavedThenTheEnding() throws Exception
    {
        GameScreen engine = newGame();
        for(int stage = 0; stage < 3; ++stage)
        {
            assertEquals(4 + stage, engine.enemiesLeft);
            // Stage s gives each enemy s + 1 hit points, so the cannon is pressed s + 1 times.
            while(engine.enemiesLeft > 0)
            {
                engine.items[GameScreen.ITEM_FIRE_CANNON] = true;
                press(48, 1);
            }
            // This frame's update finds no enemy left and calls clearStage, which saves the next
            // stage and sets nextState 3.
            paint();
            if(stage == 0)
            {
                RecordStore store = RecordStore.openRecordStore("save", false);
                assertEquals(1, store.getRecord(1)[0]);
                store.closeRecordStore();
            }
            if(stage < 2)
            {
                assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);
                paint();
            }
        }
        // Clearing stage 2, the last, goes to the ending without saving.
        assertEquals(GameCanvas.SCREEN_ENDING, canvas.screen);
        assertEquals(0, engine.nextState);
        paint();
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
    }

    @Test
    public void job08TimeOutThenInvincibleOrPlainRetry()
    {
        GameScreen engine = newGame();
        // This frame brings the clock down to exactly ALARM_TIME, the one value that starts the
        // alarm.
        engine.timeLeft = GameScreen.ALARM_TIME + 1;
        paint();
        assertEquals(PLAYING, canvas.sounds[canvas.alarmSoundIndex].getState());
        engine.timeLeft = 1;
        paint();
        assertEquals(GameCanvas.SCREEN_DIALOG, canvas.screen);
        paint();
        // Key 49 answers the prompt. The hull is still full after a hit, which shows the stage
        // restarted in invincible mode.
        press(49, 1);
        assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);
        paint();
        assertEquals(GameScreen.STAGE_TIME, engine.timeLeft);
        shootAtPlayer(engine);
        assertEquals(GameScreen.MAX_HULL, engine.hull);

        engine.timeLeft = 1;
        paint();
        press(50, 1);
        assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);
        paint();
        assertEquals(GameScreen.STAGE_TIME, engine.timeLeft);
        assertEquals(1, engine.nextState);
    }

    @Test
    public void hitsHarmOnlyWithoutShieldOrInvincibleMode()
    {
        GameScreen engine = newGame();
        // update decrements the shield before it moves the shots, so 10 becomes 9 and still blocks
        // the hit. A shield of 1 would not.
        engine.shieldTime = 10;
        shootAtPlayer(engine);
        assertEquals(GameScreen.MAX_HULL, engine.hull);
        engine.shieldTime = 0;
        engine.invincible = true;
        shootAtPlayer(engine);
        assertEquals(GameScreen.MAX_HULL, engine.hull);
        engine.invincible = false;
        // One hit takes the hull to 0, which fails the stage in that same frame.
        engine.hull = GameScreen.HIT_DAMAGE;
        shootAtPlayer(engine);
        assertEquals(GameCanvas.SCREEN_DIALOG, canvas.screen);
        assertEquals(2, canvas.dialogState);
    }

    @Test
    public void itemKeysDoNothingWithoutTheItem()
    {
        GameScreen engine = newGame();
        engine.hull = 50;
        press(42, 1);
        press(48, 1);
        press(35, 1);
        assertEquals(50, engine.hull);
        assertEquals(4, engine.enemiesLeft);
        assertEquals(0, engine.shieldTime);
    }
}
