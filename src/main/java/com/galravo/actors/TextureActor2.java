package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureActor2 extends Actor {
    protected TextureRegion region;

    public TextureActor2(TextureRegion region) {
        float w=0,h=0;
        // A null region gives a zero-size actor that draws nothing.
        if(region!=null){w=region.r(); h=region.s();}
        setRegion(region,w,h);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Keeps the actor's tint and uses the smaller of the two alphas.
        batch.setColor(N().H, N().I, N().J, !(N().K > parentAlpha) ? N().K : parentAlpha);
        if (region != null) batch.draw(region, C(), D(), I(), J(), E(), F(), 1, 1, M());
    }

    public void setRegion(TextureRegion region, float w, float h) {
        this.region = region;
        super.d(w,h);
    }
}
