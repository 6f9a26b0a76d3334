/*
 * A text view that, once a navigation bar is attached through rlNavigation, resizes that bar
 * whenever its own visibility changes.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.gov.velsatia.gt4.bundle.uikit.R

class SubTitleTextView : AppCompatTextView {

    /**
     * Set by the caller. While it is null, setVisibility only changes this view.
     */
    var rlNavigation: RelativeLayout? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (null != rlNavigation) {
            val params: ViewGroup.LayoutParams? = rlNavigation!!.layoutParams
            if (null != params) {
                val height: Float =
                    context.resources.getDimension(R.dimen.navigation_height)
                // VISIBLE uses navigation_sub_height, while INVISIBLE and GONE both fall back to
                // navigation_height. getDimension returns pixels as a Float and toInt truncates
                // the fraction, so 96.6 becomes 96.
                params.height =
                    (if (visibility == View.VISIBLE) context.resources.getDimension(R.dimen.navigation_sub_height) else height).toInt()
                if (null != rlNavigation) {
                    rlNavigation!!.layoutParams = params
                }
            }
        }
    }
}
