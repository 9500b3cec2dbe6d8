/*
 * Shows a rate prompt with a centred panel, four message lines and yes and no buttons. Each button
 * hands its work to runAction, which passes it with the content to ActorTransitions.slideOut. That
 * work removes the dialog, restores the shared font's scale and calls the optional callback. Yes
 * also asks the platform to rate the app. No stores the current time under date_firstlaunch, which
 * WinDialog compares against to wait a day before showing the prompt again.
 */
package com.galravo.dialogs;

import com.galravo.actors.MenuButton;
import com.galravo.actors.TextLabel;
import com.galravo.actors.TextureActor2;
import com.galravo.actors.TiledGroup;
import com.galravo.assets.Assets;
import com.galravo.core.ScreenManager;
import com.galravo.pandaadventure.PandaGame;
import com.galravo.services.PlatformServices.ActionCallback;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

@SuppressWarnings("unused")
public class RateDialog extends PopupBase {
	private BitmapFont font;
    /**
     * May be null; both buttons check it before calling onComplete.
     */
    private ActionCallback callback;
    
    /**
     * The screen is tracked when the dialog is constructed, before its layout is built on the
     * first act.
     */
    public RateDialog(ActionCallback callback) {
    	this.callback = callback;
        ScreenManager.getInstance().getGame()
                .trackScreen("Dialog_RateDlg");
    }
	
	@Override
	protected void buildLayout() {

		super.buildLayout();
		
		TiledGroup bg = new TiledGroup(Assets.dialogAtlas.findRegion("dialog_bg"),
				500, 397);
		// Centred in the 960-wide layout: (960 - 500) / 2 = 230, so the panel spans 230 to 730
		// across and 121 to 518 up.
		bg.setPosition((960f - bg.getWidth()) / 2, 121);
		content.addActor(bg);

		// Align top-left edge
		TextureActor2 dialogBg = new TextureActor2(Assets.dialogAtlas.findRegion("dialog_edge"));
		dialogBg.setPosition(bg.getX(), bg.getY());
		content.addActor(dialogBg);

		// Align top-right edge
		dialogBg = new TextureActor2(Assets.dialogAtlas.findRegion("dialog_edge"));
		// The right edge piece reaches 3 units past the panel's right side.
		dialogBg.setPosition(bg.getX() + bg.getWidth() - dialogBg.getWidth() + 3,
				bg.getY());
		content.addActor(dialogBg);

		TextureActor2 ttl = new TextureActor2(Assets.dialogAtlas.findRegion("txt_rate_game"));
		ttl.setPosition(bg.getX() + (bg.getWidth() - ttl.getWidth()) / 2,
				bg.getY() + bg.getHeight() - 100);
		content.addActor(ttl);

		font = PandaGame.assetManager.get("fonts/mission.fnt",
				BitmapFont.class);
		// The font comes from the shared asset manager, so this scale also affects every other
		// user of it until a button sets it back to 1.
		font.getData().setScale(0.87f);
		
		// The first line starts 135 below the panel top and each following line steps down 40,
		// giving 383, 343, 303 and 263.
		float msgy = bg.getY() + bg.getHeight() - 135;
		TextLabel line = new TextLabel("Like Panda Adventure?",
				font);
		line.setPosition((960f - line.getWidth()) / 2,
				msgy);
		content.addActor(line);
		line = new TextLabel("Please rate us 5 star", font);
		line.setPosition((960f - line.getWidth()) / 2,
				msgy - 40);
		content.addActor(line);
		line = new TextLabel("and get Friendly Player",
				font);
		line.setPosition((960f - line.getWidth()) / 2,
				msgy - (40 * 2));
		content.addActor(line);
		line = new TextLabel("achievement.", font);
		line.setPosition((960f - line.getWidth()) / 2,
				msgy - (40 * 3));
		content.addActor(line);

		// Add button
		MenuButton btn = new MenuButton(Assets.dialogAtlas.findRegion("btn_yes"));
		btn.setPosition(bg.getX() + 110, bg.getY() + 45);
		content.addActor(btn);
		btn.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				
				runAction(Actions.run(new Runnable() {

					@Override
					public void run() {
						remove();
						
						font.getData().setScale(1f);
						
						if (callback != null) {
			      			callback.onComplete();
			            }

						ScreenManager.getInstance().getGame().trackEvent("RateDlg", "RateGame");

						ScreenManager.getInstance().getGame().rateApp();
					}
				}));
			}
		}));

		// Add button
		btn = new MenuButton(Assets.dialogAtlas.findRegion("btn_no"));
		btn.setPosition(bg.getX() + bg.getWidth() - btn.getWidth() - 110,
				bg.getY() + 45);
		content.addActor(btn);
		btn.setAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				runAction(Actions.run(new Runnable() {
					@Override
					public void run() {
						remove();
						
						font.getData().setScale(1f);

						// Restarts the one-day wait that WinDialog checks before showing this
						// dialog again.
						PandaGame.prefs.putLong("date_firstlaunch", System.currentTimeMillis());
				        PandaGame.prefs.flush();

						ScreenManager.getInstance().getGame().trackEvent("RateDlg", "NoteRate");
						
						if (callback != null) {
			      			callback.onComplete();
			            }
					}
				}));
			}
		}));

        content.setPosition(0, 0);
	}

}
