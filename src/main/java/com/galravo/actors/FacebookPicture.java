/*
 * An actor that shows a user's profile picture, starting with the given default region and
 * replacing it once a picture is available. Construction starts a background thread that reads the
 * picture from the file cache or downloads it at the requested size and writes it into the cache.
 * Both paths post texture creation back to the render thread through Gdx.app.postRunnable, so
 * picture is reassigned there and draw reads it on that same thread. An empty or "Guest" user id
 * skips loading and keeps the default region.
 */
package com.galravo.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FacebookPicture extends Actor {
	private final String userId;
	private TextureRegion picture;

	public FacebookPicture(String userId, TextureRegion defaultValue, int width, int height) {
		super();
		
		this.userId = userId;
		this.picture = defaultValue;
		this.setSize(width, height);
		
		loadPictureAsync(width, height);
	}
	
	/**
	 * Runs on its own thread because the network download blocks; each actor starts a new thread.
	 */
	private void loadPictureAsync(final int width, final int height) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!"".equals(userId) && !"Guest".equals(userId)) {
					loadPicture(width, height);
				}
			}
		});
		thread.start();
	}
	
	private void loadPicture(int width, int height) {
		FileHandle file = null;
		String filePath = "PandaAdventureCache/facebook/fb" + userId + ".jpg";

		// Looks in the external cache folder first, then in local storage, so a picture saved to
		// either place by an earlier download is reused.
		file = Gdx.files.external(filePath);
		if (!file.exists()) {
			file = Gdx.files.local("fb" + userId + ".jpg");
		}

		// Check if the picture is already cached
		if (file.exists()) {
			final FileHandle f = file;
			
			// Create texture on the main rendering thread
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						// Checked again when the runnable runs on the render thread; a file that
						// is gone or fails to decode leaves the default picture.
						if (f.exists()) {
							Texture t = new Texture(f);
							t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
							
							picture = new TextureRegion(t);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}			
				}
			});
		}
		else {
			BufferedOutputStream out = null;
			BufferedInputStream bis = null;
			try {
				URL url = new URL("https://graph.facebook.com/" + userId + "/picture?width=" + width + "&height=" + height);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(true);
				conn.connect();
				InputStream in = conn.getInputStream();
	
				// The download is cached externally when external storage is available and locally
				// otherwise, matching the two places searched above.
				if (Gdx.files.isExternalStorageAvailable()) {
					filePath = "PandaAdventureCache/facebook/fb" + userId + ".jpg";
					file = Gdx.files.external(filePath);
				} else {
					filePath = "fb" + userId + ".jpg";
					file = Gdx.files.local(filePath);
				}
				out = new BufferedOutputStream(file.write(false));
	
				bis = new BufferedInputStream(in);
	
				byte[] buffer = new byte[16 * 1024];
				int count;
				// Copies in 16 KB chunks until read returns no more bytes; write(false) overwrites
				// any earlier file rather than appending.
				while ((count = bis.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.flush();
				out.close();
				bis.close();
	
				final FileHandle f = file;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							if (f.exists()) {
								Texture t = new Texture(f);
								t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
								
								picture = new TextureRegion(t);
							}
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// A download that fails midway is closed and leaves no partial picture in the cache.
				StreamUtils.closeQuietly(out);
				StreamUtils.closeQuietly(bis);
				file.delete();
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Use the lower of the actor's and parent's alphas
		batch.setColor(getColor().r, getColor().g, getColor().b,
				 !(getColor().a > parentAlpha) ? getColor().a : parentAlpha);
				
		// Draws at the actor's size rather than the texture's, rotating about its center, so a
		// downloaded picture of another size is stretched to fit.
		batch.draw(picture, getX(), getY(), getWidth()/2, getHeight()/2,
				getWidth(), getHeight(),
				1, 1, getRotation()); 
	} 
}
