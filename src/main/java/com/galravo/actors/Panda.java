/*
 * Drives the player character as a scene2d Image whose picture comes from a frame Animation chosen
 * by a PandaState. Each state change replaces the animation and resizes the image to that set's
 * first frame. Movement runs through scene2d Actions whose durations are distance times 0.003125,
 * that is 1/320 second per unit. act advances the shared animTime, shows the current keyframe,
 * ends the game when the panda drops below the screen and hands a finished death animation to
 * dieFlying. Timers end a dodge and clear the hit star, and the current level's state is written
 * here to start and end play.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

import com.galravo.assets.Assets;
import com.galravo.assets.GameConstants;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.pandaadventure.PandaGame;

public class Panda extends Image {
    // Current animation time
    protected float animTime = 0;
    public boolean paused = false;
    /**
     * Seconds per frame for the idle and die-fly animations; roll, dodge and entrance use 0.02 and
     * death uses 0.2.
     */
    float frameDuration = 0.07f;
    /**
     * Seconds a dodge lasts before its timer calls endDodge.
     */
    float dodgeDuration = 1f;
    /**
     * Non-null only while a hit star is on screen; showStar refuses to make a second one.
     */
    AnimatedSprite star = null;
    /**
     * Raised by Monster.checkCollision on a hit and read by act every frame.
     */
    public boolean starRequested = false; // make particle star
    PandaGame game;
    public enum PandaState {
        None, JumpUp, JumpDown, RollUp, RollDown, Die, Dodge, FallDow, Starting, Help
    }
    protected TextureRegion[] idleFrames;
    protected TextureRegion[] runFrames;
    protected TextureRegion[] dodgeFrames;
    protected TextureRegion[] rollFrames;
    protected TextureRegion[] deathFrames;
    protected TextureRegion[] deathFlyFrames;
    protected TextureRegion currentFrame;
    protected Animation<TextureRegion> animation;
    public PandaState state; // current state
    protected boolean introDone;
    /**
     * Only roll and dieFlying store their sequences here, so roll, die and dieFlying can remove
     * just that one action.
     */
    protected Action currentAction; // hold current action
    // Timers
    Timer dodgeTimer;
    Timer starTimer;

    /**
     * Every frame array must be non-empty, since index 0 sets the size whenever that set becomes
     * active; the image starts on the first idle frame with a centred origin and state None.
     */
    public Panda(TextureRegion[] idleFrames, TextureRegion[] runFrames,
                 TextureRegion[] dodgeFrames, TextureRegion[] rollUpFrames, TextureRegion[] dieFrames, TextureRegion[] dieFlyFrames, float frameDuration, float dodgeDuration) {
        super(idleFrames[0]);
        this.frameDuration = frameDuration;
        game = ScreenManager.getInstance().getGame();
        this.idleFrames = idleFrames;
        this.runFrames = runFrames;
        this.dodgeFrames = dodgeFrames;
        this.rollFrames = rollUpFrames;
        this.deathFrames = dieFrames;
        this.deathFlyFrames = dieFlyFrames;
        currentFrame = idleFrames[0];
        animation = new Animation(this.frameDuration, idleFrames);
        setWidth(idleFrames[0].getRegionWidth());
        setHeight(idleFrames[0].getRegionHeight());
        setOrigin(getWidth()/2, getHeight()/2);
        state = PandaState.None;
        this.dodgeDuration = dodgeDuration;
    }
    public void playEntrance() {
        clearActions();
        introDone = false;
        animation = new Animation(0.02f, rollFrames);
        setWidth(rollFrames[0].getRegionWidth());
        setHeight(rollFrames[0].getRegionHeight());
        state = PandaState.Starting;
        // Rolls to x 250 at the ground Y from GameConstants.jumpForce over one second, then
        // switches to idle and sets the level to Playing, which is what lets Monster.act start
        // moving obstacles.
        float target = 250;
        setOrigin(getWidth()/2, getHeight()/2);

        Action action = Actions.sequence(Actions.moveTo(target, GameConstants.jumpForce, 1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                introDone = true;
                // A Help state set during the intro is kept rather than overwritten.
                if( state!=PandaState.Help) state = PandaState.None;
                game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
                animation = new Animation(frameDuration, idleFrames);
                setWidth(idleFrames[0].getRegionWidth());
                setHeight(idleFrames[0].getRegionHeight());
                animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            }
        }));
        addAction(action);
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // Update animation time
        animTime += delta;
        // Select frame based on state
        currentFrame = animation.getKeyFrame(animTime, true);
        // animTime is never reset when the animation is swapped, so a new animation starts at
        // whatever frame the total elapsed time maps to, and the looping flag makes even the death
        // frames cycle.
        if (currentFrame != null) {
            setDrawable(new TextureRegionDrawable(currentFrame));
        }
        // Only the top edge reaching y 0 or below counts, e.g. Y -100 with height 100.
        if( getY() + getHeight() <= 0) { // Fell below the screen
            state = PandaState.Die;
            game.getCurrentLevel().state = BaseGameStage.GameState.GameOver;
        }
        // Raised every frame so actors added to the same parent later don't draw over it.
        toFront();
        if( starRequested) {
            showStar();
        }
        // Check if finished dying
        if( state == PandaState.Die ) {
            // After dieFlying swaps to the die-fly frames, this identity check stops matching
            // unless they share that region.
            if( currentFrame != null && currentFrame == deathFrames[deathFrames.length-1]) {
                dieFlying();
            }
        }
    }

    /**
     * Level speed factor plus ten percent, e.g. 2.0 gives 2.2; roll multiplies its move durations
     * by it.
     */
    protected float getScrollSpeed() {
        float initialSpeed = game.getCurrentLevel().getSpeedFactor();
        float spd = initialSpeed;
        spd += 0.1f * initialSpeed;
        return spd;
    }

    // Duck for dodgeDuration seconds
    public void dodge() {
        // Dodging only starts from state None.
        if (state==PandaState.FallDow) {
            return;
        }
        else if( state != PandaState.None ) {
            return;
        }
        removeStar();
        state = PandaState.Dodge;
        animation = new Animation(0.02f, dodgeFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        setWidth(dodgeFrames[0].getRegionWidth());
        setHeight(dodgeFrames[0].getRegionHeight());
        // A fresh Timer per dodge; the three-argument schedule repeats, so the task stops and
        // clears its own timer after the first run.
        dodgeTimer = new Timer();
        // After dodgeDuration seconds the panda returns to idle only if it is still dodging; a
        // roll or death started meanwhile keeps its state.
        dodgeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // back to normal
                if( state == PandaState.Dodge) {
                    clearActions();
                    endDodge();
                }
                dodgeTimer.stop();
                dodgeTimer.clear();
            }
        }, dodgeDuration, 0);
    }

    // Roll up
    public void roll() {
        // Rolling is refused while falling, dying or already rolling; from any other state it
        // starts and cuts the previous stored action.
        if (state == PandaState.FallDow) {
            return;
        } else if (state == PandaState.RollUp || state == PandaState.RollDown || state == PandaState.Die) {
            return;
        }
        if (currentAction != null) removeAction(currentAction);
        removeStar();
        state = PandaState.RollUp;
        setY(getY() + 15); // Adjust to correct stand position
        animation = new Animation(0.02f, rollFrames);
        setWidth(rollFrames[0].getRegionWidth());
        setHeight(rollFrames[0].getRegionHeight());
        // Create an action sequence - RollUp, come back down, ground readjust
        float tm = 0;
        // The rise is GameConstants.baseSpeed units and the landing Y is GameConstants.jumpForce.
        float distance = GameConstants.baseSpeed;
        float offset = GameConstants.jumpForce;
        // The fall time counts the panda height, the raised Y and the rise, taken before any
        // movement: height 100, Y 115 and rise 200 give 415 units, while the rise at scroll speed
        // 2.2 takes 200 × 2.2 / 320 = 1.375 seconds.
        tm = getHeight() + (getY() + distance);
        currentAction = Actions.sequence(Actions.moveTo(getX(), getY() + distance, distance * getScrollSpeed() * 0.003125f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        state = PandaState.RollDown;
                    }
                }),    // top reached, start coming down
                Actions.moveTo(getX(), offset, tm * getScrollSpeed() * 0.003125f),
                Actions.run(new Runnable() { // Switch to run state
                    @Override
                    public void run() {
                        // Restores the idle frames only when state is already None by this point;
                        // a RollDown left in place stays.
                        if (state == PandaState.None) {
                            animation = new Animation(frameDuration, idleFrames);
                            animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                            setWidth(idleFrames[0].getRegionWidth());
                            setHeight(idleFrames[0].getRegionHeight());
                            state = PandaState.None;
                        }
                    }
                })
        );
        addAction(currentAction);
    }

    /**
     * Unlike resetToRun, acts only on a dodge; both clear all actions and restore the looping idle
     * frames.
     */
    public void endDodge() {
        if (state == PandaState.Dodge) {
            clearActions();
            state = PandaState.None;
            animation = new Animation(frameDuration, idleFrames);
            animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            setWidth(idleFrames[0].getRegionWidth());
            setHeight(idleFrames[0].getRegionHeight());
        }
    }

    /**
     * Puts any non-None state back to idle, cancelling every running action including a roll or
     * fall.
     */
    public void resetToRun() {
        if( state != PandaState.None) {
            clearActions();
            state = PandaState.None;
            animation = new Animation(frameDuration, idleFrames);
            animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            setWidth(idleFrames[0].getRegionWidth());
            setHeight(idleFrames[0].getRegionHeight());
        }
    }

    // Fall off the bottom of the screen
    public void fallDown() {
        // Duration follows the distance from the top edge to y 0, e.g. Y 100, height 100 and speed
        // factor 1.6 give 200 × 1.6 / 320 = 1 second; ending at -height lets act's below-screen
        // check end the game.
        float tmHeight = getY() + getHeight();
        state = PandaState.FallDow;
        addAction(Actions.moveTo(getX(), -getHeight(), tmHeight * game.getCurrentLevel().getSpeedFactor() * 0.003125f));
    }
    /**
     * The hit size trims 110 from the width and 25 from the height of the current frame.
     */
    public float getCollisionWidth() {
        return getWidth() - 110;
    }

    public float getCollisionHeight() {
        return  getHeight() - 25;
    }

    /**
     * Fixed 90 units ahead of X whatever the frame width; Monster.act scores an obstacle once this
     * passes its right side.
     */
    public float getRightEdge() {
        return getX() + 90;
    }

    /**
     * Net 5 units above Y.
     */
    public float getFootY() {
        return getY()+ 15 - 10;
    }

    /**
     * Stops a roll, drops the star, plays the death frames at 0.2 s each and sinks to the ground
     * Y, so a panda 320 units above it takes one second; act starts dieFlying when the last frame
     * shows.
     */
    public void die() {
        if (currentAction != null) removeAction(currentAction);
        removeStar();
        state = PandaState.Die;
        animation = new Animation(0.2f, deathFrames);
        setWidth(deathFrames[0].getRegionWidth());
        setHeight(deathFrames[0].getRegionHeight());
        AudioManager.getInstance().playSound(AudioManager.SoundId.PANDA_DIE);
        // Move down to the ground level
        float tm = 0f;
        float distance = (getY() - GameConstants.jumpForce);
        tm = 1f * distance ;
        tm *= 0.003125f; // 1/320 per unit of distance
        addAction(Actions.moveTo(getX(), GameConstants.jumpForce, tm));
    }

    public void dieFlying() {
        if( currentAction!=null) {
            removeAction(currentAction);
        }
        state = PandaState.Die;
        animation = new Animation(frameDuration, deathFlyFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        setWidth(deathFlyFrames[0].getRegionWidth());
        setHeight(deathFlyFrames[0].getRegionHeight());
        // Fly up out of the level, then end the game
        float tm = 0f;
        // E.g. level height 480, panda height 100 and Y 200 give 480 + 100 − 200 + 100 = 480
        // units, so 1.5 seconds, while the move itself ends at Y 580.
        float dst = getY();
        float distance = game.getCurrentLevel().getHeight() + getHeight(); // level top plus panda height
        float newDst = distance - dst + getHeight();
        tm = 1f * newDst ;
        tm *= 0.003125f; // 1/320 per unit of distance
        AudioManager.getInstance().playSound(AudioManager.SoundId.PANDA_DIE_FLY);
        currentAction = Actions.sequence(Actions.moveTo(getX(), game.getCurrentLevel().getHeight()+getHeight(), tm),
                Actions.run(new Runnable() { // When fly is done
                    @Override
                    public void run() {
                        // resetToRun clears the remaining actions and sets state None, so Die is
                        // set again afterwards for anything still checking it.
                        resetToRun();
                        remove();
                        state = PandaState.Die;
                        game.getCurrentLevel().state = BaseGameStage.GameState.GameOver;
                    }
                }));
        addAction(currentAction);
    }

    /**
     * Skipped unless state is None and no star is shown; starRequested then stays true and act
     * retries next frame.
     */
    public void showStar() {
        if( state != PandaState.None) {
            return; // cancel
        }
        if( star != null) {
            return;
        }
        starRequested = false;
        star = new AnimatedSprite(Assets.iconAtlas.createSprites("star"), 0.07f);
        star.setOneShot(true);
        // Place above the panda's head
        star.setY(getY() + getHeight() - 20);
        // Centred on the panda and nudged 10 units right.
        star.setX(getX() + getWidth()/2 - star.getWidth()/2 + 10);
        game.getCurrentLevel().addActor(star);
        // removeStar stops this timer when the star leaves earlier through a dodge, roll or death.
        starTimer = new Timer();
        starTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                removeStar();
            }
        }, 1); // remove after 1 sec
    }

    public void removeStar() {
        if( star !=null ) {
            star.remove();
            star = null;
        }
        // Its timer goes with the star, so it cannot remove a later one.
        if( starTimer != null) starTimer.stop();
    }
}
