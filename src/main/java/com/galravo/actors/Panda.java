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
    float frameDuration = 0.07f;
    float dodgeDuration = 1f;
    StarEffect star = null;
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
    protected Animation animation;
    public PandaState state; // current state
    protected boolean introDone;
    protected Action currentAction; // hold current action
    // Timers
    Timer dodgeTimer;
    Timer starTimer;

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
        // Size follows the current frame set, and the origin is centred so rotation pivots about
        // the middle.
        e(idleFrames[0].r());
        f(idleFrames[0].s());
        f(E()/2, F()/2);
        state = PandaState.None;
        this.dodgeDuration = dodgeDuration;
    }
    public void playEntrance() {
        t();
        introDone = false;
        animation = new Animation(0.02f, rollFrames);
        e(rollFrames[0].r());
        f(rollFrames[0].s());
        state = PandaState.Starting;
        float target = 250;
        f(E()/2, F()/2);

        // Input states stay blocked until the entrance jump ends. The callback then sets the level
        // to Playing and keeps a Help state if one was set during the intro.
        Action action = Actions.a(Actions.a(target, GameConstants.jumpForce, 1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                introDone = true;
                if( state!=PandaState.Help) state = PandaState.None;
                game.getCurrentLevel().state = BaseGameStage.GameState.Playing;
                animation = new Animation(frameDuration, idleFrames);
                e(idleFrames[0].r());
                f(idleFrames[0].s());
                animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            }
        }));
        a(action);
    }
    @Override
    public void a(float delta) {
        super.a(delta);
        // Update animation time
        animTime += delta;
        // Select frame based on state
        currentFrame = animation.getKeyFrame(animTime, true);
        if (currentFrame != null) {
            setDrawable(new TextureRegionDrawable(currentFrame));
        }
        // Being fully below the screen ends the game no matter the current state.
        if( D() + F() <= 0) { // Fell below the screen
            state = PandaState.Die;
            game.getCurrentLevel().state = BaseGameStage.GameState.GameOver;
        }
        O();
        // A star request stays pending until the panda returns to None, because showStar refuses
        // in any other state.
        if( starRequested) {
            showStar();
        }
        // Check if finished dying
        if( state == PandaState.Die ) {
            // When the last death frame shows, the panda switches to the fly-away sequence, which
            // keeps state Die.
            if( currentFrame != null && currentFrame == deathFrames[deathFrames.length-1]) {
                dieFlying();
            }
        }
    }

    protected float getScrollSpeed() {
        float initialSpeed = game.getCurrentLevel().getSpeedFactor();
        float spd = initialSpeed;
        // 10% faster than the level speed factor. At a factor of 2.0 this returns 2.2.
        spd += 0.1f * initialSpeed;
        return spd;
    }

    // Duck for dodgeDuration seconds
    public void dodge() {
        // Ducking is only possible from the plain running state. Rolling, falling and dying all
        // block it.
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
        e(dodgeFrames[0].r());
        f(dodgeFrames[0].s());
        dodgeTimer = new Timer();
        dodgeTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // back to normal
                if( state == PandaState.Dodge) {
                    t();
                    endDodge();
                }
                dodgeTimer.b();
                dodgeTimer.d();
            }
        }, dodgeDuration, 0);
    }

    // Roll up
    public void roll() {
        if (state == PandaState.FallDow) {
            return;
        } else if (state == PandaState.RollUp || state == PandaState.RollDown || state == PandaState.Die) {
            return;
        }
        // Stops any pending roll or death action so two move sequences never run at once.
        if (currentAction != null) b(currentAction);
        removeStar();
        state = PandaState.RollUp;
        d(D() + 15); // Adjust to correct stand position
        animation = new Animation(0.02f, rollFrames);
        e(rollFrames[0].r());
        f(rollFrames[0].s());
        // Create an action sequence - RollUp, come back down, ground readjust
        float tm = 0;
        float distance = GameConstants.baseSpeed;
        float offset = GameConstants.jumpForce;
        // Fall length is the height plus the peak y. The roll rises by baseSpeed, then drops back
        // to jumpForce.
        tm = F() + (D() + distance);
        currentAction = Actions.a(Actions.a(C(), D() + distance, distance * getScrollSpeed() * 0.003125f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        state = PandaState.RollDown;
                    }
                }),    // top reached, start coming down
                Actions.a(C(), offset, tm * getScrollSpeed() * 0.003125f),
                Actions.run(new Runnable() { // Switch to run state
                    @Override
                    public void run() {
                        // Only runs after resetToRun or endDodge has already set None. While the
                        // state is still RollDown it does nothing, so the caller has to leave the
                        // roll.
                        if (state == PandaState.None) {
                            animation = new Animation(frameDuration, idleFrames);
                            animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                            e(idleFrames[0].r());
                            f(idleFrames[0].s());
                            state = PandaState.None;
                        }
                    }
                })
        );
        a(currentAction);
    }

    public void endDodge() {
        if (state == PandaState.Dodge) {
            t();
            state = PandaState.None;
            animation = new Animation(frameDuration, idleFrames);
            animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            e(idleFrames[0].r());
            f(idleFrames[0].s());
        }
    }

    public void resetToRun() {
        if( state != PandaState.None) {
            t();
            state = PandaState.None;
            animation = new Animation(frameDuration, idleFrames);
            animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
            e(idleFrames[0].r());
            f(idleFrames[0].s());
        }
    }

    // Fall off the bottom of the screen
    public void fallDown() {
        float tmHeight = D() + F();
        state = PandaState.FallDow;
        a(Actions.a(C(), -F(), tmHeight * game.getCurrentLevel().getSpeedFactor() * 0.003125f));
    }
    /**
     * Trims fixed margins from the frame size. Frames under 110 wide give a negative width.
     */
    public float getCollisionWidth() {
        return E() - 110;
    }

    public float getCollisionHeight() {
        return  F() - 25;
    }

    public float getRightEdge() {
        return C() + 90;
    }

    public float getFootY() {
        // Net offset of +5 above the actor's y.
        return D()+ 15 - 10;
    }

    public void die() {
        if (currentAction != null) b(currentAction);
        removeStar();
        state = PandaState.Die;
        d(D());
        animation = new Animation(0.2f, deathFrames);
        e(deathFrames[0].r());
        f(deathFrames[0].s());
        AudioManager.getInstance().playSound(AudioManager.SoundId.PANDA_DIE);
        // Move down to the ground level
        float tm = 0f;
        // Falls to the jumpForce line at 1/320 s per unit. From y = 400 with jumpForce 80, that is
        // 1 s.
        float distance = (D() - GameConstants.jumpForce);
        tm = 1f * distance ;
        tm *= 0.003125f; // 1/320 per unit of distance
        a(Actions.a(C(), GameConstants.jumpForce, tm));
    }

    public void dieFlying() {
        if( currentAction!=null) {
            b(currentAction);
        }
        state = PandaState.Die;
        d(D());
        animation = new Animation(frameDuration, deathFlyFrames);
        animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        e(deathFlyFrames[0].r());
        f(deathFlyFrames[0].s());
        // Fly up out of the level, then end the game
        float tm = 0f;
        float dst = D();
        // Flies to one panda height above the level top. The time covers the distance plus one
        // extra height.
        float distance = game.getCurrentLevel().E() + F(); // level top plus panda height
        float newDst = distance - dst + F();
        tm = 1f * newDst ;
        tm *= 0.003125f; // 1/320 per unit of distance
        AudioManager.getInstance().playSound(AudioManager.SoundId.PANDA_DIE_FLY);
        currentAction = Actions.a(Actions.a(C(), game.getCurrentLevel().E()+F(), tm),
                Actions.run(new Runnable() { // When fly is done
                    @Override
                    public void run() {
                        // Resets the animation state only so it can be set back to Die. The stage
                        // then moves to GameOver.
                        resetToRun();
                        r();
                        state = PandaState.Die;
                        game.getCurrentLevel().state = BaseGameStage.GameState.GameOver;
                    }
                }));
        a(currentAction);
    }

    public void showStar() {
        if( state != PandaState.None) {
            return; // cancel
        }
        // Only one star at a time. The request flag is cleared only when a star is actually made.
        if( star != null) {
            return;
        }
        starRequested = false;
        star = new StarEffect(Assets.iconAtlas.d("star"), 0.07f);
        star.b(true);
        // Place above the panda's head
        star.d(D() + F() - 20);
        star.c(C() + E()/2 - star.E()/2 + 10);
        game.getCurrentLevel().b(star);
        starTimer = new Timer();
        starTimer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                removeStar();
            }
        }, 1, 1f); // remove after 1 sec
    }

    public void removeStar() {
        if( star !=null ) {
            star.r();
            star = null;
        }
    }
}
