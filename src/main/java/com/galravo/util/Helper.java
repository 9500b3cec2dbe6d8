/*
 * Static helpers used by the promo dialogs and the web-service call. They scale views from a
 * reference layout size to the real screen, open store listings, download images into a file cache
 * keyed by URL hash, and check a per-link tap counter kept in SharedPreferences. initSizeParam
 * fills the display fields once, and resizeControls and both dialogs read them, so it must run
 * before any size math. getBitmapFromUrl checks the cache file through decodeFile before
 * downloading with CopyStream. rslt is a shared handoff slot that WSConsumeHelper polls.
 */
package com.galravo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class Helper
{
	public static final String EMPTY_STRING = "";
	public static final String ERROR = "Error";
	/**
	 * Handoff slot for callInternalPr, which stores a marker here and returns whatever string
	 * replaces it, or ERROR if that string is null.
	 */
	public static String rslt = EMPTY_STRING;
	
	/**
	 * Screen size in pixels and density. On newer APIs height is the longer side. Zero means not
	 * yet measured, which is what initSizeParam tests.
	 */
	public static int displayHeight = 0;
	public static int displayWidth = 0;
	public static float displayScale = 0;
	
	/**
	 * Rescales each view's width and height from a 600x1024 reference design to the real screen,
	 * then divides by density. The products use int math before the float division. Width 300 on a
	 * 1080-wide screen at density 3 gives 300*1080/600 = 540, then 540/3 = 180. Height 200 on 1920
	 * gives 200*1920/1024 = 375, then 125.
	 */
	public static void resizeControls(List<View> ctrls, Activity activity)
	{
		initSizeParam(activity);
		int defaultWidth = 600;
		int defaultHeight = 1024;
		
		for(View view : ctrls)
		{
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			float px = layoutParams.width * displayWidth / defaultWidth / displayScale;
			int width = (int) (px);

			px = layoutParams.height * displayHeight / defaultHeight / displayScale;
			int height = (int) (px);
			
			// Fresh LinearLayout params replace the old ones, so margins, gravity or weight set in
			// the layout are not kept.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
			view.setLayoutParams(layoutParam);
		}
	}
	
	@SuppressLint("NewApi")
	public static void initSizeParam(Activity activity)
	{
		// Measures only while any of the three values is still zero, so later calls reuse the
		// first measurement, even after rotation.
		if(displayHeight == 0 || displayWidth == 0 || displayScale == 0 )
		{
			displayScale = activity.getResources().getDisplayMetrics().density;
			
			Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				// Up to API 13 the reported width and height are kept as given, without the swap
				// done below.
				displayHeight = display.getHeight();
				displayWidth = display.getWidth();
			}
			else
			{
				Point size = new Point();
		        display.getSize(size);
		        // Assigning the longer side to height and the shorter side to width gives the same
		        // values in portrait and landscape.
		        displayHeight = size.x > size.y ? size.x : size.y;
		        displayWidth = size.x < size.y ? size.x : size.y;
			}
		}
	}
	
	public static void gotoApp(Activity activity)
	{
		// Builds a store query for this app's own package: "id=" followed by the package name.
		String query = "id=" + activity.getPackageName();
		Helper.gotoApp(activity, query);
	}
	
	public static void moerApp()
	{
		
	}
	
	public static void gotoApp(Activity activity, String query)
	{
		// Any exception other than a missing handler, which MyStartActivity turns into false, is
		// swallowed here.
		try
		{
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    // The market: scheme opens the installed store app. If nothing handles it, the same
		    // query is retried as an https store web page. A toast is shown only when both fail.
		    intent.setData(Uri.parse("market://details?"+query));
		    if(!MyStartActivity(intent, activity))
		    {
		        intent.setData(Uri.parse("https://play.google.com/store/apps/details?"+query));
		        if(!MyStartActivity(intent, activity))
		            Toast.makeText(activity, "Could not open Android market, please install the market app.",Toast.LENGTH_SHORT).show();
		    }
		}
		catch(Exception ex) { }
	}
	
	/**
	 * Same two-step fallback as gotoApp, but for a fixed developer listing and without a
	 * surrounding try, so exceptions other than ActivityNotFoundException reach the caller.
	 */
	public static void moreApp(Activity activity)
	{
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://developer?id=ExampleStudio"));
	    if(!MyStartActivity(intent, activity))
	    {
	        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
	        if(!MyStartActivity(intent, activity))
	            Toast.makeText(activity, "Could not open Android market, please install the market app.",Toast.LENGTH_SHORT).show();
	    }
		
	}
	
	/**
	 * Returns false only when no activity can handle the intent; any other exception from
	 * startActivity propagates.
	 */
	private static boolean MyStartActivity(Intent aIntent, Activity activity) 
	{
	    try
	    {
	        activity.startActivity(aIntent);
	        return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	        return false;
	    }
	}
	
	public static Bitmap getBitmapFromUrl(File cacheDir, String url)
	{
		// The cache file name is the decimal hashCode of the URL with a leading minus removed. So
		// hashes -12345 and 12345 share the file "12345", and different URLs with equal hashes
		// share one entry.
		String filename = String.valueOf(url.hashCode());
		if(filename != null && filename.contains("-"))
		{
			filename = filename.substring(1);
		}
		
		File f = new File(cacheDir,  filename);
		// A missing or undecodable cache file makes decodeFile return null, which triggers a fresh
		// download over the same file.
		Bitmap b = Helper.decodeFile(f);
		if (b != null)
		{
			return b;
		}
		else
		{
			try
			{
				Bitmap bmp = null;
				
		        InputStream is = new URL(url).openStream();
		        OutputStream os = new FileOutputStream(f);
		        try
		        {
		        	Helper.CopyStream(is, os);
		        }
		        finally
		        {
		        	os.close();
		        	is.close();
		        }
		        // Decoding the written file means a non-image response yields null; the file stays
		        // and is downloaded again on the next call.
		        bmp = Helper.decodeFile(f);
		        return bmp;
			}
			catch (Exception ex)
			{
			   ex.printStackTrace();
			   // A download that fails midway leaves no partial image in the cache.
			   f.delete();
			   return null;
			}
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
          //Read bytes from input stream

          int count=is.read(bytes, 0, buffer_size);
          if(count==-1)
                  break;

          //Write bytes to output stream
          os.write(bytes, 0, count);
        }
    }
	
	public static Bitmap decodeFile(File f)
	{
		Bitmap b = null;
		// Only IOException is caught, which includes FileNotFoundException for a missing file. A
		// null from decodeStream also ends as a null result.
		try 
		{
		    //Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // The first pass reads only the dimensions into outWidth and outHeight, without
		    // allocating pixels.
		    o.inJustDecodeBounds = true;
		    o.inScaled = false;

		    FileInputStream fis = new FileInputStream(f);
		    BitmapFactory.decodeStream(fis, null, o);
		    fis.close();

		    //Compute a scale value; it is not applied to the decoding below
		    final int REQUIRED_SIZE=70;

		    int width_tmp=o.outWidth, height_tmp=o.outHeight;
		    int scale=1;
		    // Example: a 500x300 image halves to 250x150 (scale 2), then 125x75 (scale 3), and
		    // stops because 62 < 70. Scale grows by one per halving.
		    while(true)
		    {
		        if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
		        {
		            break;
		        }
		        width_tmp/=2;
		        height_tmp/=2;
		        scale++;
		    }

		    //Decode the full image
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    // With inScaled false the image decodes at the file's pixel size, with no density
		    // scaling.
		    o2.inScaled = false;
		    fis = new FileInputStream(f);
		    b = BitmapFactory.decodeStream(fis, null, o2);
		    fis.close();
		}
		catch (IOException e) { }
		return b;
	}
	
	public static File getCacheDir(Activity activity)
	{
		File cacheDir = null;
		try
		{
			// When external storage is mounted, a named folder at its root is used; otherwise the
			// app's private cache dir. Exceptions are swallowed, so the returned directory may not
			// exist.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				cacheDir = new File(Environment.getExternalStorageDirectory(), "PandaAdventureCache");
			}
			else
			{
				cacheDir = activity.getCacheDir();
			}
			if(!cacheDir.exists())
				cacheDir.mkdirs();
		}
		catch (Exception e) { }
		
		return cacheDir;
	}
	
	public static Boolean isPrLinkAvailable(Activity activity, String link)
	{
		// Each link has its own preferences file, named after the link, holding one int with the
		// link as key. InterstitialPrDialog increments it on each counted tap.
		SharedPreferences sharedpreferences = activity.getSharedPreferences(link, Context.MODE_PRIVATE);
		int prCount = sharedpreferences.getInt(link, -1);
		
		// True only for a link never tapped (count missing or not above zero) that is non-null and
		// does not contain this app's package name, so the app never promotes itself.
		return (prCount <= 0 && link != null && !link.contains(activity.getPackageName()));
	}
}
