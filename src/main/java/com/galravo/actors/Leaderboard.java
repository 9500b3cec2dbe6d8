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
		table.f(F());
		table.q();
		
		ScrollPane pane = new ScrollPane(table);

		Table t = new Table();
		t.e(true);
		t.e(pane).a().b();
		c(t);

		button = null;

		// When logged in to Facebook no rows are added here; rows only appear when populateRows is
		// called back.
		if (!ScreenManager.getInstance().getGame().isFacebookLoggedIn()) {
			List<String> friendsList = new ArrayList<String>();
			List<Integer> friendsScore = new ArrayList<Integer>();

			// Guest mode. Show local best score
			friendsList.add("Guest");
			// The guest row shows the stored best score for this level and index, or 0 when none
			// was saved.
			friendsScore.add(PandaGame.prefs.b(
					level + "_Score" + index, 0)
					);

			populateRows(friendsList, friendsScore);

			if (showFacebook) {
				// Only add the Facebook button when requested
				Group facebookGroup = new Group();

				button = new FacebookButton(
						Assets.dialogAtlas.a("btn_facebook"), null, new ActionCallback() {
							@Override
							public void onComplete() {
								if (callback != null)
									callback.onComplete();
								
								// After a successful login the caller's callback runs first, then
								// the top ranks are requested.
								submitScore();
							}
						});
				facebookGroup.c(button);
				button.a(0, -34);

				// Append after all other rows
				table.e(facebookGroup).d().a(0);
			}
		}

	}

	/** Display the leaderboard with the specified ranks */
	@Override
	public void populateRows(List<String> userIds, List<Integer> userScores) {
		int numPlayers, index;
		
		// Old rows are cleared first so each callback replaces the list instead of appending.
		table.j();
		// Populate the rows
		// If no ranks were given, display the local score
		
		String myUserId = PandaGame.prefs.b("UserName");
		// An empty result gets one row for the local user and the local best score; the caller's
		// lists are changed in place.
		if (userIds.size() == 0) {
			userIds.add(myUserId);
			userScores
					.add(PandaGame.prefs
							.b(level + "_Score" + this.index, 0));
		}
		
		// Convert CSV string to array
		String[] friendIds = (myUserId + "," + PandaGame.prefs.b("ListFriend")).split(",", -1);
		String[] friendNames = (PandaGame.prefs.b("FullName") + "##" + PandaGame.prefs.b("ListFullName")).split("##", -1);

		numPlayers = userIds.size();
		
		// Populate rest of the list
		for (index = 0; index < numPlayers; index++) {
			if (userIds.get(index).equals(myUserId)) {
			}
			
			// Lookup the friend's name
			String friendName = "Guest";
			for (int i = 0; i < friendIds.length; i++) {
				if (friendIds[i].equals(userIds.get(index))) {
					friendName = friendNames[i];
					break;
				}
			}
			
			Group g = new Group();
			g.d(100, 93);
			
			TextureActor2 bg = new TextureActor2(Assets.dialogAtlas.a("fb_bg"));
			g.c(bg);
			
			FacebookPicture fbPicture = new FacebookPicture(userIds.get(index), Assets.dialogAtlas.a("fb_user"),
					44, 36);
			fbPicture.a(25, 46);
			g.c(fbPicture);
			
			TextLabel score = new TextLabel("" + String.valueOf(userScores.get(index)),
					PandaGame.assetManager.a("fonts/fb_score.fnt",
						BitmapFont.class),
						TextLabel.Align.Center);
			score.a(47, 11);
			g.c(score);
			
			// Truncate friendname if 10 characters or longer
			if (friendName.length() >= 10)
				friendName = friendName.substring(0, 9) + "...";
			
			BitmapFont font = PandaGame.assetManager.a("fonts/fb_username.fnt",
					BitmapFont.class);
			TextLabel tName = new TextLabel(friendName, font, TextLabel.Align.Center);
			tName.a(47, 29);
			g.c(tName);
			
			table.e(g);
		}
	}
	
	/** Load the top ranks for this leaderboard */
	public void submitScore() {
		ScreenManager
			.getInstance()
			.getGame()
			.loadTopRankers(level, index, this);
	}
}
