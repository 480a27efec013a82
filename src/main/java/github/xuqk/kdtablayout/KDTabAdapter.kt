/*
 * setContentAdapter calls createTab once for each index from 0 up to the count, then
 * createIndicator once.
 */
package github.xuqk.kdtablayout

import github.xuqk.kdtablayout.widget.KDTab
import github.xuqk.kdtablayout.widget.KDTabIndicator

/** Supplies the tabs and the indicator of a [KDTabLayout]. */
abstract class KDTabAdapter {
    abstract fun createTab(position: Int): KDTab
    abstract fun createIndicator(): KDTabIndicator
    abstract fun getTabCount(): Int
}
