package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

import com.galravo.assets.MathUtil;
import com.galravo.core.AudioManager;
import com.galravo.core.ScreenManager;
import com.galravo.game.BaseGameStage;
import com.galravo.pandaadventure.PandaGame;

import java.util.ArrayList;

public class Monster extends Actor {
    PandaGame game = ScreenManager.getInstance().getGame();
    boolean started = false;
    // Collision tracking
    boolean hitPlayer = false;
    boolean landed = false;
    boolean collided = false;
    boolean passed = false;
    boolean paused = false;
    boolean scored = false;
    public boolean counts = true;
    public Behavior behavior = Behavior.Static;
    // Animation
    float frameDuration = 0.07f;               // Duration of each frame
    protected float stateTime = 0f;    // Accumulates time for animation
    float angle = 0f;
    // Hit box offsets
    public float hitLeft = 0f;
    public float hitTop = 0f;
    public float hitRight = 0f;
    /** Monster types */
    public enum EnemyType {
        ConOng2, // Con ong
        HonDa,   // Hòn đá
        NoiLua,  // Núi lửa
        HangRao, // Hàng rào
        ConOng1,// Con ong
        HoChong,   // Chông
        SuTu,    // Sư tử
        ConCop,  // Cọp
        DaiBang, // Đại bàng
        ConRong, // Rồng
        ThienThan, // Thiên thần
        OngGiaNoel, // Ông già Noel
        ConChim, // Con chim
        ConKet, // Con két
        ConKhi, // Con khỉ
        NguoiRung // Người rừng
    }
    public String label = "";
    boolean dead = false;
    public EnemyType kind = null;
    boolean waiting = true;
    /** Creates a monster from its animation frames, speed and behavior */
    public Monster(Array<Sprite> frames, float speed, Behavior behavior) {
        this.frames = frames;
        this.speed = speed;
        this.behavior = behavior;
        currentFrame = this.frames.get(0);
        animation = new Animation<Sprite>(frameDuration, this.frames);
        animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
        baseSpeed = speed;
        initialSpeed = speed;
        // set size to frame 0
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
        // Set origin for rotation
        if( this.behavior == Behavior.Rotation) {
            setOrigin(getWidth() / 2, getHeight() / 2);
        }
    }
    /** Set Frame duration */
    public void setFrameDuration(float duration) {
        frameDuration = duration;
        animation.setFrameDuration(frameDuration);
    }
    @Override
    public void act(float delta) {
        if (game.getCurrentLevel().state != BaseGameStage.GameState.Playing) {
            return;
        }
        // Do nothing while the panda is dying
        if (game.getCurrentLevel().panda.state == Panda.PandaState.Die) {
            return;
        }
        super.act(delta);
        stateTime += delta;
        currentFrame = animation.getKeyFrame(stateTime, true);
        // Start moving in from the right
        if( !started && (behavior == Behavior.Static || behavior == Behavior.Fly || behavior==Behavior.Rotation)) {
            flyIn();
            started = true;
            if( behavior==Behavior.Rotation) {
                spin();
            }
        }
        else if( !started && (behavior==Behavior.WalkOnLand)) { // Start on land
            startOnLand();
            started = true;
            landed = true;
        }
        // Check if off-screen to the left
        if (getX() <= -getWidth()) {
            clearActions();
            remove();
            if( game.getCurrentLevel().obstacles.contains(this)) game.getCurrentLevel().obstacles.remove(this);
        }
        else if( getY() <= -getHeight()) { // Check if off-screen below
            clearActions();
            if( game.getCurrentLevel().obstacles.contains(this)) game.getCurrentLevel().obstacles.remove(this);
            remove();
        }
        else {
            // Runs every frame. With no ground tile under it, the monster walks off downward.
            if( behavior==Behavior.WalkOnLand) attachToPlatform(); // Always attach to platform
            if( !passed){
                // Score once the panda has passed this obstacle
                if( game.getCurrentLevel().panda.getRightEdge() > getX() + getWidth()){
                    passed = true;
                    if( !scored && counts) {
                        game.getCurrentLevel().addObstacles(1);
                    }
                }
            }
            // Play the creature's sound on approach
            if( getX() <= game.getCurrentLevel().getWidth() && waiting && counts) {
                playEffect();
                waiting = false;
            }
        }
    }

    private void spin() {
        SequenceAction spinAction = new SequenceAction();
        // Queues 36 steps of 10 degrees each, 0.5 s apiece, repeated forever. angle keeps its
        // value, so a second call adds no steps.
        while (angle<360) {
            angle += 10;
            spinAction.addAction(Actions.rotateTo(angle, 0.5f));
        }
        addAction(Actions.forever(spinAction));
    }

    /** Fly in from the right side */
    private void flyIn() {
        clearActions();
        float spd =  baseSpeed;
        // Duration grows with the distance to travel: at baseSpeed 1 and x + width = 640, the move
        // takes 2 s.
        spd *= (getX() + getWidth())*0.003125f; // Duration grows with distance (1/320 per unit)
        addAction(Actions.moveTo( -2*getWidth(), getY(), spd));
    }

    /** Start on land at reduced speed */
    private void startOnLand() {
        clearActions();
        landed = true;
        // Takes 30% off the current speed each time it runs, so repeated calls slow the monster
        // further.
        speed *= 0.7f;
        flyIn();
    }

