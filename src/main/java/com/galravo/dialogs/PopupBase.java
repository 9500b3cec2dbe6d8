/*
 * Base for the dialogs. It waits until the group has a parent, then on its first act builds a
 * full-size blurred backdrop and a hidden content group and slides the content in. The state moves
 * from None to Init, and becomes Active once the slide-in completes. Subclasses override
 * buildLayout and activate.
 */
package com.galravo.dialogs;

import com.galravo.actors.TextureActor2;
import com.galravo.assets.ActorTransitions;
import com.galravo.assets.Assets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

public class PopupBase extends Group {
	
	enum PopupState {
		None,
		Init,
		Active,
		IncreasePoint,
		Out,
	}
	
	protected Group content;
	protected TextureActor2 background;
	protected PopupState state;
	
	public PopupBase () {
		state = PopupState.None;
	}
	
	protected void buildLayout () {
		// A blurry background
		background = new TextureActor2(Assets.dialogAtlas.findRegion("blur"));
		background.setPosition(0, 0);
		background.setSize(1150f, 760f);
		addActor(background);
		
		content = new Group();
		// This is the default offset, for example 190 on a 1150-wide stage. PauseDialog,
		// RateDialog and WinDialog each replace it later.
		content.setPosition(getStage().getWidth() - 960f, 100f);
		content.setVisible(false);
		addActor(content);
	}
	
    // Builds the layout and starts the intro on the first update
    @Override
    public void act(float dt) {
        super.act(dt);
        // The None check makes this run once, and buildLayout needs getStage.
        if (state == PopupState.None && hasParent()) {
        	state = PopupState.Init;
        	buildLayout();
        	startIntro();
        }
    }	

	protected void startIntro () {
    	ActorTransitions.slideIn(content, Actions.run(new Runnable() {
			@Override
			public void run() {
				activate();
			}}));		
	}
	
	protected void runAction (RunnableAction action) {
		ActorTransitions.slideOut(content, action);
	}
	
	protected void activate () {
		state = PopupState.Active;
	}

}
