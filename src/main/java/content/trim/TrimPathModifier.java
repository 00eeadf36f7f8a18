/*
 * Turns a trim-path model into three float keyframe animations: start, end and offset. Each one is
 * registered with the owning layer and observed by this object. A change in any of the three
 * triggers notifyListeners, which passes the change on to every listener added through
 * addListener, in insertion order. setContents does nothing here.
 */
package content.trim;

import animatable.AnimatableFloat;

import com.airbnb.lottie.model.content.ShapeTrimPath$Type;

import java.util.ArrayList;
import java.util.List;

import keyframe.FloatKeyframeAnimation;
import keyframe.KeyframeAnimation;
import keyframe.ValueChangeListener;

import layer.BaseLayer;

import model.TrimPathModel;

public final class TrimPathModifier implements ValueChangeListener, TrimPathListener {

    public final boolean hidden;
    /**
     * Holds ValueChangeListener objects, and duplicates are kept, so a listener added twice is
     * notified twice per change.
     */
    public final ArrayList listeners;
    public final ShapeTrimPath$Type type;
    public final FloatKeyframeAnimation start;
    public final FloatKeyframeAnimation end;
    public final FloatKeyframeAnimation offset;

    public TrimPathModifier(BaseLayer layer, TrimPathModel trimPath) {

        listeners = new ArrayList();
        hidden = trimPath.hidden;
        type = (ShapeTrimPath$Type) trimPath.type;
        KeyframeAnimation  start1 = trimPath.start.createAnimation();
        start = (FloatKeyframeAnimation) start1;
        KeyframeAnimation end1 = ((AnimatableFloat) trimPath.end).createAnimation();
        end =  (FloatKeyframeAnimation)end1;

        KeyframeAnimation offset1 = ((AnimatableFloat) trimPath.offset).createAnimation();
        offset =  (FloatKeyframeAnimation) offset1;

        layer.addAnimation(start1);
        layer.addAnimation(end1);
        layer.addAnimation(offset1);
        // Because this object listens to all three animations, one change to start, end or offset
        // causes exactly one pass over the listeners.
        start1.addUpdateListener(this);
        end1.addUpdateListener(this);
        offset1.addUpdateListener(this);
    }

    @Override
    public final void setContents(List list, List list1) {
    }

    public final void addListener(ValueChangeListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void notifyListeners() {
        // size() is read again on each iteration, so a listener added during a pass is also called
        // in that same pass.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ValueChangeListener) this.listeners.get(i)).notifyListeners();
        }
    }

}
