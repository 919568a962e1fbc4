/*
 * Base RecyclerView adapter that holds a mutable list of home UI items, reorders that list in
 * place while an item is dragged, and replaces its contents through DiffUtil. setItems copies the
 * current items into oldList and the incoming ones into newList under mLock. It then computes the
 * diff on a two-thread pool, and on the main thread swaps the contents of itemEntities and
 * dispatches the updates. The diff callback compares items through the Diff interface when both
 * sides implement it, and by hashCode otherwise. A generation counter drops diff results that a
 * later setItems call has overtaken.
 */
package com.tuya.smart.homepage.device.management.widget.base

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.common.light.BackgroundExecutor
import com.tuya.smart.homepage.device.management.widget.OnItemChangeListener
import com.tuya.smart.homepage.view.bean.Diff
import com.tuya.smart.homepage.view.bean.IHomeUIItem
import java.util.Collections
import java.util.concurrent.Executors

abstract class AbsDragRecyclerViewAdapter<T : RecyclerView.ViewHolder?, V : IHomeUIItem>(
    var context: Context,
    val itemEntities: MutableList<V>?
) : RecyclerView.Adapter<T>(), OnItemChangeListener {

    companion object {
        val TAG = AbsDragRecyclerViewAdapter::class.java.name

        /**
         * Lives in the companion object, so every adapter instance shares these two threads for
         * diffing.
         */
        private val DIFF_EXECUTOR = Executors.newFixedThreadPool(2)
    }

    /**
     * Read by the callback during calculateDiff; setItems fills both lists only while holding
     * mLock, and the diff also runs under mLock, so a new setItems call cannot change them in the
     * middle of a diff.
     */
    val oldList: MutableList<V> = Collections.synchronizedList(mutableListOf<V>())
    val newList: MutableList<V> = Collections.synchronizedList(mutableListOf<V>())

    val callback: DiffUtil.Callback = object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldObj = oldList?.get(oldItemPosition)
            val nowObj = newList?.get(newItemPosition)
            return if (oldObj is Diff && nowObj is Diff) {
                oldObj.isSameObject(nowObj)
            } else {
                // Without Diff, identity falls back to hashCode, so two distinct items with equal
                // hashes count as the same item.
                oldObj.hashCode() == nowObj.hashCode()
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldObj = oldList[oldItemPosition]
            val nowObj = newList[newItemPosition]
            return if (oldObj is Diff && nowObj is Diff) {
                oldObj.hasSameContent(nowObj)
            } else {
                oldObj.hashCode() == nowObj.hashCode()
            }
        }

        // A non-null payload reaches onBindViewHolder as a partial update; null makes RecyclerView
        // rebind the whole row.
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldObj = oldList[oldItemPosition]
            val nowObj = newList[newItemPosition]
            return if (oldObj is Diff && nowObj is Diff) {
                oldObj.diff(nowObj)
            } else {
                null
            }
        }
    }

    override fun getItemCount(): Int {
        return itemEntities?.size ?: 0
    }

    open fun onItemDrag(position: Int): Boolean {
        return true
    }

    /**
     * Moves one item by adjacent swaps so the items between shift by one: from 1 to 3 swaps (1,2)
     * then (2,3), and from 3 to 1 swaps (3,2) then (2,1).
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        itemEntities?.apply {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(this, i, i + 1)
                }
            } else if (fromPosition >= toPosition + 1) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(this, i, i - 1)
                }
            }
            // Runs even when from equals to, in which case no swap happened.
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun onItemDrop(position: Int): Boolean {
        return true
    }

    val mBackgroundThreadExecutor = DIFF_EXECUTOR
    val mLock = Any()
    private var mGeneration = 0
    /**
     * When the list already has items, the previous contents are kept in oldList and the new ones
     * are applied to itemEntities on the main thread together with the diff. The diff runs on the
     * pool and is dispatched on the main thread, where adapter notifications must run.
     */
    fun setItems(items: List<V>?) {
        // Each call takes a new number; only the diff from the latest call is applied on the main
        // thread.
        val generation = ++mGeneration
        val shown = items?.toList()
        // A non-empty list goes through a diff; an empty list just receives the items and a full
        // refresh.
        if (itemEntities?.size!! > 0) {
            synchronized(mLock) {
                oldList.clear()
                itemEntities?.toList()?.let { oldList.addAll(it) }
                if (items != null) {
                    newList.clear()
                    newList.addAll(items.toList())
                }

                // A diff needs both snapshots non-empty; otherwise the contents are replaced
                // directly and the whole list is redrawn.
                if (oldList.size > 0 && newList.size > 0) {
                    mBackgroundThreadExecutor.execute {
                        val result = synchronized(mLock) { DiffUtil.calculateDiff(callback) }
                        BackgroundExecutor.mainThread().execute {
                            // Drops a result when a newer setItems call has started since this
                            // diff was queued.
                            if (generation == mGeneration) {
                                if (shown != null) {
                                    // itemEntities changes only here, right before dispatch, so
                                    // the counts the adapter reports match the diff being applied.
                                    itemEntities?.clear()
                                    itemEntities?.addAll(shown)
                                }
                                result.dispatchUpdatesTo(this@AbsDragRecyclerViewAdapter)
                            }
                        }
                    }
                } else {
                    if (shown != null) {
                        itemEntities?.clear()
                        itemEntities?.addAll(shown)
                    }
                    notifyDataSetChanged()
                }
            }
        } else {
            if (itemEntities != null && items != null) {
                itemEntities?.addAll(items.toList())
            }
            notifyDataSetChanged()
        }
    }
}
