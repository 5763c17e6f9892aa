/*
 * Walks the title menu and its screens on the one canvas PhoneTest started. Name-ascending order
 * runs job01 to job15 in turn, and job02 and job03 start from the screen the test before left.
 * PLAYING matches the state the sound objects report while playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1 to 4 and 12 to 15, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends PhoneTest
{
    static final int PLAYING = 0;

    @Test
    public void job01LogosThenIntroWithSound()
    {
        // The screens the frame thread passed through before the tests took over, ending at the
        // intro.
        assertEquals("[100, 101, 102, 5]", screens.toString());
        int scrolled = canvas.scrollOffset;
        paint();
        paint();
        // Two paints advance the intro scroll by 6 in all.
        assertEquals(scrolled + 6, canvas.scrollOffset);
        assertNotNull(canvas.titleImage);
        assertEquals(PLAYING, canvas.sounds[canvas.introSoundIndex].getState());
    }

    @Test
    public void job02IntroScrollThenTitle()
    {
        press(GameCanvas.KEY_FIRE, 1);
        // Fire jumps the scroll to 90 but keeps the intro on screen. The left soft key leaves it.
        assertEquals(90, canvas.scrollOffset);
        assertEquals(GameCanvas.SCREEN_INTRO_ANIM, canvas.screen);
        press(GameCanvas.KEY_SOFT_LEFT, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
    }

    @Test
    public void job03TitleCursorWraps()
    {
        paint();
        press(GameCanvas.KEY_UP, 1);
        // Up from row 0 wraps to the last row, 5. Three steps down go 5, 0, 1, 2, which is the
        // sound options.
        assertEquals(5, canvas.menuIndex);
        press(GameCanvas.KEY_DOWN, 3);
        assertEquals(2, canvas.menuIndex);
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(GameCanvas.SCREEN_SOUND_OPTIONS, canvas.screen);
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
    }

    @Test
    public void job04NewGameStoryThenBattle()
    {
        openTitleRow(0);
        assertEquals(GameCanvas.SCREEN_CHAPTER_TEXT, canvas.screen);
        assertEquals(PLAYING, canvas.sounds[canvas.shipSoundIndex].getState());
        // Five fires step through the story pages to index 5, and the sixth opens the battle.
        press(GameCanvas.KEY_FIRE, 5);
        assertEquals(5, canvas.chapterIndex);
        press(GameCanvas.KEY_FIRE, 1);
        assertEquals(GameCanvas.SCREEN_GAME, canvas.screen);
        paint();
        assertEquals(1, canvas.engine.nextState);
    }

    @Test
    public void job12SoundOffAndSpeed()
    {
        openTitleRow(2);
        paint();
        press(GameCanvas.KEY_RIGHT, 1);
        assertEquals(1, canvas.sfxOff);
        press(GameCanvas.KEY_DOWN, 1);
        press(GameCanvas.KEY_RIGHT, 1);
        paint();
        // Each step right changes the speed, first to 150 and then to 50.
        assertEquals(150, canvas.frameDelay);
        press(GameCanvas.KEY_RIGHT, 1);
        paint();
        assertEquals(50, canvas.frameDelay);
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);

        // With sfxOff still 1 after the sounds are reloaded, a new game starts without the ship
        // sound. The last line turns sound back on.
        canvas.loadSounds();
        openTitleRow(0);
        assertTrue(canvas.sounds[canvas.shipSoundIndex].getState() != PLAYING);
        canvas.sfxOff = 0;
    }

    @Test
    public void job13HelpPages()
    {
        openTitleRow(3);
        assertEquals(GameCanvas.SCREEN_HELP, canvas.screen);
        paint();
        // Three steps right end on page 2.
        press(GameCanvas.KEY_RIGHT, 3);
        paint();
        assertEquals(2, canvas.helpPage);
        press(GameCanvas.KEY_LEFT, 1);
        assertEquals(1, canvas.helpPage);
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
    }

    @Test
    public void job14Contact()
    {
        openTitleRow(4);
        assertEquals(GameCanvas.SCREEN_CONTACT, canvas.screen);
        paint();
        press(GameCanvas.KEY_SOFT_RIGHT, 1);
        assertEquals(GameCanvas.SCREEN_TITLE, canvas.screen);
    }

    @Test
    public void job15Exit()
    {
        openTitleRow(5);
        // Exit ends the MIDlet, so the bridge no longer returns it.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
