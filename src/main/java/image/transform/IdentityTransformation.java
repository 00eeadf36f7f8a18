/*
 * A Glide transformation that changes nothing: transform hands back the same resource and the disk
 * cache key receives no bytes.
 */
package image.transform;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;


import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation
{
	public static final IdentityTransformation INSTANCE = new IdentityTransformation();

	/**
	 * Writing nothing to the digest means this transformation leaves cache keys unaffected.
	 */
	@Override
	public final void updateDiskCacheKey(MessageDigest messageDigest) {}

	@Override
	public Resource transform(Context context, Resource toTransform, int outWidth,
	int outHeight)
	{
		return toTransform;
	}
}
