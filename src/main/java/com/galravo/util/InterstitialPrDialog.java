/*
 * Shows an exit interstitial promoting one app from the cached interstitial list, with exit, rate
 * and stay buttons, and reports whether it was shown. Entries whose links were already tapped or
 * point to this app are dropped through Helper.isPrLinkAvailable, and the tile's tap handler
 * increments that same per-link counter. When no entry can be used, a bundled image and fixed link
 * stand in. The method returns false when that link is spent and no banner is cached, and on a
 * coin flip when only the banner is available.
 */
package com.galravo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravo.pandaadventure.R;
import com.badlogic.gdx.math.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterstitialPrDialog
{
	private Activity parentActivity;
	/**
	 * Store query of the shown promotion, read by the tile's click handler at tap time.
	 */
	private String prLink = "";
	
	public InterstitialPrDialog(Activity activity)
	{
		this.parentActivity = activity;
	}
	
	public Boolean ShowDialogInterstitialExit()
	{
		final Dialog dialog = new Dialog(parentActivity,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_interstitial_exit);
		
		Helper.initSizeParam(parentActivity);
		List<View> ctrlList = new ArrayList<View>();
		
		ImageView imgPrGame = dialog.findViewById(R.id.imgPrGame);
		SharedPreferences sharedpreferences = parentActivity.getSharedPreferences("PrApps_PandaAdventure", Context.MODE_PRIVATE);
		String MYAPPS = sharedpreferences.getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "");
		
		File cacheDir = Helper.getCacheDir(parentActivity);
		if(!"".equals(MYAPPS))
		{
			try
			{
				String[] arrMyApp = MYAPPS.split("@__@");
				List<InternalPrEntity> entityList = new ArrayList<InternalPrEntity>();
				
				// Pairs each image URL with the store query after it. An odd-length list throws,
				// which leads to the bundled promotion.
				for(int i = 0; i < arrMyApp.length; i+=2)
				{
					if(Helper.isPrLinkAvailable(parentActivity, arrMyApp[i + 1]))
						entityList.add(new InternalPrEntity(arrMyApp[i], arrMyApp[i + 1]));
				}
				
				// Triples the first two candidates: A,B,C becomes A,A,A,B,B,B,C, so A and B each
				// get 3 of 7 draws and C gets 1.
				if(entityList.size() > 1)
				{
					entityList.add(1, entityList.get(1));
					entityList.add(1, entityList.get(1));
					
					entityList.add(0, entityList.get(0));
					entityList.add(0, entityList.get(0));
				}
				
				Random r = new Random(); 
			    // With no candidates, nextInt(0) throws, which also leads to the bundled fallback.
			    int rndInt = r.nextInt(entityList.size());
			    
				Bitmap b = Helper.getBitmapFromUrl(cacheDir, entityList.get(rndInt).bitmapUrl);
				prLink = entityList.get(rndInt).prLink;
				
				// A missing image replaces both the picture and the link, so the shown tile and
				// its target stay matched.
				if(b != null)
				{
					imgPrGame.setImageBitmap(b);
				}
				else
				{
					imgPrGame.setBackgroundResource(R.drawable.pr_cookie_star);
					prLink = "id=com.examplestudio.cookiestar";
				}
			}
			catch(Exception e)
			{
				imgPrGame.setBackgroundResource(R.drawable.pr_cookie_star);
				prLink = "id=com.examplestudio.cookiestar";
			}
		}
		else
		{
			imgPrGame.setBackgroundResource(R.drawable.pr_cookie_star);
			prLink = "id=com.examplestudio.cookiestar";
		}
		
		ctrlList.add(imgPrGame);
		imgPrGame.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap counter changes only with a network connection. A first tap stores 1,
				// and later taps add one. Any count above zero makes isPrLinkAvailable reject this
				// link afterwards.
				if(GameHelper.isHaveNetwork(parentActivity))
        		{
					SharedPreferences sharedpreferences = parentActivity.getSharedPreferences(prLink, Context.MODE_PRIVATE);
	    			int prCount = sharedpreferences.getInt(prLink, -1);
	    			if(prCount != -1)
	    				prCount++;
	    			else
	    				prCount = 1;
	    			
	    			SharedPreferences.Editor spe = sharedpreferences.edit();
					spe.putInt(prLink, prCount);
					spe.commit();
        		}
				// The store opens whether or not the tap was counted.
				Helper.gotoApp(parentActivity, prLink);
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		// Checked on the final link, so this also covers the bundled fallback.
		Boolean isLinkAvailable = Helper.isPrLinkAvailable(parentActivity, prLink);
		
		Bitmap asqBanner = Helper.getBitmapFromUrl(cacheDir, "http://promo.example/logo/pr_examplestudio.jpg");
		
		// If neither the link nor a cached banner is usable, this returns false. If only the
		// banner is usable, a coin flip decides between returning false and showing the banner
		// linked to the developer page. A usable link shows the chosen tile.
		if(!isLinkAvailable && asqBanner == null)
		{
			return false;
		}
		else if(isLinkAvailable || asqBanner != null)
		{
			if(!isLinkAvailable && asqBanner != null)
			{
				if(MathUtils.randomBoolean())
					return false;
				else
				{
					imgPrGame.setImageBitmap(asqBanner);
					// Replaces the counting handler, so banner taps are not counted.
					imgPrGame.setOnClickListener(new ImageView.OnClickListener() {
						@Override
						public void onClick(View v) {
							Helper.moreApp(parentActivity);
						}
					});
				}
			}
			Button btnYes = dialog.findViewById(R.id.btnYes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					parentActivity.finish();
				}
			});
			
			Button btnRateApp = dialog.findViewById(R.id.btnRateApp);
			btnRateApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Helper.gotoApp(parentActivity, "id=com.examplestudio.pandaadventure");
				}
			});
			
			Button btnNo = dialog.findViewById(R.id.btnNo);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			ctrlList.add(btnYes);
			ctrlList.add(btnNo);
			ctrlList.add(btnRateApp);
			
			LinearLayout lout = dialog.findViewById(R.id.containerPr);
			ViewGroup.LayoutParams layoutParams = lout.getLayoutParams();
			int defaultWidth = 640;
			int defaultHeight = 960;
			// Same 640x960 reference scaling as the confirm dialog, but applied here before show.
			float px = layoutParams.width * Helper.displayWidth / defaultWidth / Helper.displayScale;
			int width = (int) (px);

			px = layoutParams.height * Helper.displayHeight / defaultHeight / Helper.displayScale;
			int height = (int) (px);
			
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
			
			lout.setLayoutParams(layoutParam);
			
			Helper.resizeControls(ctrlList, parentActivity);
			
			dialog.show();
			
			// True tells the caller the dialog is on screen.
			return true;
		}
		else
			return false;
	}
}
