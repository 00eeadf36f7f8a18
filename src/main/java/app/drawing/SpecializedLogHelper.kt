package app.drawing

/** The kind of [LogHelper] that [LogHelper.isSpecialized] tells apart. */
open class SpecializedLogHelper(kind: Int) : LogHelper(kind)
