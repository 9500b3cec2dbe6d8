package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galravo.assets.Assets;
import com.galravo.services.PlatformServices.ActionCallback;
import com.galravo.services.PlatformServices.ResultCallback;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.PandaGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a scrolling list of player rows, one per user id with picture, name and score, and
 * receives ranked results back through populateRows.
 */
public class Leaderboard extends Group implements ResultCallback {
	private int level;
	private int index;

	private Table table;
	
	@SuppressWarnings("unused")
	private FacebookButton button;

	public Leaderboard(int level, int index) {
		this.level = level;
		this.index = index;
	}

	/** Display the leaderboard */
	public void showLeaderboard(boolean showFacebook, ActionCallback callback) {
		table = new Table();
		table.setHeight(getHeight());
		table.top();
		
		ScrollPane pane = new ScrollPane(table);

		Table t = new Table();
		t.setFillParent(true);
		t.add(pane).expand().fill();
		addActor(t);

		button = null;

		// When logged in to Facebook no rows are added here; rows only appear when populateRows is
		// called back.
		if (!ScreenManager.getInstance().getGame().isFacebookLoggedIn()) {
			List<String> friendsList = new ArrayList<String>();
			List<Integer> friendsScore = new ArrayList<Integer>();

			// Guest mode. Show local best score
			friendsList.add("Guest");
			// The guest row shows the stored best score for this mode, or 0 when none
			// was saved.
			friendsScore.add(PandaGame.prefs.getInt(
					level + "_Score", 0)
					);

			populateRows(friendsList, friendsScore);

			if (showFacebook) {
				// Only add the Facebook button when requested
				Group facebookGroup = new Group();

				button = new FacebookButton(
						Assets.dialogAtlas.findRegion("btn_facebook"), null, new ActionCallback() {
							@Override
							public void onComplete() {
								if (callback != null)
									callback.onComplete();
								
								// After a successful login the caller's callback runs first, then
								// the top ranks are requested.
								loadTopRanks();
							}
						});
				facebookGroup.addActor(button);
				button.setPosition(0, -34);

				// Append after all other rows
				table.add(facebookGroup).center().padLeft(0);
			}
		}

	}

	/** Display the leaderboard with the specified ranks */
	@Override
	public void populateRows(List<String> userIds, List<Integer> userScores) {
		int numPlayers, index;
		
		// Old rows are cleared first so each callback replaces the list instead of appending.
		table.clearChildren();
		// Populate the rows
		// If no ranks were given, display the local score
		
		String myUserId = PandaGame.prefs.getString("UserName");
		// An empty result gets one row for the local user and the local best score; the caller's
		// lists are changed in place.
		if (userIds.size() == 0) {
			userIds.add(myUserId);
			userScores
					.add(PandaGame.prefs
							.getInt(level + "_Score", 0));
		}
		
		// Convert CSV string to array
		String[] friendIds = (myUserId + "," + PandaGame.prefs.getString("ListFriend")).split(",", -1);
		String[] friendNames = (PandaGame.prefs.getString("FullName") + "##" + PandaGame.prefs.getString("ListFullName")).split("##", -1);

		numPlayers = userIds.size();
		
		// Populate rest of the list
		for (index = 0; index < numPlayers; index++) {
			// Lookup the friend's name
			String friendName = "Guest";
			for (int i = 0; i < friendIds.length; i++) {
				if (friendIds[i].equals(userIds.get(index))) {
					friendName = friendNames[i];
					break;
				}
			}
			
			Group g = new Group();
			g.setSize(100, 93);
			
			TextureActor2 bg = new TextureActor2(Assets.dialogAtlas.findRegion("fb_bg"));
			g.addActor(bg);
			
			FacebookPicture fbPicture = new FacebookPicture(userIds.get(index), Assets.dialogAtlas.findRegion("fb_user"),
					44, 36);
			fbPicture.setPosition(25, 46);
			g.addActor(fbPicture);
			
			TextLabel score = new TextLabel(String.valueOf(userScores.get(index)),
					PandaGame.assetManager.get("fonts/fb_score.fnt",
						BitmapFont.class),
						TextLabel.Align.Center);
			score.setPosition(47, 11);
			g.addActor(score);
			
			// Truncate friendname if 10 characters or longer
			if (friendName.length() >= 10)
				friendName = friendName.substring(0, 9) + "...";
			
			BitmapFont font = PandaGame.assetManager.get("fonts/fb_username.fnt",
					BitmapFont.class);
			TextLabel tName = new TextLabel(friendName, font, TextLabel.Align.Center);
			tName.setPosition(47, 29);
			g.addActor(tName);
			
			table.add(g);
		}
	}
	
	/** Load the top ranks for this leaderboard */
	public void loadTopRanks() {
		ScreenManager
			.getInstance()
			.getGame()
			.loadTopRankers(level, index, this);
	}
}
