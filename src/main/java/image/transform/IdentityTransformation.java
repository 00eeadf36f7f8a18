package image.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.c0_2;

import imaging.ResourceTransformation;

import java.security.MessageDigest;

/**
 * Returns the input unchanged and adds nothing to the cache key, so it never alters cached
 * entries.
 */
public final class IdentityTransformation implements ResourceTransformation
{
	public static final IdentityTransformation INSTANCE = new IdentityTransformation();

	@Override
	public final void updateDiskCacheKey(MessageDigest messageDigest) {}

	@Override
	public c0_2 transform(Context context, c0_2 toTransform, int outWidth,
	int outHeight)
	{
		return toTransform;
	}
}
