package keyframes

import com.airbnb.lottie.value.Keyframe

/** The keyframes behind one animated value. */
interface KeyframeSource {
    fun isEmpty(): Boolean
    fun hasValueChanged(progress: Float): Boolean
    fun currentFrame(): Keyframe<*>
    fun usesCachedValue(progress: Float): Boolean
    fun startProgress(): Float
    fun endProgress(): Float
}
