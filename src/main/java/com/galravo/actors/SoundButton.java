package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;

public class SoundButton extends MenuButton {
	private TextureRegion soundOnRegion;
	private TextureRegion soundOffRegion;

	public SoundButton() {
		// The first icon follows the sound setting at creation time. Both regions are kept so the
		// icon can switch later.
		super(AudioManager.getInstance().isSoundOn() ?
						Assets.homeAtlas.a("btn_sound") :
						Assets.homeAtlas.a("btn_sound_off")
		);
		this.soundOnRegion = Assets.homeAtlas.a("btn_sound");
		this.soundOffRegion = Assets.homeAtlas.a("btn_sound_off");
		bindClick();
	}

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
		// The action runs once when added, not on each click, so this toggles sound at
		// construction and sets the matching icon.
		a(Actions.run(new Runnable() {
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