    /** Start walking, turn to path */
    private void startWalking() {
        clearActions();
        landed = false;
        float dwn = getY();
        float fwd = getX();
        float tm = 0;
        Vector2 pos = new Vector2(getX(), getY());
        if( behavior==Behavior.WalkOnLand) {
            // Step down and to the left until below the screen
            SequenceAction seq = new SequenceAction();
            // Each step moves one width left and one height down until the monster is two heights
            // below y = 0. A height of 0 would never end this loop.
            while ( dwn > (-2*getWidth()) ) {
                dwn -= getHeight();
                fwd -= getWidth();
                Vector2 end = new Vector2(fwd, dwn);
                float dist = MathUtil.distance(pos, end);
                // 1/320 s per unit of path length, scaled by speed. A 160-unit step at speed 1
                // takes 0.5 s.
                tm = dist * 0.003125f;
                seq.addAction(Actions.moveTo(end.x, end.y, tm * speed));
                pos = end;
            }
            addAction(seq);
        }
        else if( behavior==Behavior.Fly) {
            float dst = (dwn + getHeight());
            float spd = dst * 0.003125f;
            addAction(Actions.moveTo( getX() - 2*getWidth(), -getHeight(), spd * speed));
        }
    }

    Array<Sprite> frames;
    float speed;
    protected Sprite currentFrame;
    protected Animation<Sprite> animation;

    float baseSpeed; // Base fly speed
    float initialSpeed; // Initial speed
    public enum Behavior { // Define behavior
        Static, Fly, WalkOnLand, Rotation
    }

    /**
     * Check if panda went into the hit area
     */
    public boolean checkCollision() {
        boolean collision = false;
        Panda panda = game.getCurrentLevel().panda;
        // At most one hit per monster. Once collided, later overlaps are ignored.
        if( collided) {
            return collision;
        }
        // Check collision with panda
        Rectangle hitArea = new Rectangle();
        // The hit box is the actor's bounds shrunk by hitLeft and hitRight at the sides and by
        // hitTop at the top. The bottom edge is not trimmed.
        hitArea.setWidth(getWidth() - (hitLeft + hitRight));
        hitArea.setHeight(getHeight() - hitTop);
        hitArea.setX(getX() + hitLeft);
        hitArea.setY(getY());
        Rectangle pandaBox = new Rectangle();
        pandaBox.setWidth(80);
        // A ducking panda has a 60-high box instead of 100, so low-flying monsters pass over it.
        // The box is always 80 wide.
        if( panda.state == Panda.PandaState.Dodge) {
            pandaBox.setHeight(60);
        }
        else {
            pandaBox.setHeight(100);
        }
        pandaBox.setX(panda.getX() );
        pandaBox.setY(panda.getY());
        if( Intersector.overlaps(pandaBox, hitArea)) {
            // Rotating monsters hit on any overlap, without the front-edge test used below.
            if( behavior == Behavior.Rotation) { // always a hit
                collision = true;
                collided = true;
                scored = true;
                game.getCurrentLevel().onLifeLost();
                game.getCurrentLevel().panda.starRequested = true;
                // Play sound
                if (game.getCurrentLevel().lives > 0) {
                    AudioManager.getInstance().playSound(AudioManager.SoundId.PANDA_LOST_LIFE);
                }
                return true;
            }
            // No hit when the obstacle ends before the panda's front part
            if (getX() + getWidth() < panda.getX() + 80) {
                return collision;
            }
            collision = true;
            collided = true;
            scored = true;
            game.getCurrentLevel().onLifeLost();
            game.getCurrentLevel().panda.starRequested = true;
            // Play sound
            if (game.getCurrentLevel().lives > 0) {
                AudioManager.getInstance().playSound(AudioManager.SoundId.PANDA_LOST_LIFE);
            }
        }
        return collision;
    }

    /** Attach to the top surface of ground tile stage */
    protected void attachToPlatform() {
        // After a hit, the monster stops following ground tiles.
        if( collided  ) {
            return;
        }
        // Check collision with ground tiles
        ArrayList<Obstacle2> copy = new ArrayList<Obstacle2>(game.getCurrentLevel().groundTiles);
        for (int i = copy.size()-1; i >= 0; i--) {
            Obstacle2 obs = copy.get(i);
                if (obs.collidesWith(this)) {
                    // If not landed, yet
                    if( !landed) {
                        // position on top of ground (y + height)
                        float dist = obs.getY();
                        // Sits 10 units into the tile's top surface, then restarts the leftward
                        // move from the new height.
                        setY(obs.getHeight() + dist - 10);
                        clearActions();
                        landed = true;
                        flyIn();
                    }
                    return;
                }
        }
        // No ground below: walk off, landed = false
        startWalking();
    }

    protected void playEffect() {
        if (kind == EnemyType.ConOng2 || kind == EnemyType.ConOng1) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_BEE);
        } else if (kind == EnemyType.ConChim || kind == EnemyType.ConKet) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_BIRD);
        } else if (kind == EnemyType.DaiBang) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_EAGLE);
        } else if (kind == EnemyType.SuTu) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_LION);
        } else if (kind == EnemyType.ConCop) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_TIGER);
        } else if (kind == EnemyType.ConKhi) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_MONKEY);
        } else if (kind == EnemyType.NguoiRung) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_TARZAN);
        } else if (kind == EnemyType.OngGiaNoel) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_SANTA);
        } else if (kind == EnemyType.ThienThan) {
            AudioManager.getInstance().playSound(AudioManager.SoundId.EFFECT_ANGLE);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Uses the smaller of the actor alpha and the parent alpha.
        currentFrame.setAlpha(!(getColor().a > parentAlpha) ? getColor().a : parentAlpha);
        // The frame turns with the actor, as a spin sets it.
        currentFrame.setRotation(getRotation());
        currentFrame.draw(batch);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Keep all frames at the actor's position
        for (Sprite sprite : frames) {
            sprite.setPosition(getX(), getY());
        }
    }
}
