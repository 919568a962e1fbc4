/*
 * Lays out one TextView per entry from left to right, wrapping into rows, and keeps a single
 * selected index that is highlighted and reported to a callback on tap. setDataSource rebuilds the
 * children from the entries. onMeasure and onLayout then apply the same wrap rule, and onClick
 * maps a tapped child back to its index. The selected index survives a rebuild, so the same
 * position is highlighted in the new list.
 */
package com.tuya.smart.activator.bind.success.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.activator.bind.success.R

class ChooseFamilyView: ViewGroup, View.OnClickListener{

    companion object {
        const val PADDING_HOR = 50
        const val PADDING_VER = 30
    }

    private var mListener: ((position: Int) -> Unit)? = null
    /**
     * -1 means nothing is selected, and the value is not reset when the data changes.
     */
    private var mSelectIndex = -1
    private val mDataSource = ArrayList<Entry>()

    constructor(context: Context?) : super(context) {
        initializeViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initializeViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeViews()
    }

    /**
     * Expects mSelectIndex to still hold the previous choice, so that child can be restored to the
     * plain style before selectIndex is highlighted.
     */
    private fun changeSelectedItem(selectIndex: Int) {
        if (mSelectIndex != -1 && mSelectIndex < childCount) {
            (getChildAt(mSelectIndex) as TextView).setBackgroundResource(R.drawable.config_bind_text_view_shape)
            (getChildAt(mSelectIndex) as TextView).setTextColor(resources.getColor(R.color.ty_theme_color_b6_n3))
        }
        (getChildAt(selectIndex) as TextView).setBackgroundResource(R.drawable.config_bind_text_view_shape2)
        (getChildAt(selectIndex) as TextView).setTextColor(resources.getColor(R.color.ty_theme_color_m1_n1))
    }

    private fun initializeViews() {
        // The constructors call this while the list is still empty, so at that point it only
        // clears the children.
        removeAllViews()
        var len = mDataSource.size
        for (i in 0 until len) {
            val item = mDataSource[i]
            var tv = View.inflate(context, R.layout.config_item_text_view, null) as TextView
            tv.text = item.desc
            tv.setOnClickListener(this)
            if (i == mSelectIndex) {
                tv.setBackgroundResource(R.drawable.config_text_view_shape2)
                tv.setTextColor(tv.resources.getColor(R.color.ty_theme_color_m1_n1))
            } else {
                tv.setBackgroundResource(R.drawable.config_text_view_shape)
                tv.setTextColor(tv.resources.getColor(R.color.ty_theme_color_b6_n3))
            }
            addView(tv)
        }
    }

    override fun onClick(v: View) {
        ViewTrackerAgent.onClick(v);
        var len = childCount
        for (i in 0 until len) {
            // Finds the tapped child's index by identity. Restyling must run before mSelectIndex
            // is overwritten.
            if (getChildAt(i) == v) {
                changeSelectedItem(i)
                mSelectIndex = i
                mListener?.invoke(mSelectIndex)
                break
            }
        }
    }

    /**
     * Reuses the measured sizes. The child count comes from mDataSource, which equals childCount
     * after initializeViews.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var posX = 0
        var posY = PADDING_VER
        var len = mDataSource.size
        var maxH = 0
        for (i in 0 until len) {
            var childView = getChildAt(i)
            maxH = maxH.coerceAtLeast(childView.measuredHeight)
            // Wrap to the next row when the child no longer fits horizontally
            if (posX + childView.measuredWidth + PADDING_HOR >= measuredWidth) {
                posY += maxH + PADDING_VER
                posX = 0
                maxH = childView.measuredHeight
            }
            childView.layout(posX, posY, posX + childView.measuredWidth, posY + childView.measuredHeight)
            posX += childView.measuredWidth + PADDING_HOR
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var len = childCount
        var posX = 0
        var posY = PADDING_VER
        var maxH = 0
        for (i in 0 until len) {
            var childView = getChildAt(i)
            maxH = maxH.coerceAtLeast(childView.measuredHeight)
            // A child wraps once it plus one trailing gap reaches the width. With width 300 and
            // children 100 wide, the first ends at 150, and the second gives 150+100+50=300, so
            // each row holds one child.
            if (posX + childView.measuredWidth + PADDING_HOR >= width) {
                posY += maxH + PADDING_VER
                posX = 0
                // Zero lets the check below start the new row's height from this child.
                maxH = 0
            }
            posX += childView.measuredWidth + PADDING_HOR
            if (maxH == 0) {
                maxH = childView.measuredHeight
            }
        }
        // One more gap is added below the last row. With no children this gives 60, and
        // minimumHeight sets the floor.
        val height: Int = posY + (maxH + PADDING_VER)
        if (height < minimumHeight) {
            setMeasuredDimension(width, minimumHeight)
        } else {
            setMeasuredDimension(width, height)
        }

    }

    fun setDataSource(newDataSource: List<Entry>) {
        mDataSource.clear()
        mDataSource.addAll(newDataSource)
        initializeViews()
    }

    /**
     * Sets the selection callback. This overload takes a different type and does not replace
     * View's own click listener.
     */
    fun setOnClickListener(mListener: ((position: Int) -> Unit)?) {
        this.mListener = mListener
    }

    data class Entry(val desc: String, val isSelected: Boolean)
}
