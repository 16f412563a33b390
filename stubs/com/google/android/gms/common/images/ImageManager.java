// Stand-in for Google Play services' ImageManager (not served by any registry; nothing is
// fetched): every image loads later, on the main looper, as a small plain square.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ImageManager {
	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private final Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager create(Context context) {
		return new ImageManager(context);
	}

	public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.BLUE);
				// Always true here; Play services passes false when it hands over a placeholder
				// instead of the requested image.
				listener.onImageLoaded(uri, new BitmapDrawable(context.getResources(), bitmap), true);
			}
		});
	}
}
