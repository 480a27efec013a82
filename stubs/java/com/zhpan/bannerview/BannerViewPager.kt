/* Stand-in for BannerViewPager (com.zhpan.bannerview): a ViewPager2 banner with auto-play and dot indicators. */
package com.zhpan.bannerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: T?, position: Int, pageSize: Int)

    fun <V : View> findView(id: Int): V = itemView.findViewById<V>(id)!!
}

/** Pages from [getLayoutId], holders from [createViewHolder], bound through [onBind]. */
abstract class BaseBannerAdapter<T, VH : BaseViewHolder<T>> : RecyclerView.Adapter<VH>() {
    internal val data = mutableListOf<T>()

    abstract fun createViewHolder(itemView: View?, viewType: Int): VH
    abstract fun onBind(holder: VH?, data: T?, position: Int, pageSize: Int)
    abstract fun getLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        // ViewPager2 requires pages that fill it.
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        return createViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = onBind(holder, data[position], position, data.size)

    override fun getItemCount() = data.size
}

class BannerViewPager<T, VH : BaseViewHolder<T>> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val pager = ViewPager2(context)
    private val loopHandler = Handler(Looper.getMainLooper())
    private val next = Runnable {
        val n = adapter?.itemCount ?: 0
        if (n > 1) pager.currentItem = (pager.currentItem + 1) % n
        startLoop()
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var autoPlay = false
    private var lifecycle: Lifecycle? = null
    private val interval = 3000L
    private var indicatorGap = 0
    private var normalRadius = 0
    private var checkedRadius = 0

    var adapter: BaseBannerAdapter<T, VH>? = null

    init {
        addView(pager, LayoutParams(-1, -1))
        setWillNotDraw(false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    fun setAutoPlay(auto: Boolean) = apply { autoPlay = auto }
    fun setIndicatorStyle(style: Int) = this
    fun setIndicatorSlideMode(mode: Int) = this
    fun setIndicatorSliderGap(gapPx: Int) = apply { indicatorGap = gapPx }

    /** Dot widths in px (the dot is drawn with half of it as radius). */
    fun setIndicatorSliderRadius(normalPx: Int, checkedPx: Int) = apply {
        normalRadius = normalPx
        checkedRadius = checkedPx
    }

    /** Auto-play pauses while [lifecycle] is below RESUMED and stops for good when it is destroyed. */
    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        this.lifecycle = lifecycle
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> startLoop()
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_DESTROY -> stopLoop()
                else -> Unit
            }
        })
    }

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) =
        pager.registerOnPageChangeCallback(callback)

    fun create() {
        pager.adapter = adapter
        startLoop()
    }

    fun refreshData(list: List<T>) {
        adapter?.run {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }
        invalidate()
        startLoop()
    }

    private fun startLoop() {
        stopLoop()
        val resumed = lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: true
        if (autoPlay && resumed && (adapter?.itemCount ?: 0) > 1) loopHandler.postDelayed(next, interval)
    }

    private fun stopLoop() {
        loopHandler.removeCallbacks(next)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val n = adapter?.itemCount ?: 0
        if (n < 2) return
        val d = resources.displayMetrics.density
        val r = (if (normalRadius > 0) normalRadius else (6 * d).toInt()) / 2f
        val rc = (if (checkedRadius > 0) checkedRadius else (6 * d).toInt()) / 2f
        val gap = if (indicatorGap > 0) indicatorGap.toFloat() else 4 * d
        var x = (width - (n - 1) * (2 * r + gap) - 2 * rc) / 2
        val y = height - 10 * d
        for (i in 0 until n) {
            val sel = i == pager.currentItem
            val radius = if (sel) rc else r
            dotPaint.color = if (sel) Color.WHITE else 0x88FFFFFF.toInt()
            canvas.drawCircle(x + radius, y, radius, dotPaint)
            x += 2 * radius + gap
        }
    }
}
