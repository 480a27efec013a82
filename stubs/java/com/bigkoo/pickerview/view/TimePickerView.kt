/* Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): a date dialog, then a time dialog. */
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(
    private val context: Context,
    private val listener: OnTimeSelectListener,
    private val submitColor: Int,
    private val cancelColor: Int
) {
    /** Starts at the last chosen time (now at first). */
    private val chosen: Calendar = Calendar.getInstance()

    /** Asks for a date and then a time; the listener hears the result when both are confirmed. */
    fun show() {
        val c = chosen.clone() as Calendar
        DatePickerDialog(context, { _, y, m, d ->
            c.set(y, m, d)
            TimePickerDialog(context, { view, h, min ->
                c.set(Calendar.HOUR_OF_DAY, h)
                c.set(Calendar.MINUTE, min)
                c.set(Calendar.SECOND, 0)
                c.set(Calendar.MILLISECOND, 0)
                chosen.timeInMillis = c.timeInMillis
                listener.onTimeSelect(c.time, view)
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).colored()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).colored()
    }

    private fun AlertDialog.colored() {
        // The buttons exist only once the dialog is shown, so show() comes before the colors are
        // set.
        show()
        getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(submitColor)
        getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(cancelColor)
    }
}
