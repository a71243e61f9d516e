/*
 * Returns null for every argument, so all items share one default content type.
 */
package com.soltazo.unfolded.ui.screens

/**
 * Content type used for grid items when none is given: always null.
 */
internal object DefaultItemContentType : Function1<Any, Any?> {
  override fun invoke(item: Any): Any? = null
}
