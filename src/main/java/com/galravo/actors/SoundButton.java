/*
 * A MenuButton showing the sound-on or sound-off icon that matches AudioManager's current state,
 * toggling sound and swapping the icon on each tap. The no-argument constructor takes both icons
 * from the home atlas, the other from the caller.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;

public class SoundButton extends MenuButton {
	private TextureRegion soundOnRegion;
	private TextureRegion soundOffRegion;

	public SoundButton() {
		super(AudioManager.getInstance().isSoundOn() ?
						Assets.homeAtlas.findRegion("btn_sound") :
						Assets.homeAtlas.findRegion("btn_sound_off")
		);
		this.soundOnRegion = Assets.homeAtlas.findRegion("btn_sound");
		this.soundOffRegion = Assets.homeAtlas.findRegion("btn_sound_off");
		bindClick();
	}

	/**
	 * Both regions are kept so the tap handler can swap between them later.
	 */
	public SoundButton(TextureRegion soundOnRegion, TextureRegion soundOffRegion) {
		super(
						AudioManager.getInstance().isSoundOn() ?
										soundOnRegion : soundOffRegion
		);
		this.soundOnRegion = soundOnRegion;
		this.soundOffRegion = soundOffRegion;
		bindClick();
	}
	private void bindClick() {
		// The handler runs on each tap: it toggles sound and sets the matching icon.
		setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().toggleSound();
				setTexture(
								AudioManager.getInstance().isSoundOn() ?
												soundOnRegion : soundOffRegion
				);
			}
		}));
	}
}
