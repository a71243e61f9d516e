/*
 * Defines one package-level constant, three, named HINTS_PER_REWARD.
 */
package com.soltazo.unfolded.data

const val HINTS_PER_REWARD = 3
