/*
 * Tests a run and the rules of each mode. The first test plays a whole Kid run on the shown stage:
 * it touches the stage on the game's thread, calls the run's own spawn methods, and adds one-off
 * Actions that press or measure each frame. It then checks lives, counters, labels, a star, a
 * spinning obstacle and a game over by falling. The second test builds one stage per mode directly
 * and checks what resetGame sets for that mode, and how the spawn delay depends on the obstacle
 * count.
 */
package com.galravo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.galravo.actors.EnemySpawner;
import com.galravo.actors.Monster;
import com.galravo.actors.Obstacle2;
import com.galravo.actors.Panda.PandaState;
import com.galravo.assets.Assets;
import com.galravo.assets.GameConstants;
import com.galravo.core.ScreenManager;
import com.galravo.dialogs.Ui;
import com.galravo.dialogs.WinDialog;
import com.galravo.pandaadventure.HostedGame;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.screens.KidScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A run, and the rules each mode sets for it. */
@RunWith(RobolectricTestRunner.class)
public class RunTest extends HostedGame {
    /**
     * These are screen x positions on the 960-wide screen: 240 is in the left half, where a touch
     * slides (Dodge), and 720 is in the right half, where a touch jumps (RollUp).
     */
    private static final int LEFT = 240;
    private static final int RIGHT = 720;

