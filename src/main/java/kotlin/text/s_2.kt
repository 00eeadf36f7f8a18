package kotlin.text

/** Base of the string-to-number conversions. */
abstract class s_2
