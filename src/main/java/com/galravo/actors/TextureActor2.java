/*
 * Draws one TextureRegion stretched to the actor's size, rotated about its origin and tinted by
 * the actor's colour.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextureActor2 extends Actor {
    protected TextureRegion region;

    public TextureActor2(TextureRegion region) {
        float w=0,h=0;
        // A null region gives size 0 and draw skips it.
        if(region!=null){w=region.getRegionWidth(); h=region.getRegionHeight();}
        setRegion(region,w,h);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Alpha is the smaller of actor and parent alpha, e.g. 0.8 and 0.5 give 0.5.
        batch.setColor(getColor().r, getColor().g, getColor().b, !(getColor().a > parentAlpha) ? getColor().a : parentAlpha);
        if (region != null) batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
    }

    public void setRegion(TextureRegion region, float w, float h) {
        this.region = region;
        super.setSize(w,h);
    }
}
