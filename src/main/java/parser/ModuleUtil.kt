package parser

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.parser.ColorParser
import com.airbnb.lottie.parser.FloatParser
import com.airbnb.lottie.parser.IntegerParser
import com.airbnb.lottie.parser.PointFParser
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.value.Keyframe

/** Lottie's value readers, one per kind of animated value. */
object ModuleUtil {
    @JvmField val defaultParser: Any = IntegerParser.INSTANCE
    @JvmField val floatParser: Any = FloatParser.INSTANCE
    @JvmField val alternateParser: Any = ColorParser.INSTANCE
    @JvmField val pointParser: Any = PointFParser.INSTANCE
}

/** Reads a value's keyframes with Lottie's own keyframe reader. */
object HistoryLongClickHandler {
    private val parse = Class.forName("com.airbnb.lottie.parser.KeyframesParser").declaredMethods
        .first { it.name == "parse" }.apply { isAccessible = true }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun parse(reader: JsonReader, composition: LottieComposition, scale: Float, valueParser: Any, isPoint: Boolean): MutableList<Keyframe<Any?>> =
        parse.invoke(null, reader, composition, scale, valueParser, isPoint) as MutableList<Keyframe<Any?>>
}
