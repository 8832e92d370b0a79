@file:JvmName("MediaTouchListenerKt")

package com.quadelio.fakedrum.touchlistener

/**
 * Shared at file level, so every MediaTouchListener reads and writes the same gesture state.
 */
var gestureMode = GestureMode.NONE

var moveReady: Boolean = false
