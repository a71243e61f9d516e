/*
 * Adapts a per-item key function to the index-based callback a lazy grid expects.
 */
package com.soltazo.unfolded.ui.screens

/**
 * Maps a grid index to the key of the item at that index.
 */
internal class ItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
  override fun invoke(index: Int): Any = key(items[index])
}
