/*
 * Drives a fab button's scale from a ValueAnimator and forwards each frame to the
 * BreakPointManager for light and scale updates; mode picks the boolean flag passed to
 * updateLight.
 */
package view.fab;

import android.animation.ValueAnimator;

import activity.BreakPointManager;
import com.torviria.widget.button.fab.VFabButton;

public final class FabAnimatorUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener
{
	public final int mode;
	public final BreakPointManager owner;
	public final VFabButton button;

	public FabAnimatorUpdateListener(BreakPointManager dragPresenter, VFabButton button, int mode){
		this.mode = mode;
		this.owner = dragPresenter;
		this.button = button;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		switch (mode)
		{
			case 0:
				BreakPointManager dragPresenter = owner;
				VFabButton button = this.button;
				// The pivot is set to the centre on every frame, so scaling stays centred even if
				// the size changed; for example, a width of 57 gives pivot 28 after the shift.
				button.setPivotX(button.getWidth() >> 1);
				button.setPivotY(button.getHeight() >> 1);
				// The animator must supply Float values named scaleX and scaleY; a missing name
				// returns null and unboxing throws.
				float fValue = (Float) animation.getAnimatedValue("scaleX");
				float fValue2 = (Float) animation.getAnimatedValue("scaleY");
				button.setScaleX(fValue);
				button.setScaleY(fValue2);
				dragPresenter.updateLight(button, animation, true);
				BreakPointManager.updateScale(button, animation, fValue);
				button.invalidate();
				break;

			// Every mode other than 0 repeats the same steps but passes false to updateLight.
			default:
				VFabButton button2 = this.button;
				button2.setPivotX(button2.getWidth() >> 1);
				button2.setPivotY(button2.getHeight() >> 1);
				float fValue3 = (Float) animation.getAnimatedValue("scaleX");
				float fValue4 = (Float) animation.getAnimatedValue("scaleY");
				button2.setScaleX(fValue3);
				button2.setScaleY(fValue4);
				owner.updateLight(button2, animation, false);
				BreakPointManager.updateScale(button2, animation, fValue3);
				button2.invalidate();
				break;
		}
	}
}
