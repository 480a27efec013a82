/*
 * Supplies a custom load-more footer for the adapter library. It inflates one layout, then returns
 * the child view for each footer state from that layout.
 */
package com.dy.express.shipper.widget.loadview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.express.shipper.R

/**
 * @describe ： 加载自定义布局
 */
class CommonLoadMoreView : BaseLoadMoreView() {
    /**
     * The view is inflated with attachToRoot false so the adapter adds it itself, while the parent
     * still supplies its layout params.
     */
    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.load_more_view_layout, parent, false)
    }

    /**
     * The getters below look up ids in the layout inflated above, so each of those ids must stay
     * present in load_more_view_layout.
     */
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
