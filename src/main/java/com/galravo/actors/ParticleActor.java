/*
 * Wraps a libGDX ParticleEffect in a scene2d actor: the effect file is loaded with its images from
 * the given atlas, drawn wherever the actor is and stepped in act. When the effect finishes, the
 * actor takes itself off the stage and calls the optional listener once.
 */
package com.galravo.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.galravo.services.PlatformServices;

public class ParticleActor extends Actor {
    Vector2 position = new Vector2();
    ParticleEffect effect = new ParticleEffect();
    private PlatformServices.ActionCallback listener;
    public ParticleActor(String particleFile, TextureAtlas atlas) {
        effect.load(Gdx.files.internal(particleFile), atlas);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // Keep the effect at the actor's center; notify when complete
        position.set(getWidth()/2, getHeight()/2);
        localToStageCoordinates(position);
        effect.setPosition(position.x, position.y);
        effect.update(delta);
        if( effect.isComplete()) {
            remove();
            if( listener!=null) {
                listener.onComplete();
            }
            listener = null;
        }
    }
    /**
     * Restarts the emitters; needed to play again after completion, with a new listener since the
     * old one was cleared.
     */
    public void reset() {
        effect.start();
    }
    public void setListener(PlatformServices.ActionCallback listener) {
        this.listener = listener;
    }
}
