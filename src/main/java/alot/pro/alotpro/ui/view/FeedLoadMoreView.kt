/*
 * Supplies the adapter library's load-more footer with a feed-specific layout and the ids of its
 * loading and failure views.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

class FeedLoadMoreView : LoadMoreView() {

    override fun getLayoutId() = R.layout.feed_load_more
    override fun getLoadingViewId() = R.id.feedLoadMoreLoading
    override fun getLoadFailViewId() = R.id.feed_load_more_failed
    override fun getLoadEndViewId(): Int {
        return 0
    }

}
