package kotlin.text

import app.db.impl.EntityInsertAdapter

abstract class t_2 : s_2() {
    companion object {
        /**
         * Parses [s] as a decimal [Int] with an optional `-` or `+` sign and returns it,
         * or `null` if the string is not a valid number or does not fit into an [Int].
         */
        @JvmStatic
        fun u(s: String): Int? {
            EntityInsertAdapter.checkRadix(10)
            val length = s.length
            if (length == 0) return null

            val start: Int
            val isNegative: Boolean
            val limit: Int
            val first = s[0]
            // Both signs sort below '0', so other characters fall through to the digit check.
            if (first < '0') { // could be sign
                if (length == 1) return null // just sign is not enough
                when (first) {
                    '-' -> {
                        isNegative = true
                        // Only a leading minus allows Int.MIN_VALUE, since it has no positive
                        // counterpart.
                        limit = Int.MIN_VALUE
                        start = 1
                    }
                    '+' -> {
                        isNegative = false
                        // A positive result is negated at the end, so its negative form must stay
                        // at or above -Int.MAX_VALUE.
                        limit = -Int.MAX_VALUE
                        start = 1
                    }
                    else -> return null
                }
            } else {
                isNegative = false
                start = 0
                limit = -Int.MAX_VALUE
            }
            // For ten digits, any result below limit / 10 (about -214748364) would overflow when
            // multiplied by 10.
            val limitForMaxRadix = -59652323 // no silent Int overflow
            var limitBeforeMul = limitForMaxRadix
            var result = 0

            // accumulates negatively so that Int.MIN_VALUE can be represented
            for (i in start until length) {
                val digit = Character.digit(s[i].code, 10)
                if (digit < 0) return null
                // Cheap first guard; only once result passes this bound is the exact limit / 10
                // computed and checked.
                if (result < limitBeforeMul) {
                    if (limitBeforeMul == limitForMaxRadix) {
                        limitBeforeMul = limit / 10
                        if (result < limitBeforeMul) {
                            return null
                        }
                    } else {
                        return null
                    }
                }
                result *= 10
                // Checked before subtracting: result - digit < limit would pass Int.MIN_VALUE,
                // e.g. "2147483648" without a sign.
                if (result < limit + digit) {
                    return null
                }
                result -= digit
            }
            return if (isNegative) result else -result
        }
    }
}
