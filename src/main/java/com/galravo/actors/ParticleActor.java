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
        effect.load(Gdx.e.b(particleFile), atlas);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
    @Override
    public void a(float delta) {
        super.a(delta);
        // Keep the effect at the actor's center; notify when complete
        position.a(E()/2, F()/2);
        b(position);
        effect.a(position.d, position.e);
        effect.a(delta);
        // When the effect ends, the actor removes itself and calls the listener once. The listener
        // is then cleared, so it never fires twice.
        if( effect.d()) {
            r();
            if( listener!=null) {
                listener.onComplete();
            }
            listener = null;
        }
    }
    public void reset() {
        effect.a();
    }
    public void setListener(PlatformServices.ActionCallback listener) {
        this.listener = listener;
    }
}
