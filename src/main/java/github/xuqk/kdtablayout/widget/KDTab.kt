/*
 * A tab repaints only when its fraction actually changes, so KDTabLayout can reset every other tab
 * to 0 on each scroll step without extra redraws.
 */
package github.xuqk.kdtablayout.widget

import android.content.Context
import android.view.View

/** One tab of the strip; it draws itself from [selectedFraction]. */
abstract class KDTab(context: Context) : View(context) {
    /** 0 = not selected, 1 = selected; in between while the pager scrolls. */
    var selectedFraction = 0f
        internal set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
}
