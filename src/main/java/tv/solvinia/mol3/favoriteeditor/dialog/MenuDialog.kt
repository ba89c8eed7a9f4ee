/*
 * Pops up a menu beside the selected group row, with an arrow image pointing back at that row. The
 * entries pair icons and titles from two resource arrays by index. onCreateView fills the adapter
 * and wires up the list, then sets the dialog's x position and the y positions of the list and
 * arrow. The list is moved up when it would run past the group list's bottom, and the arrow
 * follows it. Clicks are passed on to a listener that the caller sets.
 */
package tv.solvinia.mol3.favoriteeditor.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import tv.solvinia.mol3.real.R

class MenuDialog(
    private val selectedGroupItemView: View,
    private val dialogX: Int,
    private val groupListViewBottomY: Int,
    viewToAttachBlur: ViewGroup,
    blurTargetView: ViewGroup,
    blurAlpha: Float,
) : FavEditorBaseDialogFragment(viewToAttachBlur, blurTargetView, blurAlpha) {

    companion object {
        const val TAG = "MenuDialog"
    }

    /**
     * Index of the menu row that the arrow sits beside: 0 when the list opens downward, or the
     * last index after the list is shifted up.
     */
    private var mArrowPosition = 0

    private lateinit var mImageViewArrow: ImageView
    private lateinit var mListView: ListView

    /**
     * Receives the list's clicks; while null, clicks do nothing.
     */
    var mOnItemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Read lazily because fragment resources are only available once attached; first used while
     * the list is being positioned.
     */
    private val mItemHeight: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.fav_edit_menu_list_item_height)
    }

    class ItemData(val iconId: Int, val title: String)

    class MenuAdapter : BaseAdapter() {
        var items = mutableListOf<ItemData>()

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is reused when offered; otherwise the row is inflated from the parent's
            // context, so the parent must be non-null on that path.
            val itemView =
                convertView
                    ?: (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                            as LayoutInflater)
                        .inflate(R.layout.list_item_fav_edit_menu, parent, false)

            val imageView = itemView.findViewById<ImageView>(R.id.image_view)
            imageView.setImageDrawable(
                imageView.resources.getDrawable(
                    items[position].iconId,
                    imageView.context.theme
                )
            )
            itemView.findViewById<TextView>(R.id.text_view).text = items[position].title

            // Position 0 is checked first, so a one-item menu gets the top background only.
            if (position == 0) {
                itemView.setBackgroundResource(R.drawable.selector_fav_edit_menu_item_top)
            } else if (position == count - 1) {
                itemView.setBackgroundResource(R.drawable.selector_fav_edit_menu_item_bottom)
            } else {
                itemView.setBackgroundResource(R.drawable.selector_fav_edit_menu_item)
            }

            return itemView
        }

        fun add(iconId: Int, title: String) {
            items.add(ItemData(iconId, title))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.layout_favorite_menu, container)

        mImageViewArrow = rootView.findViewById(R.id.image_view_arrow)
        mListView = rootView.findViewById(R.id.list_view)

        val adapter = MenuAdapter()

        val iconTypedArray = resources.obtainTypedArray(R.array.fav_edit_menu_icons)
        val titlesStringArray = resources.getStringArray(R.array.fav_edit_menu_titles)
        // The titles array sets the count, and each title at index i is paired with the icon at
        // index i.
        val count = titlesStringArray.count()

        for (i in 0 until count) {
            // A missing icon resource yields -1, and getDrawable then fails when that row is
            // drawn.
            adapter.add(iconTypedArray.getResourceId(i, -1), titlesStringArray[i])
        }
        // Icon ids are copied into the adapter before recycling, so the TypedArray is no longer
        // needed.
        iconTypedArray.recycle()

        // The adapter must be set before setViewsTopY, because the list height is computed from
        // its count.
        initListView(adapter)

        rootView.x = dialogX.toFloat()
        setViewsTopY()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Focus goes to the list, so key navigation starts on a menu row.
        mListView.requestFocus()
    }

    private fun initListView(adapter: MenuAdapter) {
        mListView.adapter = adapter
        mListView.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    // The highlighted arrow is used only while the selected row is the one the
                    // arrow sits beside.
                    mImageViewArrow.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            if (position == mArrowPosition) {
                                R.drawable.ic_fav_edit_left_arrow_selected
                            } else {
                                R.drawable.ic_fav_edit_left_arrow
                            },
                            requireContext().theme
                        )
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Clicks go through the field, so a listener set after creation is still used.
        mListView.setOnItemClickListener { parent, view, position, id ->
            mOnItemClickListener?.onItemClick(parent, view, position, id)
        }
    }

    // If the list would run past the group list bottom, it is shifted up so its last item lines up with the group item.
    private fun getListViewTopY(groupItemViewTopY: Float, groupItemViewHeight: Float): Float {
        var listViewTopY = groupItemViewTopY
        // With 80px rows, 4 items, a group row at y 600 with height 80 and a list bottom at 800:
        // 600+320 exceeds 800, so the top becomes 600−320+80 = 360 and the arrow index becomes 3.
        val listHeight = (mItemHeight * mListView.adapter.count).toFloat()

        if (listViewTopY + listHeight > groupListViewBottomY) {
            mArrowPosition = mListView.adapter.count - 1
            listViewTopY = listViewTopY - listHeight + groupItemViewHeight
        }

        return listViewTopY
    }

    private fun setViewsTopY() {
        val groupItemViewTopY =
            IntArray(2).let {
                // Window coordinates are used; index 1 holds the row's y.
                selectedGroupItemView.getLocationInWindow(it)
                it[1].toFloat()
            }

        mListView.y = getListViewTopY(groupItemViewTopY, selectedGroupItemView.height.toFloat())

        if (mArrowPosition <= 0) {
            // When the list opens downward, the arrow is placed half a row below the list top,
            // beside the first row: a top of 600 with 80px rows gives 640.
            mImageViewArrow.y = mListView.y + (mItemHeight / 2)
        } else {
            // When the list is shifted up, the arrow is placed half a menu row above the group
            // row's bottom: 600+80−40 = 640.
            mImageViewArrow.y =
                groupItemViewTopY + selectedGroupItemView.height - (mItemHeight / 2)
        }
    }

    /**
     * Same as assigning mOnItemClickListener directly.
     */
    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        mOnItemClickListener = listener
    }
}
