/*
 * Exercises the in-game menu and pause by pressing keys during a battle from newGame and reading
 * GameScreen.nextState after each step. The constants name its values: 1 playing, 5 paused, 6
 * menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 9 and 10: the menu on the left soft key during the battle, and pause. */
public class InGameMenuTest extends PhoneTest
{
    static final int PLAYING = 1;
    static final int PAUSED = 5;
    static final int MENU = 6;

    @Test
    public void job09MenuRowsAndBackToTheBattle()
    {
        GameScreen engine = newGame();
        press(GameCanvas.KEY_SOFT_LEFT, 1);
        assertEquals(MENU, engine.nextState);
        paint();
        press(GameCanvas.KEY_DOWN, 1);
        // Down moves to row 1, the sound options. Choosing a row first sets nextState back to 1,
        // so the battle resumes on return.
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(GameCanvas.SCREEN_SOUND_OPTIONS, canvas.screen);
        paint();
        press(GameCanvas.KEY_RIGHT, 1);
        assertEquals(1, canvas.sfxOff);
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);
        assertEquals(PLAYING, engine.nextState);

        press(GameCanvas.KEY_SOFT_LEFT, 1);
        press(GameCanvas.KEY_DOWN, 2);
        // In the menu the left soft key selects, just as fire does.
        press(GameCanvas.KEY_SOFT_LEFT, 1);
        assertEquals(GameCanvas.SCREEN_HELP, canvas.screen);
        paint();
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);

        press(GameCanvas.KEY_SOFT_LEFT, 1);
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(PLAYING, engine.nextState);
        press(GameCanvas.KEY_SOFT_LEFT, 1);
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(PLAYING, engine.nextState);

        press(GameCanvas.KEY_SOFT_LEFT, 1);
        // Up from row 0 wraps to row 3, back to the title.
        press(GameCanvas.KEY_UP, 1);
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
        assertEquals(0, engine.nextState);
        // The canvas is static and shared by this class's tests, so sound is turned back on.
        canvas.sfxOff = 0;
    }

    @Test
    public void job10PauseOnTheKeyAndWhileHidden()
    {
        GameScreen engine = newGame();
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(PAUSED, engine.nextState);
        paint();
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(PLAYING, engine.nextState);
        canvas.hideNotify();
        assertEquals(PAUSED, engine.nextState);
        canvas.showNotify();
        assertEquals(PLAYING, engine.nextState);
    }

    @Test
    public void battleStandsStillWhilePausedOrInTheMenu()
    {
        GameScreen engine = newGame();
        int time = engine.timeLeft;
        int enemyX = engine.enemyX[0];
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        paint();
        // While the game is paused only the right soft key is handled, so this fire key adds no
        // shot. Paints in states 5 and 6 run no update.
        press(53, 1);
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        press(GameCanvas.KEY_SOFT_LEFT, 1);
        paint();
        assertEquals(time, engine.timeLeft);
        assertEquals(enemyX, engine.enemyX[0]);
        assertEquals(0, engine.shotDY[0]);
    }
}
