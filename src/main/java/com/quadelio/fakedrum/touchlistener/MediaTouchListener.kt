/*
 * Lets a view be dragged by touch and reports a tap through a callback. Down records the offset
 * between view and finger. Move shifts the view by that offset and flags a drag past 5px. Up fires
 * the callback only when no drag was flagged. The mode and flag are top-level, so every listener
 * instance shares them.
 */
package com.quadelio.fakedrum.touchlistener

import android.view.MotionEvent
import android.view.View

var gestureMode = GestureMode.NONE

var moveReady: Boolean = false

class MediaTouchListener (var callback :()->Unit) :
    View.OnTouchListener {
    var dX = 0.0f
    var dY = 0.0f

    var currentY = 0.0f
    var currentX = 0.0f

    var _x:Float = 0.0f
    var _y:Float = 0.0f

    override fun onTouch(view: View?, event: MotionEvent?):Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                gestureMode = GestureMode.DRAG
                // For example, a view at x=100 touched at rawX=130 gives dX=-30, so a move to
                // rawX=180 puts the view at 150.
                dX = view!!.x - event.rawX
                dY = view.y - event.rawY

                currentX = event.rawX
                currentY = event.rawY

                moveReady = false
            }

            MotionEvent.ACTION_MOVE -> {
                if (gestureMode == GestureMode.DRAG) {
                    _x = event.rawX + dX
                    _y = event.rawY + dY

                    moveTheView(view!!, _x, _y)

                    // Moving more than 5px on either axis counts as a drag rather than a click
                    if (Math.abs(currentX-event.rawX) > 5 || Math.abs(currentY-event.rawY)>5 ) {
                        moveReady = true
                    }

                }
            }

            MotionEvent.ACTION_UP  -> {

                gestureMode = GestureMode.NONE
                // A click fires only if no move went past 5px on either axis.
                if (!moveReady) {
                    callback()
                    println("clicked")
                }
            }
        }

        // Returning true consumes the down event, so the later move and up events keep arriving
        // here.
        return true
    }

    private fun moveTheView(view: View?, _x:Float, _y:Float){
        // A zero-duration animation places the view at the new coordinates at once.
        view!!.animate()
            .x(_x)
            .y(_y)
            .setDuration(0)
            .start()

        view.invalidate()
    }
}
