/* Stand-in for Android-PickerView's TimePickerBuilder (com.bigkoo.pickerview.builder). */
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var submitColor = Color.BLACK
    private var cancelColor = Color.BLACK

    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun build() = TimePickerView(context, listener, submitColor, cancelColor)
}
