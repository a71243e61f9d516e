/*
 * Adapts a per-item content-type function to index form, passing a null result on unchanged.
 */
package com.soltazo.unfolded.ui.screens

/**
 * Maps a grid index to the content type of the item at that index.
 */
internal class ItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
