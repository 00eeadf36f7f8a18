package animatable

import com.airbnb.lottie.value.Keyframe

/** An animated value read from a composition: its keyframes and which kind of value they hold. */
class AnimatableKeyframes(@JvmField val keyframes: List<Keyframe<Any?>>, @JvmField val kind: Int)

/** An animated value whose keyframes were scaled while read. */
class AnimatableScaledKeyframes(@JvmField val kind: Int, @JvmField val keyframes: List<Keyframe<Any?>>)
