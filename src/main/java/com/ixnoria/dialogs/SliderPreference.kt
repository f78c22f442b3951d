package com.ixnoria.dialogs

import android.content.Context
import android.content.res.TypedArray
import android.preference.DialogPreference
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import com.ixnoria.R

/**
 * A [DialogPreference][android.preference.DialogPreference] that lets the user pick
 * an integer value between a minimum and maximum value.
 */
class SliderPreference(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {

    /**
     * Lowest number on the SeekBar.
     */
    val minValue: Int

    /**
     * Highest number on the SeekBar.
     */
    private val maxValue: Int

    /**
     * Last value set for this preference.  While the seekbar may be changing values,
     * we will not persist those changes until, the completion of the approval dialog.
     */
    private var persistedValue: Int = 0

    /**
     * Pending new value for the preference, once it is committed.
     */
    protected var pendingValue: Int = 0

    init {
        setDialogLayoutResource(R.layout.dialog_slider_preference)

        // Attributes are read from the Android namespace; absent ones fall back to 50, 100 and 0.
        persistedValue = attrs.getAttributeIntValue(androidNS, "defaultValue", 50)
        maxValue = attrs.getAttributeIntValue(androidNS, "max", 100)
        minValue = attrs.getAttributeIntValue(androidNS, "min", 0)
    }

    /**
     * Sets the value of the preference, clamped to the min/max range, and persists it.
     */
    fun setValue(value: Int) {
        // Clamps into [minValue, maxValue], so 150 with a max of 100 becomes 100.
        val correctedValue = Math.max(minValue, Math.min(value, maxValue))
        if (shouldPersist()) {
            persistInt(correctedValue)
        }
        // Listeners are notified only on a real change, although the clamped value is written to
        // storage each time.
        if (correctedValue != persistedValue) {
            persistedValue = correctedValue
            notifyChanged()
        }
    }

    override fun onCreateDialogView(): View {
        val dialogView = super.onCreateDialogView()
        // Each dialog starts from the last committed value, discarding any earlier uncommitted
        // drag.
        pendingValue = persistedValue

        val seekBar = dialogView.findViewById<SeekBar>(R.id.slider_preference_seekbar)
        val textView = dialogView.findViewById<TextView>(R.id.slider_preference_value)

        // Set the max of the seek bar to the actual max range
        // and offset by the minimum value since the seekbar always displays from 0
        seekBar.max = maxValue - minValue
        // The SeekBar runs from 0, so values are shifted by minValue; with min 10 and max 60, a
        // persisted 25 shows as progress 15 on a bar of max 50.
        seekBar.progress = persistedValue - minValue
        textView.text = persistedValue.toString()

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seek: SeekBar) { /* do nothing */ }

            override fun onStopTrackingTouch(seek: SeekBar) { /* do nothing */ }

            override fun onProgressChanged(seek: SeekBar, newValue: Int, fromTouch: Boolean) {
                if (fromTouch) {
                    // Only user drags update the pending value; the programmatic progress set
                    // above does not. Adding minValue undoes the offset, so progress 15 with min
                    // 10 gives 25.
                    pendingValue = newValue + minValue
                    textView.text = pendingValue.toString()
                }
            }
        })
        return dialogView
    }

    /**
     * Called when the chooser dialog is dismissed.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        // The value is applied only when the dialog is confirmed and the change listener accepts
        // it; cancelling discards the pending value.
        if (positiveResult && callChangeListener(pendingValue)) {
            setValue(pendingValue)
        }
        super.onDialogClosed(positiveResult)
    }

    override fun onGetDefaultValue(typedArray: TypedArray?, index: Int): Any {
        // A missing default attribute falls back to minValue.
        return typedArray!!.getInt(index, minValue)
    }

    /**
     * @param restore `true` to restore the persisted value; `false` to use the
     * given `defaultValue`.
     * @param defaultValue the default value for this preference.  Only used if
     * `restore` is `false`.
     */
    override fun onSetInitialValue(restore: Boolean, defaultValue: Any?) {
        super.onSetInitialValue(restore, defaultValue)
        val newValue: Int
        if (restore) {
            // Without persistence, restoring yields 0, which setValue then clamps up to minValue.
            newValue = if (shouldPersist()) getPersistedInt(persistedValue) else 0
        } else {
            newValue = defaultValue as Int
        }
        setValue(newValue)
    }

    companion object {

        /** XML namespace for the Android framework, used to extract default values.  */
        private val androidNS = "http://schemas.android.com/apk/res/android"
    }
}
