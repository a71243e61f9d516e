/*
 * Builds the AppGraph in onCreate, and other classes read graph without reassigning it.
 */
package com.soltazo.unfolded

import android.app.Application

/** Holds the app-scope object graph. */
class UnfoldedApp : Application() {
    lateinit var graph: AppGraph
        private set

    override fun onCreate() {
        super.onCreate()
        graph = AppGraph(this)
    }
}
