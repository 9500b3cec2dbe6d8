package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Actor that draws one sprite from an animation; frame 0 sets the initial size.
 */
public class AnimatedSprite extends Actor {
	protected float 			stateTime = 0;
    protected boolean 			looping = true;
    protected boolean 			finished = false;
    protected float 			frameDuration = 0.07f;
    protected Array<Sprite> 	frames;
    protected Sprite 			currentFrame;
    protected Animation<Sprite> animation;
    

    /** 
     * Constructor, creates an AnimatedSprite from a list of Sprites.
     * @param frames: list of Sprites
     */
    public AnimatedSprite(Array<Sprite> frames) {
        this.frames = frames;
        this.currentFrame = frames.get(0);
        // This constructor uses the field default of 0.07 rather than any given duration.
        this.animation = new Animation<Sprite>(frameDuration, frames);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }
    
    /**
     * Constructor, creates an AnimatedSprite from a list of Sprites.
     * @param frames: list of Sprites
     * @param frameDuration: duration at which the frames should be cycled through
     */
    public AnimatedSprite(Array<Sprite> frames, float frameDuration) {
        this.frames = frames;
        this.currentFrame = frames.get(0);
        // The frameDuration field is left at 0.07 here, though the animation uses the passed
        // value.
        this.animation = new Animation<Sprite>(frameDuration, frames);
        super.setSize(currentFrame.getWidth(), currentFrame.getHeight());
    }
    
    /** 
     * Per-frame update from the Actor class. We increment our state time
     * and cycle through the animation frames.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if(looping) {
            stateTime += delta;
            // The state time only advances while looping is on, so pausing freezes the current
            // frame.
            currentFrame = animation.getKeyFrame(stateTime, true);
        }
        
        if(finished) {
        	// A one-shot sprite removes itself once a NORMAL-mode animation has run out; looping
        	// modes never end.
        	if((animation.getPlayMode() == Animation.PlayMode.NORMAL) && animation.isAnimationFinished(stateTime)) {
        		clearActions();
        		remove();
        	}
        }
    }
    
    /**
     * For drawing we give the current frame the smaller of the actor's
     * alpha and the parent alpha, then draw it to our batch.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        this.currentFrame.setAlpha((getColor().a > parentAlpha) ? parentAlpha : getColor().a);
        currentFrame.draw(batch);
    }
    
    /**
     * Sets the frame duration time.
     * @param duration: how long each frame is supposed to last
     */
    public void setFrameDuration(float duration) {
    	frameDuration = duration;
    	// The animation is updated too; changing only the field would not affect playback.
    	animation.setFrameDuration(frameDuration);
    }
    
    /**
     * Set the play mode to ping pong
     */
    public void startPingPong() {
    	animation.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
    }
    
    public void setOneShot(boolean finished) {
        this.finished = finished;
	}
    
    public void setAnimating(boolean looping) {
        this.looping = looping;
	}
    
    // Keeps every frame at the actor's position.
    @Override
    protected void positionChanged() {
    	super.positionChanged();
    	for(Sprite texturemap : frames) {
    		texturemap.setPosition(getX(), getY());
    	}
    }
    
    @Override
    public void setPosition(float xPos, float yPos) {
        super.setPosition(xPos, yPos);
        // Every frame is moved, not just the current one, so switching frames keeps the position.
        for(Sprite texturemap : frames) {
        	texturemap.setPosition(xPos, yPos);
    	}
    }
}
