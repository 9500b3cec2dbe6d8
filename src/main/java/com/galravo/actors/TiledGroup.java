/*
 * Fills a given area with copies of one region laid in a grid of TextureActor2 children from the
 * bottom left, then clips drawing to the group's bounds.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledGroup extends Group {
    public TiledGroup(TextureRegion region, float wd, float ht) {
        float wdPart = region.getRegionWidth();
        float htPart = region.getRegionHeight();
        int x=(int)(wd/wdPart);
        int y=(int)(ht/htPart);

        // Counts round up, e.g. width 500 with 128-wide tiles gives 3, then 4 since 384 < 500;
        // clipping trims the overflow.
        if(x*wdPart<wd)x++;
        if(y*htPart<ht)y++;

        for(int i=0; i<y; i++)
            for(int q=0; q<x; q++) {
                TextureActor2 actor = new TextureActor2(region);
                actor.setPosition(q*wdPart, i*htPart);
                addActor(actor);
            }
        setSize(wd, ht);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushed first so sprites queued earlier are not cut by this clip.
        batch.flush();
        // Clip the tiles to the group's bounds
        clipBegin(getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
        clipEnd();
    }
}
