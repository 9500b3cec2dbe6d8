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
    private ActionCallback callback;
    
    public RateDialog(ActionCallback callback) {
    	this.callback = callback;
        ScreenManager.getInstance().getGame()
                .trackScreen("Dialog_RateDlg");
    }
	
	@Override
	protected void buildLayout() {

		super.buildLayout();
		
		TiledGroup bg = new TiledGroup(Assets.dialogAtlas.a("dialog_bg"),
				500, 397);
		// The 500-wide background is centred in the 960 design width: (960 - 500) / 2 = 230.
		bg.a((960f - bg.E()) / 2, 121);
		content.c(bg);

		// Align top-left edge
		TextureActor2 dialogBg = new TextureActor2(Assets.dialogAtlas.a("dialog_edge"));
		dialogBg.a(bg.C(), bg.D());
		content.c(dialogBg);

		// Align top-right edge
		dialogBg = new TextureActor2(Assets.dialogAtlas.a("dialog_edge"));
		// The right edge piece is aligned to the right side of the background, then shifted 3
		// units outward.
		dialogBg.a(bg.C() + bg.E() - dialogBg.E() + 3,
				bg.D());
		content.c(dialogBg);

		TextureActor2 ttl = new TextureActor2(Assets.dialogAtlas.a("txt_rate_game"));
		ttl.a(bg.C() + (bg.E() - ttl.E()) / 2,
				bg.D() + bg.F() - 100);
		content.c(ttl);

		font = PandaGame.assetManager.a("fonts/mission.fnt",
				BitmapFont.class);
		// The font comes from the shared asset manager, so this 0.87 scale affects every user of
		// that font. Both buttons set it back to 1 when they close.
		font.k().a(0.87f);
		
		float msgy = bg.D() + bg.F() - 135;
		TextLabel line = new TextLabel("Like Panda Adventure?",
				font);
		// Each message line is centred in the 960 width and placed 40 units below the one before
		// it.
		line.a((960f - line.E()) / 2,
				msgy);
		content.c(line);
		line = new TextLabel("Please rate us 5 star", font);
		line.a((960f - line.E()) / 2,
				msgy - 40);
		content.c(line);
		line = new TextLabel("and get Friendly Player",
				font);
		line.a((960f - line.E()) / 2,
				msgy - (40 * 2));
		content.c(line);
		line = new TextLabel("achievement.", font);
		line.a((960f - line.E()) / 2,
				msgy - (40 * 3));
		content.c(line);

		// Add button
		MenuButton btn = new MenuButton(Assets.dialogAtlas.a("btn_yes"));
		btn.a(bg.C() + 110, bg.D() + 45);
		content.c(btn);
		btn.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				
				// Both buttons close through runAction, so their work runs only after the
				// slide-out has finished.
				runAction(Actions.a(new Runnable() {

					@Override
					public void run() {
						r();
						
						font.k().a(1f);
						
						// The callback is optional; null is skipped.
						if (callback != null) {
			      			callback.onAction();
			            }

						ScreenManager.getInstance().getGame().trackEvent("RateDlg", "RateGame");

						ScreenManager.getInstance().getGame().rateApp();
					}
				}));
			}
		}));

		// Add button
		btn = new MenuButton(Assets.dialogAtlas.a("btn_no"));
		btn.a(bg.C() + bg.E() - btn.E() - 110,
				bg.D() + 45);
		content.c(btn);
		btn.a(Actions.a(new Runnable() {
			@Override
			public void run() {
				runAction(Actions.a(new Runnable() {
					@Override
					public void run() {
						r();
						
						font.k().a(1f);

						// Declining overwrites date_firstlaunch with the current time. This pushes
						// the next rate prompt from WinDialog back by a full day.
						PandaGame.prefs.a("date_firstlaunch", System.currentTimeMillis());
				        PandaGame.prefs.a();

						ScreenManager.getInstance().getGame().trackEvent("RateDlg", "NoteRate");
						
						if (callback != null) {
			      			callback.onAction();
			            }
					}
				}));
			}
		}));

        content.a(0, 0);
	}

}
