/*
 * A menu button that toggles music on and off, showing the on or off texture that matches the
 * current AudioManager state. Both constructors pick the starting texture from that state and then
 * bind the same toggle action.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.galravo.assets.Assets;
import com.galravo.core.AudioManager;
import com.galravo.core.AudioManager.MusicScene;
import com.galravo.game.PandaGameStage;

public class MusicButton extends MenuButton {

	private TextureRegion onRegion;
	private TextureRegion offRegion;

	public MusicButton() {
		super(AudioManager.getInstance().isMusicOn() ? 
				Assets.homeAtlas.findRegion("btn_music") : 
				Assets.homeAtlas.findRegion("btn_music_off"));
		
		onRegion = Assets.homeAtlas.findRegion("btn_music");
		offRegion = Assets.homeAtlas.findRegion("btn_music_off");
		
		bindToggle();
	}

	public MusicButton(TextureRegion onRegion, TextureRegion offRegion) {
		super(AudioManager.getInstance().isMusicOn() ?
				onRegion : offRegion);
		
		this.onRegion = onRegion;
		this.offRegion = offRegion;
		
		bindToggle();
	}
	
	private void bindToggle() {
		setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				AudioManager.getInstance().toggleMusic();
				setTexture(AudioManager.getInstance().isMusicOn() ?
						onRegion : offRegion);

				// After toggling, the music is updated for the scene the button lives in: the play
				// scene on a game stage, and the menu scene on any other stage or when the button
				// has no stage.
				if (getStage() instanceof PandaGameStage)
					AudioManager
					.getInstance()
					.updateMusic(MusicScene.Play,
							AudioManager.getInstance().isMusicOn());
				else
					AudioManager
							.getInstance()
							.updateMusic(MusicScene.Menu,
									AudioManager.getInstance().isMusicOn());
			}
		}));
	}
}
