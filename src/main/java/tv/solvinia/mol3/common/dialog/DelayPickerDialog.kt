/*
 * Lets the user adjust subtitle and/or audio delay in fixed steps with D-pad keys. A single-entry
 * list shows a static title. With more entries, each type gets a tab button, and focusing a tab
 * chooses which entry the minus and plus buttons edit. Every step changes the shared DelayData in
 * place, updates the shown value and reports it through onTextChanged. Holding center on minus or
 * plus starts a coroutine that repeats steps and speeds up after a few, until key up cancels it.
 * onDismiss is forwarded when the dialog closes.
 */
package tv.solvinia.mol3.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.databinding.DialogDelayPickerBinding
import tv.solvinia.mol3.real.R

class DelayPickerDialog(
    private val dataList: List<DelayData>,
    private val onTextChanged: (DelayType, Long) -> Unit,
    private val onDismiss: () -> Unit,
) : BaseDialog() {

    /**
     * dataList must not be empty, because first() here and dataList[0] in onCreateView throw
     * otherwise.
     */
    private var selectedType: DelayType = dataList.first().delayType
    /**
     * The running repeat coroutine, if any. Its isActive check stops repeated key-down events from
     * starting a second loop.
     */
    private var longPressJob: Job? = null
    lateinit var binding: DialogDelayPickerBinding
    /**
     * Counts the steps taken during the current long press. It chooses the repeat interval and is
     * reset on key up.
     */
    var count: Int = 0

    companion object {
        /**
         * Step added or subtracted per change, in the same unit as DelayData.delay. After
         * parseMicroSecToMs it shows as 50.
         */
        const val DGMNTS = 50000L
        /**
         * count / 5 is 0 for counts 0 to 4. So the first five repeats wait 200 ms and later ones
         * wait 100 ms.
         */
        const val DGMSTS = 5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        disableBlur()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogDelayPickerBinding.inflate(inflater, container, false)
        // With one entry no tab buttons are set up. selectedType stays the first entry's type.
        if (dataList.size == 1) {
            binding.dialogDelayTitle.apply {
                text = getString(selectedType.titleRes)
                visibility = View.VISIBLE
                isSelected = true
            }
        } else {
            dataList.forEach {
                when (it.delayType) {
                    DelayType.Subtitle -> {
                        binding.dialogOffsetSubtitleButton.initButton(it)
                    }

                    DelayType.AUDIO -> {
                        binding.dialogOffsetAudioButton.initButton(it)
                    }
                }
            }
        }

        binding.dialogOffsetMinus.setClickEvent(false)
        binding.dialogOffsetPlus.setClickEvent(true)
        // The initial value shown is the first entry's, which matches the default selectedType.
        binding.dialogOffsetValue.text = parseMicroSecToMs(dataList[0].delay)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }

    private fun ImageButton.setClickEvent(isPlus: Boolean) {
        setOnKeyListener { _, keyCode, event ->
            when {
                // Up returns focus to the tab of the currently selected type.
                keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN -> {
                    when (selectedType) {
                        DelayType.Subtitle -> {
                            binding.dialogOffsetSubtitleButton.requestFocus()
                        }

                        DelayType.AUDIO -> {
                            binding.dialogOffsetAudioButton.requestFocus()
                        }
                    }
                    true
                }

                // Returning false lets the button's own press handling continue, so a release can
                // still produce a click.
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.action == KeyEvent.ACTION_DOWN -> {
                    // Long press: keep stepping, faster after DGMSTS steps
                    if (longPressJob?.isActive != true) {
                        longPressJob = lifecycleScope.launch {
                            while (true) {
                                if ((count / DGMSTS) > 0) {
                                    delay(100)
                                } else {
                                    delay(200)
                                }
                                onDelayChanged(isPlus)
                                count++
                            }
                        }
                    }
                    false
                }

                // A press released before the first 200 ms wait ends has count 0. It returns
                // false, and the click listener applies exactly one step. A hold of about 500 ms
                // steps twice (count 2) and returns true, which consumes the key up so no extra
                // click step follows.
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.action == KeyEvent.ACTION_UP -> {
                    longPressJob?.cancel()
                    var result = count
                    count = 0
                    result > 0
                }

                else -> false

            }
        }
        // The click path steps once per press.
        setOnClickListener {
            onDelayChanged(isPlus)
        }
    }


    private fun Button.initButton(delayData: DelayData) {
        this.apply {
            visibility = View.VISIBLE
            text = getString(delayData.delayType.titleRes)
            // Down from a tab moves focus to the minus button.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    binding.dialogOffsetMinus.requestFocus()
                    true
                } else {
                    false
                }
            }
            // Focusing a tab makes its type the selected one, deselects the other tab and shows
            // that type's current value.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    this.isActivated = true
                    this.isSelected = true
                    selectedType = delayData.delayType
                    if (delayData.delayType == DelayType.Subtitle) {
                        binding.dialogOffsetAudioButton.isSelected = false
                    } else {
                        binding.dialogOffsetSubtitleButton.isSelected = false
                    }
                    // A match always exists here because delayData was taken from dataList.
                    binding.dialogOffsetValue.text = parseMicroSecToMs(dataList.first { it.delayType == delayData.delayType }.delay)
                }
            }
        }
    }

    /**
     * If no entry matches selectedType, nothing changes. Example: a delay of 100000 with plus
     * becomes 150000, shows "150 " and reports (type, 150000).
     */
    fun onDelayChanged(isPlus: Boolean) {
        dataList.firstOrNull { it.delayType == selectedType }?.let {
            if (isPlus) it.delay += DGMNTS
            else it.delay -= DGMNTS
            binding.dialogOffsetValue.text = parseMicroSecToMs(it.delay)
            onTextChanged(it.delayType, it.delay)
        }
    }

}

/**
 * Integer division truncates toward zero, so -75000 becomes "-75 ". A trailing space is always
 * appended.
 */
private fun parseMicroSecToMs(µs: Long): String {
    return "${µs / 1000} "
}
