/*
 * Hosts a floating button that the user can drag around the screen, plus a hidden circular close
 * target with an X that is drawn in code. Touches on the button go to ButtonDrag, which moves the
 * button with the finger. ButtonDrag reports start, moving and ended to an anonymous
 * FloatLayoutListenner built in init. On release, a touch that never moved far counts as a tap and
 * opens ContactMe; otherwise the button snaps to the nearest side edge. While dragging, the close
 * target appears, and dropping the button near it hides the button. HOST and the two ad IDs live
 * in the companion object, so every instance shares them.
 */
package com.quadelio.ui.suggest

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quadelio.payment.R
import kotlin.math.pow

        class FloatButtonLayout(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {

            var buttonView: View? = null
            var closeImageView: ImageView? = null
            /**
             * Written by moving() on every drag step and read by ended(), so it reflects only the
             * last position reported before release.
             */
            var isClose: Boolean = false
            var closeImageViewSize: Int = 70
            /**
             * Evaluated once at construction, so later changes to closeImageViewSize do not resize
             * the bitmap. At density 3 this gives 210 px, the reference size that drawCloseView
             * scales its drawing from.
             */
            var closeImageViewSizeToPx = closeImageViewSize * Resources.getSystem().displayMetrics.density

            private var titleAttr: String? = null //Title
            private var hostAttr: String? = null //HOST
            private var colorAttr: Int = 0 //Color Close Button


        init {

                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatButtonAttr)

                titleAttr = typedArray.getString(R.styleable.FloatButtonAttr_title)
                hostAttr = typedArray.getString(R.styleable.FloatButtonAttr_host)
                // Falls back to a gray when the attribute is absent. drawCloseView reads this
                // value, so it must be set before that call below.
                colorAttr = typedArray.getColor(R.styleable.FloatButtonAttr_colorCloseButton, Color.parseColor("#828282"))

                val layoutInflater = LayoutInflater.from(context)
                // Inflated with no parent, so the layout is not attached here; addView below
                // attaches it with the params set just after.
                buttonView = layoutInflater.inflate(R.layout.ui_suggest_float_button_layout, null, false)
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)

                    layoutParams.gravity = Gravity.CENTER_VERTICAL

                buttonView?.layoutParams = layoutParams

                closeImageView = ImageView(context)
                val closeLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                closeImageView?.layoutParams = closeLayoutParams
                // The close image is added before the button, so with equal translationZ the
                // button is drawn over it when the two overlap.
                this.addView(closeImageView)
                this.addView(buttonView)
                closeImageView?.visibility = GONE

                buttonView?.translationZ = 9f
                closeImageView?.translationZ = 9f
                // Must run after colorAttr is read above, because the circle and bars are painted
                // with it.
                drawCloseView()

                this.invalidate()

                // A missing or blank title leaves whatever text the inflated layout gives the
                // label.
                if (!titleAttr.isNullOrBlank()) {
                    buttonView?.findViewById<TextView>(R.id.label)?.text = titleAttr
                }
                if (!hostAttr.isNullOrBlank()) {
                    // HOST is shared through the companion object, so this overwrites the value
                    // for every instance.
                    HOST = hostAttr
                }

                typedArray.recycle()

                // The touch listener returns true for every event, which consumes the touch so the
                // normal click never fires. A tap therefore reaches the click listener below only
                // through this callback's callOnClick.
                buttonView?.setOnTouchListener(ButtonDrag(

                    { buttonView?.callOnClick() },
                    object: FloatLayoutListenner {
                        // Called once per drag, after the finger first passes the 5 px threshold;
                        // it shows the close target and resets the drop flag.
                        override fun start() {
                            closeImageView?.visibility = VISIBLE
                            isClose = false
                        }

                        // x and y are the button's new top-left corner. Adding 35 (70 / 2) to both
                        // points approximates the centres, and the straight-line distance between
                        // them is compared. For example, button (500,1200) and close (505,1210)
                        // are about 11 apart, so the target grows.
                        override fun moving(x: Float, y: Float) {
                            val measureX = x + closeImageViewSize / 2
                            val measureY = y + closeImageViewSize / 2
                            val measureClose = Math.sqrt(
                                (measureX - (closeImageView!!.x + closeImageViewSize / 2)).toDouble().pow(2.0)
                                            +
                                (measureY - (closeImageView!!.y + closeImageViewSize / 2)).toDouble().pow(2.0))
                            // Within 250 the target is enlarged to 1.3 as feedback and the drop is
                            // armed; otherwise it is restored to full scale and disarmed.
                            if(measureClose < 250){
                                closeImageView?.scaleX = 1.3f
                                closeImageView?.scaleY = 1.3f
                                isClose = true
                            }else{
                                closeImageView?.scaleX = 1.0f
                                closeImageView?.scaleY = 1.0f
                                isClose = false
                            }
                        }

                        // Called right after the snap animation starts. Dropping on the target
                        // sets the button to GONE, and nothing in this class makes it VISIBLE
                        // again.
                        override fun ended(x: Float, y: Float) {

                            closeImageView?.visibility = GONE

                            if(isClose){
                                buttonView?.visibility = View.GONE
                            }else {
                                buttonView?.visibility = View.VISIBLE
                            }
                        }
                    }))

                // Reached only through callOnClick from a tap, since the touch listener consumes
                // the raw touch events.
                buttonView?.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View) {
                        val intent = Intent(context, ContactMe::class.java)
                        context.startActivity(intent)
                    }
                })
            }

            /**
             * Turns raw touch events into a drag of the view, and tells a tap apart from a drag by
             * how far the finger moved.
             */
            class ButtonDrag(

                var callback: () -> Unit,
                var floatLayoutListenner: FloatLayoutListenner

            ): View.OnTouchListener {

                /**
                 * _x and _y keep the last dragged position, which ACTION_UP clamps and snaps from.
                 * currentX and currentY keep the raw finger position at the down event, for the
                 * move threshold.
                 */
                var _x:Float = 0F
                var _y:Float = 0F
                var dX:Float = 0F
                var dY:Float = 0F
                var gestureMode : GestureMode = GestureMode.NONE
                var moveReady:Boolean = false
                var currentX:Float = 0F
                var currentY:Float = 0F

                /**
                 * Only NONE and DRAG are ever assigned here.
                 */
                enum class GestureMode {
                    NONE,DRAG,ZOOM,ROTATION
                }

                override fun onTouch(view: View?, event: MotionEvent?): Boolean {

                    view!!

                    when (event?.action) {

                        MotionEvent.ACTION_DOWN -> {

                            gestureMode = GestureMode.DRAG
                            // Keeps the grab offset so the view does not jump under the finger.
                            // For example, view x 100 and rawX 130 give dX -30; when the finger
                            // moves to 400, _x becomes 370.
                            dX = view.x - event!!.rawX
                            dY = view.y - event.rawY
                            currentX = event.rawX
                            currentY = event.rawY
                            moveReady = false;
                        }

                        MotionEvent.ACTION_MOVE -> {

                            // The view follows the finger even before the threshold is crossed;
                            // the threshold only decides start() and whether the touch counts as a
                            // tap.
                            if (gestureMode == GestureMode.DRAG) {

                                _x = event!!.rawX + dX
                                _y = event.rawY + dY
                                moveTheView(view, _x, _y)

                                // Either axis must exceed 5 px, so a straight horizontal or
                                // vertical slide is a drag too. moveReady makes start() fire only
                                // once per gesture.
                                if(Math.abs(currentX - event.rawX) > 5 || Math.abs(currentY - event.rawY) > 5 ){

                                    if(!moveReady){
                                        floatLayoutListenner.start()
                                    }
                                    moveReady = true
                                }
                            }
                        }

                        MotionEvent.ACTION_UP -> {

                            gestureMode = GestureMode.NONE
                            // No movement past 5 px means a tap, so the position is left as is and
                            // no ended() is sent.
                            if(!moveReady){
                                callback()
                            }else {
                                val displayWidth = Resources.getSystem().displayMetrics.widthPixels
                                val displayHeight = Resources.getSystem().displayMetrics.heightPixels
                                // Assumes a 55 dp button footprint when keeping the view on
                                // screen.
                                val widthImage = 55.0f * Resources.getSystem().displayMetrics.density
                                val heightImage = 55.0f * Resources.getSystem().displayMetrics.density
                                val endX: Float
                                val endY: Float

                                // Clamps the vertical position to the screen. With height 2000 and
                                // density 3, the footprint is 165, so any y above 1835 becomes
                                // 1835 and a negative y becomes 0.
                                if (_y < 0) {

                                    endY = Math.max(_y, 0F)

                                } else if (_y > displayHeight - heightImage) {

                                    endY = displayHeight - heightImage

                                } else {
                                    endY = _y
                                }

                                // Snaps to the side where the finger was released. With width 1080
                                // at density 3, rawX 600 sends the view to x 915, and rawX 400
                                // sends it to x 0.
                                if (event!!.rawX > displayWidth / 2) {

                                    endX = displayWidth - widthImage
                                    endTheView(view, endX, endY)
                                } else {
                                    endX = 0F
                                    endTheView(view, endX, endY)
                                }

                            }
                        }
                    }
                    return true
                }

                /**
                 * With zero duration the view moves immediately; the listener then gets the same
                 * target coordinates.
                 */
                private fun moveTheView(_view: View,_x:Float,_y:Float) {
                    _view.animate()
                        .x(_x)
                        .y(_y)
                        .setDuration(0)
                        .start()
                    floatLayoutListenner.moving(_x,_y)
                    _view.invalidate()
                }

                /**
                 * The listener gets the final target coordinates at once, not when the 200 ms
                 * animation finishes.
                 */
                private fun endTheView(_view: View,_x:Float,_y:Float) {
                    _view.animate()
                        .x(_x)
                        .y(_y)
                        .setDuration(200)
                        .start()
                    floatLayoutListenner.ended(_x,_y)
                    _view.invalidate()

                }
            }

            interface FloatLayoutListenner{

                fun start()
                fun moving(x: Float, y: Float)
                fun ended(x: Float, y: Float)
            }

            /**
             * Changes only the label text; invalidate and requestLayout let the wrap-content
             * button resize to the new text.
             */
            fun setTitle(title: String) {
                buttonView?.findViewById<TextView>(R.id.label)?.text = title
                this.invalidate()
                this.requestLayout()
            }

            fun setHost(host: String) {
                HOST = host
            }

            fun setAdsNativeId(id: String){
                ADS_NATIVE_ID = id
            }

            fun setAdsInterId(id: String){
                ADS_INTER_ID = id
            }

            private fun drawCloseView() {

                // A square bitmap of closeImageViewSizeToPx on each side; the drawing sizes below
                // are fractions of its width, so the picture scales with density.
                val paintBitmap = Bitmap.createBitmap( closeImageViewSizeToPx.toInt(),  closeImageViewSizeToPx.toInt(), Bitmap.Config.ARGB_4444)
                val canvas =  Canvas(paintBitmap)
                val paintCircle = Paint()
                    paintCircle.color = colorAttr
                    // The stroke is 16/210 of the width, which is 16 px on a 210 px canvas.
                    paintCircle.strokeWidth = 16.0f * canvas.width / 210
                    paintCircle.style = Paint.Style.STROKE
                    paintCircle.isAntiAlias = true
                    paintCircle.isDither = true

                val paintBar = Paint()
                    paintBar.color = colorAttr
                    paintBar.strokeWidth = 16.0f * canvas.width / 210
                    paintBar.style = Paint.Style.STROKE
                    paintBar.isAntiAlias = true
                    paintBar.isDither = true

                // The radius and stroke scale with the bitmap, which scales with density. At 210
                // px, the outer edge sits at 98 from the centre, inside the 105 px half-width.
                canvas.drawCircle((canvas.width/2).toFloat(),(canvas.height/2).toFloat(), 90.0f * canvas.width / 210, paintCircle)

                // Insets are a third of the canvas. On a 210 px canvas this line runs from (70,70)
                // to (140,140), and the next from (140,70) to (70,140), forming an X.
                canvas.drawLine(
                    canvas.width / 3f,
                    canvas.height / 3f,
                    canvas.width - canvas.width / 3f,
                    canvas.height - canvas.height / 3f,
                    paintBar)

                // Mirrors the first bar, running from two thirds across at the top to one third
                // across at the bottom.
                canvas.drawLine(
                     canvas.width * 2 / 3f,
                     canvas.height / 3f,
                     canvas.width - canvas.width * 2 / 3f,
                     canvas.height - canvas.height / 3f,
                     paintBar)

                // Set as the background, so the wrap-content ImageView takes the bitmap's size.
                closeImageView?.background = BitmapDrawable(resources, paintBitmap)

                // Centred horizontally and placed two thirds down the screen. For a 1080×2000
                // screen and a 210 px canvas, x = 540 - 105 = 435 and y = 2000 - 666 = 1334.
                closeImageView?.x = ((Resources.getSystem().displayMetrics.widthPixels/2) - (canvas.width/2)).toFloat()
                closeImageView?.y = (Resources.getSystem().displayMetrics.heightPixels - Resources.getSystem().displayMetrics.heightPixels/3).toFloat()
            }


        /**
         * Static mutable values, shared by every instance and overwritten by the attributes and
         * setters.
         */
        companion object{
            var HOST: String? = null
            var ADS_NATIVE_ID: String? = null
            var ADS_INTER_ID: String? = null
        }
        }
