/* Stand-in for AndRatingBar (per.wsj.library): a RatingBar with its own change listener. */
package per.wsj.library

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

class AndRatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.ratingBarStyle
) : RatingBar(context, attrs, defStyleAttr) {

    interface OnRatingChangeListener {
        fun onRatingChanged(ratingBar: AndRatingBar, rating: Float)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) =
        setOnRatingBarChangeListener { _, rating, _ -> listener.onRatingChanged(this, rating) }
}
