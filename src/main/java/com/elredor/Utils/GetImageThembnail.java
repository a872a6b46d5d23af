/*
 * Loads an image file as a thumbnail of exactly width by height pixels. It decodes the file at
 * reduced resolution first, so a large image is not decoded at full size. Width and height must be
 * positive, because both are used as divisors.
 */
package com.elredor.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class GetImageThembnail {

	public static Bitmap getImageThembnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// The sample size is the smaller of the two shrink ratios, so the decoded image stays at
		// least as large as the target on both sides. For example, 4000x3000 to 200x200 gives
		// min(20, 15) = 15.
		int sampleSize = Math.min(options.outWidth / width, options.outHeight / height);
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// Centre-crops to the exact size, and the recycle option frees the intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
