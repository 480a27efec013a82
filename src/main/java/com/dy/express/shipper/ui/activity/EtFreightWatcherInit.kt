/*
 * Sets up a TextWatcherBuilder so that after each change to the freight field, the cursor moves to
 * the end of its text. Typing therefore continues at the end.
 */
package com.dy.express.shipper.ui.activity

import androidx.appcompat.widget.AppCompatEditText
import com.dy.express.shipper.R
import com.dy.express.shipper.widget.TextWatcherBuilder

/**
 * @DESC :运费输入框监听
 */
class EtFreightWatcherInit(private val activity: IssueGoodsSourceActivity) : (TextWatcherBuilder) -> Unit {
    override fun invoke(builder: TextWatcherBuilder) {
        builder.afterTextChanged {
            val et: AppCompatEditText = activity.findViewById(R.id.etFreight)
            et.setSelection(activity.findViewById<AppCompatEditText>(R.id.etFreight).text!!.length)
        }
    }

}
