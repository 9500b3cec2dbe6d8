/*
 * Menu button drawn from one texture region that plays a click sound and a short press movement
 * before running its assigned task. setAction registers a click listener that calls pressAndRun.
 * The runnable is stored separately and reattached to the action on every press. handleTouch is a
 * separate hit test that flips the toggled flag.
 */
package com.galravo.actors;

import com.galravo.core.AudioManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MenuButton extends TextureActor {
	TextureRegion texture;
	private float originalWidth, originalHeight;
	private Runnable onClick;
	private AudioManager.SoundId clickSound = AudioManager.SoundId.CLICK_BUTTON;
	private SequenceAction pressAction = null;
	public boolean toggled = false;
	
	public MenuButton (TextureRegion tile) {
		 super(tile);
		 texture = tile;
		 setTouchable(Touchable.enabled);
		 
		// Save width and height for click animation effect changes.
		originalWidth = getWidth();
		originalHeight = getHeight();
	}
	
	public void setTexture(TextureRegion tile) {
		this.region = tile;
	}
	
	public void setAction(RunnableAction run) {
		// Keeps the runnable so pressAndRun can put it back on the action before each run.
		onClick = run.getRunnable();
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				pressAndRun(run);
			}
		});
	}
	
	protected void pressAndRun (RunnableAction run) {
		AudioManager.getInstance().playSound(clickSound);
		// Stops any press still running and restores the size saved at construction.
		clearActions();
		setSize(originalWidth, originalHeight);
		// The button dips right by 15% of its width and down by 20% of its height, pauses 0.05 s,
		// comes back, and then the run action fires. A 200 by 100 button, for example, moves 30
		// right and 20 down.
		float deltaOneX = originalWidth * 0.15f;
		float deltaOneY = -originalHeight * 0.20f;
		float deltaOneDuration = 0.15f;
		float deltaTwoDuration = 0.05f;
		if (pressAction == null) {
			pressAction = Actions.sequence(
				Actions.moveBy(deltaOneX, deltaOneY, deltaOneDuration, Interpolation.sine),
				Actions.delay(deltaTwoDuration),
				Actions.moveBy(-deltaOneX, -deltaOneY, deltaOneDuration, Interpolation.sine),
				run);
		}
		else {
			pressAction.addAction(run);
		}
		run.setRunnable(onClick);
		addAction(pressAction);
		pressAction = null;
	}
	
	/**
	 * Closed-bounds test against the actor's own x, y, width and height, so callers must pass
	 * coordinates in that same space. A hit flips toggled and returns true.
	 */
	public boolean handleTouch(float screenX, float screenY) {
		boolean retval = false;
		if(screenX >= getX() && screenX <= getX() + getWidth() && screenY >= getY() && screenY <= getY() + getHeight()) {
			toggled = !toggled;
			retval = true;
		}
		return retval;
	}
}
