/*
 * Applies an arbitrary Path as an Outline's shape via setPath.
 */
package view.outline;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlinePathCompat
{
	public static void setOutlinePath(Outline outline, Path path){
		outline.setPath(path);
	}
}
