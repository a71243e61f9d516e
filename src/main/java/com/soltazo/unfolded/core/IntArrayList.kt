/*
 * Collects ints in one primitive array, where size counts the filled slots.
 */
package com.soltazo.unfolded.core

/**
 * An append-only int list that avoids boxing. `data` doubles on overflow.
 */
internal class IntArrayList {
    var size = 0; private set
    private var data = IntArray(256)

    operator fun plusAssign(v: Int) {
        // When full at 256 entries, the array grows to 512, then 1024.
        if (size == data.size) data = data.copyOf(size * 2)
        data[size++] = v
    }

    operator fun get(i: Int): Int = data[i]
}
