/*
 * Names the touch states a gesture listener can be in, starting at NONE.
 */
package com.quadelio.fakedrum.touchlistener

enum class GestureMode {
        NONE, DRAG, ZOOM, ROTATION
    }
