/*
 * Dialog for picking the app color theme with a live preview. onCreateView fills the category list
 * with one item per key in SettingConfig.UI_COLOR_THEME_KEYS, preselects the saved choice and
 * moves focus to the list. Moving focus updates the sample title, background and four sample
 * images for the focused theme. A click stores the id in PrefMgr.Settings.colorTheme, dismisses
 * the dialog and recreates the activity. Theme-dependent values come from the companion helpers,
 * which build a new Resources.Theme for an id and resolve attributes against it;
 * ColorThemeCategoryItemView uses the same getTheme.
 */
package tv.solvinia.mol3.setting.colortheme

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.favoriteeditor.BaseGridItemView
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.register.CategoryItemView
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.setting.SettingConfig

class ColorThemeDialog : BaseDialog() {

    /**
     * Preview views are assigned in onCreateView and must not be touched before it runs.
     */
    private lateinit var sampleTitleView: TextView
    private lateinit var sampleImageView1: ImageView
    private lateinit var sampleImageView2: ImageView
    private lateinit var sampleImageView3: ImageView
    private lateinit var sampleImageView4: ImageView

    /**
     * Holds the item that most recently gained focus.
     */
    var lastItem : CategoryItemCheckData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only honours setStyle before its dialog is created, so it belongs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
        disableBlur()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_ui_color_theme_sample, container, false)

        sampleTitleView = root.findViewById(R.id.text_view_ui_colorscheme_sample)
        sampleImageView1 = root.findViewById(R.id.image_view_ui_colorscheme_sample_1)
        sampleImageView2 = root.findViewById(R.id.image_view_ui_colorscheme_sample_2)
        sampleImageView3 = root.findViewById(R.id.image_view_ui_colorscheme_sample_3)
        sampleImageView4 = root.findViewById(R.id.image_view_ui_colorscheme_sample_4)

        val categoryLayout: CategoryLayout = root.findViewById(R.id.category_layout_ui_colorscheme_sample)
        categoryLayout.setBackKeyListener {
            dismiss()
        }

        // The preview changes only when an item gains focus; nothing is saved until a click.
        categoryLayout.adapter.setOnItemFocusChangeListener { view, hasFocus ->
            if(hasFocus) {
                // These casts throw if a row is not a CategoryItemView holding
                // CategoryItemCheckData.
                val categoryItemData = (view as CategoryItemView).item as CategoryItemCheckData
                lastItem = categoryItemData

                // Resolves theme_title in the focused item's theme to a string resource; a
                // resolved id of 0 makes getString throw.
                sampleTitleView.text = getString(getResourceId(categoryItemData.id, R.attr.theme_title))
                // The bg_mol drawable id comes from the item's theme, but the drawable itself is
                // loaded with a null theme.
                root.background = ResourcesCompat.getDrawable(resources, getResourceId(categoryItemData.id, R.attr.bg_mol), null)
                setSampleImages(categoryItemData.id)
            }
        }

        categoryLayout.adapter.setOnItemClickListener { view ->
            val item = (view as BaseGridItemView).item as CategoryItemCheckData
            Clog.r("ColorschemeDialog", "onClick - item id:${item.id}")

            // The choice is saved before the dialog is dismissed and the activity is recreated.
            PrefMgr.Settings.colorTheme = item.id
            dismiss()
            requireActivity().recreate()
        }

        // Builds a fresh theme per key to resolve its title; for example, with a saved colorTheme
        // of 3 only the item with id 3 is checked.
        categoryLayout.adapter.setItems(SettingConfig.UI_COLOR_THEME_KEYS.map { i -> CategoryItemCheckData(i, null, getResourceId(i, R.attr.theme_title), null, i == PrefMgr.Settings.colorTheme) })

        // Selects the checked item's position. If several were checked the last one wins; if none
        // is, the selection is left as it was.
        for(item in categoryLayout.adapter.items) {
            if((item as CategoryItemCheckData).isChecked) {
                categoryLayout.gridView.setSelectedPosition(categoryLayout.adapter.items.indexOf(item))
            }
        }
        // Runs on every layout change and is never removed, so the grid keeps requesting focus
        // after each layout pass.
        root.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            categoryLayout.gridView.requestFocus()
        }

        return root
    }

    /**
     * Shortcut that supplies this dialog's resources to the companion helper.
     */
    private fun getResourceId(id: Int, attr: Int) : Int {
        return getResourceId(resources, id, attr)
    }

    private fun setSampleImages(id: Int) {
        // Ids 0 to 9 map to the ten preview sets; any other id throws, so a color-theme key
        // outside 0..9 crashes on focus.
        val imageIds = when (id) {
            0 -> sampleDefault
            1 -> sampleCustom1
            2 -> sampleCustom2
            3 -> sampleCustom3
            4 -> sampleCustom4
            5 -> sampleCustom5
            6 -> sampleCustom6
            7 -> sampleCustom7
            8 -> sampleCustom8
            9 -> sampleCustom9
            else ->  {
                throw IllegalArgumentException()
            }
        }

        // Entry n of the chosen list goes to sample view n, so every list needs at least four
        // entries.
        sampleImageView1.setImageResource(imageIds[0])
        sampleImageView2.setImageResource(imageIds[1])
        sampleImageView3.setImageResource(imageIds[2])
        sampleImageView4.setImageResource(imageIds[3])
    }

    companion object {
        /**
         * Four drawable ids per theme, in the order of the four sample image views.
         */
        private val sampleDefault = arrayListOf<Int>(
            R.drawable.color_theme_sample_default_1,
            R.drawable.color_theme_sample_default_2,
            R.drawable.color_theme_sample_default_3,
            R.drawable.color_theme_sample_default_4
        )

        private val sampleCustom1 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_1_1,
            R.drawable.color_theme_sample_custom_1_2,
            R.drawable.color_theme_sample_custom_1_3,
            R.drawable.color_theme_sample_custom_1_4
        )

        private val sampleCustom2 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_2_1,
            R.drawable.color_theme_sample_custom_2_2,
            R.drawable.color_theme_sample_custom_2_3,
            R.drawable.color_theme_sample_custom_2_4
        )

        private val sampleCustom3 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_3_1,
            R.drawable.color_theme_sample_custom_3_2,
            R.drawable.color_theme_sample_custom_3_3,
            R.drawable.color_theme_sample_custom_3_4
        )

        private val sampleCustom4 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_4_1,
            R.drawable.color_theme_sample_custom_4_2,
            R.drawable.color_theme_sample_custom_4_3,
            R.drawable.color_theme_sample_custom_4_4
        )

        private val sampleCustom5 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_5_1,
            R.drawable.color_theme_sample_custom_5_2,
            R.drawable.color_theme_sample_custom_5_3,
            R.drawable.color_theme_sample_custom_5_4
        )

        private val sampleCustom6 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_6_1,
            R.drawable.color_theme_sample_custom_6_2,
            R.drawable.color_theme_sample_custom_6_3,
            R.drawable.color_theme_sample_custom_6_4
        )

        private val sampleCustom7 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_7_1,
            R.drawable.color_theme_sample_custom_7_2,
            R.drawable.color_theme_sample_custom_7_3,
            R.drawable.color_theme_sample_custom_7_4
        )

        private val sampleCustom8 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_8_1,
            R.drawable.color_theme_sample_custom_8_2,
            R.drawable.color_theme_sample_custom_8_3,
            R.drawable.color_theme_sample_custom_8_4
        )

        private val sampleCustom9 = arrayListOf<Int>(
            R.drawable.color_theme_sample_custom_9_1,
            R.drawable.color_theme_sample_custom_9_2,
            R.drawable.color_theme_sample_custom_9_3,
            R.drawable.color_theme_sample_custom_9_4
        )

        /**
         * Creates a new theme on every call with no caching. It applies the style from
         * SettingConfig.getMolThemeStyleId with force set to true, so that style's attributes
         * override any already present.
         */
        @JvmStatic
        fun getTheme(resources: Resources, id: Int) : Resources.Theme {
            val theme = resources.newTheme()
            theme.applyStyle(SettingConfig.getMolThemeStyleId(id), true)
            return theme
        }

        /**
         * Resolves attr inside the theme for id, following references. It returns
         * TypedValue.resourceId, which is 0 when the attribute is missing or resolves to a plain
         * value rather than a resource.
         */
        @JvmStatic
        fun getResourceId(resources: Resources, id: Int, attr: Int) : Int {
            val value = TypedValue()
            val theme = getTheme(resources, id)
            theme.resolveAttribute(attr, value, true)
            return value.resourceId
        }
    }
}
