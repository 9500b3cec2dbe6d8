/*
 * Prefetches promotion data and images in the background, then builds the exit-confirmation dialog
 * from them. initConfirmDialog picks the image cache directory and starts PhotosLoader, which
 * refreshes two SharedPreferences entries from the web service and fills the image cache.
 * ShowDialogConfirmExit later reads the first entry and the cached images to fill four game tiles.
 * cacheDir is assigned only in initConfirmDialog and read by both, so that call has to come first.
 * Both entries are split on "@__@"; even positions are image URLs and odd positions are store
 * queries.
 */
package com.galravo.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravo.pandaadventure.PikachuActivity;
import com.galravo.pandaadventure.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InternalPrDialog
{
	/**
	 * Preferences key for the interstitial list. InterstitialPrDialog reads the same key from the
	 * same preferences file.
	 */
	public static String PR_DATA_INTERSTITIAL = "PrInterstitial_PandaAdventure";
	private final String INTERSTITIAL_ID = "1000";
	
	private PikachuActivity parentActivity;
	private File cacheDir;
	/**
	 * Loop counter for the tiles, kept as a field. After the loop it is 4, so click handlers use
	 * each view's tag instead.
	 */
	private int indexImg = 0;
	
	public InternalPrDialog(PikachuActivity activity)
	{
		this.parentActivity = activity;
	}
	
	public void initConfirmDialog()
	{
		try
		{
			// Same directory choice as Helper.getCacheDir, so images prefetched here are found by
			// InterstitialPrDialog.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				cacheDir = new File(Environment.getExternalStorageDirectory(), "PandaAdventureCache");
			}
			else
			{
				cacheDir = parentActivity.getCacheDir();
			}
			if(!cacheDir.exists())
				cacheDir.mkdirs();
			
			PhotosLoader photoLoader = new PhotosLoader();
			// Priority 4 is one below Thread.NORM_PRIORITY.
			photoLoader.setPriority(4);
			if(photoLoader.getState() == Thread.State.NEW)
				photoLoader.start();
		}catch (Exception e) { }
	}
	
	class PhotosLoader extends Thread {
	    @Override
	    public void run() {
	    	try
    		{
	    		if(GameHelper.isHaveNetwork(parentActivity))
        		{	    		
	    			SharedPreferences sharedpreferences = parentActivity.getSharedPreferences("PrApps_PandaAdventure", Context.MODE_PRIVATE);
	    			String PR_DATA = sharedpreferences.getString("PrAppsData_PandaAdventure", "");
	    			
	    			Random r = new Random(); 
				    int rndInt = r.nextInt(5);
	    			// The tile list is refetched when empty, and otherwise on a one-in-five chance
	    			// (nextInt(5) == 0), so most runs reuse stored data.
	    			if("".equals(PR_DATA) || rndInt == 0)
	    			{
	    				// callInternalPr blocks this thread until the service answers, and its
	    				// result is stored as is.
	    				PR_DATA = WSConsumeHelper.callInternalPr(parentActivity, "32");
	    				SharedPreferences.Editor spe = sharedpreferences.edit();
	    				spe.putString("PrAppsData_PandaAdventure", PR_DATA);
	    				spe.commit();
	    			}
	    			String[] arrMyApp = PR_DATA.split("@__@");
        			// Fetches the four tile images at indexes 0, 2, 4 and 6. A list with fewer
        			// than 7 parts throws, and the outer catch ends the whole prefetch, including
        			// the later downloads.
        			for(int i = 0; i < 4; i++)
        			{
        				Helper.getBitmapFromUrl(cacheDir, arrMyApp[i * 2]);
        			}
	    			
	    			PR_DATA = sharedpreferences.getString(PR_DATA_INTERSTITIAL, "");
	    			// The interstitial list refreshes on a one-in-four chance instead.
	    			rndInt = r.nextInt(4);
	    			if("".equals(PR_DATA) || rndInt == 0)
	    			{
	    				PR_DATA = WSConsumeHelper.callInternalPr(parentActivity, INTERSTITIAL_ID);
	    				SharedPreferences.Editor spe = sharedpreferences.edit();
	    				spe.putString(PR_DATA_INTERSTITIAL, PR_DATA);
	    				spe.commit();
	    			}
	    			
	    			arrMyApp = PR_DATA.split("@__@");
        			// Eight images at even indexes 0 through 14, so this list needs at least 15
        			// parts.
        			for(int i = 0; i < 8; i++)
        			{
        				Helper.getBitmapFromUrl(cacheDir, arrMyApp[i * 2]);
        			}
        			
        			// Prefetches the fixed banner that InterstitialPrDialog can fall back to.
        			Helper.getBitmapFromUrl(cacheDir, "http://promo.example/logo/pr_examplestudio.jpg");
        		}
    		}
    		catch(Exception ex) { }
	    }
	}
	
	/**
	 * Builds and shows the exit dialog. Tiles use cached images; getBitmapFromUrl downloads on
	 * this thread if a file is missing. The container is resized after show.
	 */
	public void ShowDialogConfirmExit()
	{		
		final Dialog dialog = new Dialog(parentActivity,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_confirm_exit);
		LinearLayout pnlMoreApps = dialog.findViewById(R.id.pnlMoreApps);
		
		List<ImageView> imgGames = new ArrayList<ImageView>();
// The label lets an empty list skip the tile setup and leave the panel hidden.
btn_more: try
    	{
			SharedPreferences sharedpreferences = parentActivity.getSharedPreferences("PrApps_PandaAdventure", Context.MODE_PRIVATE);
			String PR_DATA = sharedpreferences.getString("PrAppsData_PandaAdventure", "");
			if("".equals(PR_DATA))
    		{
				pnlMoreApps.setVisibility(View.GONE);
    			break btn_more;
    		}
    		
    		String[] arrMyApp = PR_DATA.split("@__@");
    		
    		int[] game_res = new int[]{R.id.btnGame1, R.id.btnGame2,R.id.btnGame3,R.id.btnGame4};
    		for(indexImg = 0; indexImg < game_res.length; indexImg++)
    		{
    			ImageView imgPr = dialog.findViewById(game_res[indexImg]);
    			Bitmap b = Helper.getBitmapFromUrl(cacheDir, arrMyApp[indexImg * 2]);
    			imgPr.setImageBitmap(b);
    			// The tag holds the odd index of the tile's store query. For example, tile 2 shows
    			// the image at index 4 and links to index 5.
    			imgPr.setTag(indexImg * 2 + 1);// Get link
    			imgPr.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Tapping a tile opens its store page, closes the dialog, logs the event
    					// and finishes the activity.
    					Helper.gotoApp(parentActivity, arrMyApp[(int)imgPr.getTag()]);
    					dialog.dismiss();
    					parentActivity.trackEvent("Exit Dialog", "DownGame_"+arrMyApp[(int)imgPr.getTag()]);
    					parentActivity.finish();
    				}
    			});
    			
    			imgGames.add(imgPr);
    		}
    		pnlMoreApps.setVisibility(View.VISIBLE);
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    		// Any failure, such as a short list, hides the whole tile panel.
    		pnlMoreApps.setVisibility(View.GONE);
    	}
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		Button btnYes = dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parentActivity.finish();
			}
		});
		
		Button btnMoreApp = dialog.findViewById(R.id.btnMoreApp);
		btnMoreApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parentActivity.trackEvent("Exit Dialog", "MoreGame");
				Helper.moreApp(parentActivity);
			}
		});
		
		Button btnNo = dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		Helper.initSizeParam(parentActivity);
		List<View> ctrlList = new ArrayList<View>();
		ctrlList.add(btnYes);
		ctrlList.add(btnNo);
		ctrlList.add(btnMoreApp);
		
		for(ImageView imgView : imgGames)
		{
			ctrlList.add(imgView);
		}
		
		LinearLayout lout = dialog.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams layoutParams = lout.getLayoutParams();
		int defaultWidth = 640;
		int defaultHeight = 960;
		// Container scaling uses a 640x960 reference, unlike resizeControls' 600x1024. Width 500
		// on 1080 pixels at density 3 gives 500*1080/640 = 843, then 281.
		float px = layoutParams.width * Helper.displayWidth / defaultWidth / Helper.displayScale;
		int width = (int) (px);

		px = layoutParams.height * Helper.displayHeight / defaultHeight / Helper.displayScale;
		int height = (int) (px);
		
		// Without tiles the container keeps half the scaled height.
		if(pnlMoreApps.getVisibility() == View.GONE)
			height = height / 2;
		
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
		
		lout.setLayoutParams(layoutParam);
		
		// Buttons and tiles are then scaled by resizeControls against its own reference size.
		Helper.resizeControls(ctrlList, parentActivity);
	}
}
