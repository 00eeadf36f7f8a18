/*
 * Applies a convex Path as an Outline's shape via setConvexPath.
 */
package view.outline;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineConvexCompat
{
	public static void setOutlineConvexPath(Outline outline, Path convexPath){
		outline.setConvexPath(convexPath);
	}
}