    @Test
    public void aRunJumpsSlidesLosesLivesCountsAndEndsByHitsOrAFall() {
        // The Kid mode's best score is saved as 42 before the run, so the Best label is expected
        // to read 42 rather than the run's own distance.
        host.onGame(() -> PandaGame.prefs.putInt("0_Score", 42));
        MainMenuTest.tapButton(host, "btn_modekid");
        host.waitFor(() -> host.screen() instanceof KidScreen, "the Kid run");
        KidGame run = (KidGame) Ui.playing(host);
        // This stage object stays the same across runs, which is why it is still used after the
        // second start further down.
        assertEquals("the help overlay on the first run", PandaState.Help, run.panda.state);

        assertEquals(PandaState.RollUp, touch(run, RIGHT));
        host.waitFor(() -> run.panda.state == PandaState.None, "the landing");
        assertEquals(PandaState.Dodge, touch(run, LEFT));
        host.waitFor(() -> run.panda.state == PandaState.None, "the slide's end");

        // The obstacles below are placed as the run places them, with its spawn timer restarted so it adds none meanwhile.
        host.onGame(() -> {
            run.spawnTimer = 0;
            run.spawnObstacle();
        });
        // The run loses its first life to this obstacle, so lives fall from 3 to 2. The third life
        // icon (index 2) then leaves the stage, while icon 1 stays on the run.
        host.waitFor(() -> run.lives < 3, "a hit");
        host.waitFor(() -> run.lifeIcons.get(2).getStage() == null, "the lost life's icon to go");
        assertEquals(2, run.lives);
        assertTrue(run.lifeIcons.get(1).getStage() == run);

        // A flying obstacle passes over the sliding panda and counts.
        host.onGame(() -> {
            run.spawnTimer = 0;
            Monster bird = EnemySpawner.createEnemy(0);
            run.placeObstacle(bird);
            run.gameLayer.addActor(bird);
            run.obstacles.add(bird);
            // The Action runs every frame and drops itself once it returns true. Because of the
            // short-circuit, nothing is pressed until the bird is within 140 px of the panda's x.
            // From then on the slide is pressed each frame until the panda is in Dodge.
            run.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    return bird.getX() < run.panda.getX() + 140 && press(run, LEFT) == PandaState.Dodge;
                }
            });
        });
        host.waitFor(() -> run.obstacleCount == 1, "the obstacle passed");
        host.onGame(() -> {
            assertEquals(2, run.lives);
            // The labels keep their text in a private field named "text", which is read directly
            // here.
            assertEquals("Obstacles passed: 1", MainMenuTest.field(run.obstacleLabel, "text"));
            assertTrue(run.meters > 0);
            assertEquals("Current: " + run.meters + " met", MainMenuTest.field(run.currentLabel, "text"));
            // The Best label still shows the saved 42.
            assertEquals("Best: 42 met", MainMenuTest.field(run.bestLabel, "text"));
        });

        // With two lives left, two more obstacles are spawned, and the run is expected to end with
        // 0 lives.
        host.onGame(() -> {
            run.spawnTimer = 0;
            run.spawnObstacle();
            run.spawnObstacle();
        });
        host.waitFor(() -> run.gameOverDialog != null && run.gameOverDialog.getStage() == run, "game over");
        assertEquals(0, run.lives);

        // The next run: no help, and a fall with no ground under the panda ends it.
        WinDialog first = run.gameOverDialog;
        host.onGame(() -> ScreenManager.getInstance().show(ScreenManager.ScreenType.MAIN));
        MainMenuTest.tapButton(host, "btn_modekid");
        Ui.playing(host);
        // The same stage object is reused; on this second run it starts with no help state.
        assertEquals(PandaState.None, run.panda.state);

        // A star's timer removes its own star only, not the next one.
        host.onGame(() -> run.panda.showStar());
        // Real time passes while the game thread keeps running frames, so the star's timer runs as
        // it would in play.
        host.run(500);
        host.onGame(() -> {
            run.panda.removeStar();
            run.panda.showStar();
        });
        host.run(750);
        assertNotNull("the second star", MainMenuTest.field(run.panda, "star"));

        // A spinning obstacle's picture turns with it.
        Monster spinner = host.onGame(() -> {
            Monster spinning = new Monster(Assets.iconAtlas.createSprites("vatcan1"), 1, Monster.Behavior.Rotation);
            // The obstacle is placed at twice the stage width, to the right of the visible area,
            // while its rotation is watched.
            spinning.setPosition(run.getWidth() * 2, 300);
            run.gameLayer.addActor(spinning);
            return spinning;
        });
        host.waitFor(() -> spinner.getRotation() > 0, "the spin");
        host.onGame(() -> {
            // The sprite that is actually drawn, currentFrame, must have exactly the actor's
            // rotation.
            assertEquals(spinner.getRotation(), MainMenuTest.<Sprite>field(spinner, "currentFrame").getRotation(), 0f);
            spinner.remove();
        });
        host.onGame(() -> {
            // The timer is set half a time step short of the spawn delay, so only the timer
            // reaching the delay can cause the spawn.
            run.spawnTimer = run.getSpawnDelay() - run.timeStep / 2;
        });
        host.waitFor(() -> run.obstacles.size() == 1, "a spawn when the timer reaches the delay");
        // A jump with no ground left rises to its top before the fall.
        float[] top = {run.panda.getY()};
        host.onGame(() -> {
            // Once the spawn has happened the timer has started again, so it is well below the
            // delay.
            assertTrue(run.spawnTimer < run.getSpawnDelay() / 2);
            for (Obstacle2 tile : run.groundTiles) {
                tile.remove();
            }
            run.groundTiles.clear();
            // The obstacles are removed from the stage but stay in the list, so nothing can hit
            // the panda during the fall.
            run.obstacles.forEach(Monster::remove);
            press(run, RIGHT);
            run.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Records the highest y the panda reaches. The Action returns false, so it
                    // keeps running every frame until the stage ends.
                    top[0] = Math.max(top[0], run.panda.getY());
                    return false;
                }
            });
        });
        host.waitFor(() -> run.gameOverDialog != first && run.gameOverDialog.getStage() == run, "game over by a fall");
        // All 3 lives remain, so this game over comes from the fall alone and not from a hit.
        assertEquals(3, run.lives);
        // The panda's top edge is at or below y 0, so it has dropped fully out of the stage.
        assertTrue(run.panda.getY() + run.panda.getHeight() <= 0);
        assertTrue("the jump's top: " + top[0], top[0] > GameConstants.jumpForce + GameConstants.baseSpeed);
    }

    /** A touch on the run at a screen x; answers the panda's state just after. */
    private PandaState touch(PandaGameStage run, int screenX) {
        // Runs the touch on the game's thread and returns the panda's state read straight after
        // it.
        return host.onGame(() -> press(run, screenX));
    }

    private static PandaState press(PandaGameStage run, int screenX) {
        // Touches the stage directly in screen coordinates at y 400, with pointer 0 and button 0.
        // It bypasses host.tap, so it can also be called from Actions that already run on the
        // game's thread.
        run.touchDown(screenX, 400, 0, 0);
        run.touchUp(screenX, 400, 0, 0);
        return run.panda.state;
    }

    @Test
    public void eachModeSetsItsSpeedSpawnStepAndDelayBands() {
        host.onGame(() -> {
            // These are parallel arrays, indexed in Difficulty order: Kid, Beginner, Professional,
            // Madness.
            PandaGameStage[] modes = {new KidGame(), new BeginnerGame(), new ProfessionalMode(), new MadnessGame()};
            float[] speeds = {1f, 0.8f, 0.6f, 0.4f};
            float[] steps = {0.008f, 0.015f, 1 / 40f, 0.035f};
            // The delays table has no mode index, so each of the four modes must give the same
            // delay for the same obstacle count. For example, count 201 gives 2.5 − 1/400 =
            // 2.4975, count 500 gives 2.0 − 200/600 ≈ 1.6667, and counts 601 and 5000 both stay at
            // 1.5.
            int[] counts = {0, 50, 150, 201, 300, 500, 601, 5000};
            float[] delays = {3.5f, 3.25f, 2.75f, 2.5f - 1 / 400f, 2.25f, 2.0f - 200 / 600f, 1.5f, 1.5f};
            for (int i = 0; i < modes.length; i++) {
                PandaGameStage mode = modes[i];
                // Setting 77 before resetGame shows that the reset returns the obstacle count to
                // 0.
                mode.obstacleCount = 77;
                mode.resetGame();
                assertEquals(BaseGameStage.Difficulty.values()[i], mode.difficulty);
                assertEquals(i, BaseGameStage.Difficulty.toIndex(mode.difficulty));
                assertEquals(3, mode.lives);
                assertEquals(0, mode.obstacleCount);
                assertEquals(speeds[i], mode.getSpeedFactor(), 0f);
                assertEquals(steps[i], mode.timeStep, 0f);
                for (int c = 0; c < counts.length; c++) {
                    mode.obstacleCount = counts[c];
                    // The tolerance is 1e-5 because delays such as 2.0 − 200/600 cannot be stored
                    // exactly as floats.
                    assertEquals(mode.difficulty + " at " + counts[c], delays[c], mode.getSpawnDelay(), 1e-5f);
                }
            }
        });
    }
}
