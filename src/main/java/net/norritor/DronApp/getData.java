/*
 * Loads a Drawable from an app asset path or from a URL, returning null when opening or reading
 * the stream throws an IOException.
 */
package net.norritor.DronApp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class getData {

	public Drawable loadImgFromAsset(String result, Context context) {

		
		Drawable myDrawable = null;
		try {

			InputStream ims = context.getAssets().open(result);
			myDrawable = Drawable.createFromStream(ims, null);
			ims.close();
		} catch (IOException ex) { myDrawable = null; }
		
		return myDrawable;
	}
	
	public Drawable loadImgFromInternet(String url, Context context) {

		
		Drawable myDrawable = null;
		try {

			// openStream blocks the calling thread until the connection is open.
			InputStream ims = new URL(url).openStream();
			myDrawable = Drawable.createFromStream(ims, null);
			ims.close();
		} catch (IOException ex) { myDrawable = null; }
		
		return myDrawable;
	}
}
