/*
 * Turns a date into a day count, then into a pool index, so one date always picks the same puzzle
 * with no clock.
 */
package com.soltazo.unfolded.core

/** Pure mapping from a calendar day to an index into a daily rotation pool. No clock. */
object Daily {

    /** Days since 1970-01-01 (proleptic Gregorian), via the days-from-civil algorithm. */
    fun dayNumber(year: Int, month: Int, day: Int): Long {
        val y = if (month <= 2) year - 1 else year
        val era = (if (y >= 0) y else y - 399) / 400
        val yoe = y - era * 400
        val mp = (month + 9) % 12
        val doy = (153 * mp + 2) / 5 + day - 1
        val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
        // For 1970-01-01: y is 1969, era 4, yoe 369, mp 10, doy 306, doe 135080, and
        // 4*146097+135080-719468 gives 0.
        return era * 146097L + doe - 719468L
    }

    /**
     * Map a day number to an index in [0, poolSize). The stride is made coprime to [poolSize]
     * so successive days never collide (a "shuffle" rather than repeating 0,1,2,...).
     */
    fun index(dayNumber: Long, poolSize: Int): Int {
        require(poolSize > 0)
        var stride = 37
        // For poolSize 74, both 37 and 38 share a factor with it, so stride becomes 39.
        while (gcd(stride, poolSize) != 1) stride++
        return Math.floorMod(dayNumber * stride + 11, poolSize.toLong()).toInt()
    }

    private fun gcd(a: Int, b: Int): Int {
        var x = a; var y = b
        while (y != 0) { val t = x % y; x = y; y = t }
        return x
    }
}
