/*
 * A menu button that logs the player in or out of Facebook and, once logged in, reconciles the
 * stored best scores with the server. A click either starts a login with this button as the
 * listener, or logs out and restores the normal texture. After login, onFailed swaps the texture
 * and asks for server scores. onScores then uploads any higher local score and tells the optional
 * listener that it is done.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.galravo.services.PlatformServices.ActionCallback;
import com.galravo.services.PlatformServices.ScoreListener;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.PandaGame;

import java.util.ArrayList;

public class FacebookButton extends MenuButton implements ScoreListener {
	private TextureRegion selectedRegion;
	private TextureRegion normalRegion;
	private ActionCallback listener = null;

	public FacebookButton(
			TextureRegion normalRegion,
			TextureRegion selectedRegion,
			ActionCallback listener) {
		super(normalRegion);
		
		this.selectedRegion = selectedRegion;
		this.normalRegion = normalRegion;
		this.listener = listener;		
		
		setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (!ScreenManager.getInstance().getGame().isFacebookLoggedIn()) {
					ScreenManager.getInstance().getGame().loginWithFacebook(FacebookButton.this);
				}
				else {
					ScreenManager.getInstance().getGame().logOutFacebook();
					setTexture(FacebookButton.this.normalRegion);
				}
			}
		}));
	}

	@Override
	public void onFailed() {
		// Acts only if the login actually succeeded; when no selected texture was given, the
		// button is hidden instead of retextured.
		if (ScreenManager.getInstance().getGame().isFacebookLoggedIn()) {
			if (selectedRegion != null) {
				setTexture(selectedRegion);
			}
			else {
				setVisible(false);
			}
			
			ScreenManager.getInstance().getGame().syncScoresFromServer(this);
		}
	}

	@Override	
	public void onScores(ArrayList<ArrayList<Integer>> scores) {
		
		// Expects at least four score lists, each with a first element, for modes 0 to 3. A server
		// score of 120 against a stored 150 for mode 2 uploads 150, while equal scores upload
		// nothing.
		for (int i = 0; i < 4; i++)
		{
			
			// Submit scores to server if local score is higher
			if (scores.get(i).get(0) < PandaGame.prefs.getInt(
			        i + "_Score", 0)) {
				ScreenManager.getInstance().getGame().saveScore(PandaGame.prefs.getInt(
						i + "_Score", 0), i, null);
			}
		}
		
		if (listener != null)
			listener.onComplete();
	}
}
