/*
 * Slide animations for a scene2d actor that assume a 960-unit-wide layout centred on the stage.
 * Both run the caller's onEnd action after the move, and both need the actor to already be on a
 * stage.
 */
package com.galravo.assets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class ActorTransitions {
    public static void slideIn(Actor actor, final RunnableAction onEnd) {
        // Starts one full stage width off the left edge, then moves to the centred layout x: on an
        // 1150-wide stage it ends at (1150 - 960) / 2 = 95 after 0.4 s.
        actor.setPosition(-actor.getStage().getWidth(), actor.getY());
        actor.setVisible(true);
        final float BASE_WIDTH = 960;
        actor.addAction(Actions.sequence(Actions.moveTo((actor.getStage().getWidth() - BASE_WIDTH) / 2, actor.getY(), 0.4f), onEnd));
    }

    public static void slideOut(Actor actor, final RunnableAction onEnd) {
        final float BASE_WIDTH = 960;
        // Moves right by 960 + 190 = 1150 from wherever the actor is, over 0.3 s.
        actor.addAction(Actions.sequence(Actions.moveBy(BASE_WIDTH + 190, 0, 0.3f), onEnd));
    }
}
