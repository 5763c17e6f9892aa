/*
 * Checks Continue on the title menu. Name-ascending order runs 11a first and then 11b, which is
 * the test that saves a stage.
 */
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 11: Continue on the title menu, first with no saved game, then with a saved stage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends PhoneTest
{
    @Test
    public void job11aContinueWithoutSaveShowsTheMessage()
    {
        for(int visit = 0; visit < 2; ++visit)
        {
            openTitleRow(1);
            assertEquals(GameCanvas.SCREEN_DIALOG, canvas.screen);
            assertEquals(0, canvas.dialogState);
            for(int frame = 0; frame < 6; ++frame)
                paint();
            assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
        }
    }

    @Test
    public void job11bContinueStartsTheSavedStage()
    {
        GameScreen engine = newGame();
        engine.items[GameScreen.ITEM_FIRE_CANNON] = true;
        press(48, 1);
        // The first paint clears stage 0 and saves stage 1, and the second starts stage 1. Leaving
        // through menu row 3 saves nothing.
        paint();
        paint();
        press(GameCanvas.KEY_SOFT_LEFT, 1);
        press(GameCanvas.KEY_UP, 1);
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
        openTitleRow(1);
        assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);
        paint();
        assertEquals(1, engine.stage);
        // Continue restores stage 1, and its 4 + 1 enemies show the stage started afresh.
        assertEquals(5, engine.enemiesLeft);
        assertEquals(1, engine.nextState);
    }
}
