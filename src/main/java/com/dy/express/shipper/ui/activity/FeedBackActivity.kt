/*
 * Collects a feedback title and body and submits them through FeedBackViewModel. Clicks on the
 * back icon and on the save button both go to onClick. onClick checks the two fields, hides the
 * keyboard, shows the loading view and sends a form body with feedback_title and feedback_remark.
 * The status observer set up in initView then hides the loading view, shows the returned message
 * and closes the screen, while onError only hides the loading view.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.utils.ext.hideSoftInput
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.FeedBackViewModel
import com.dy.express.shipper.widget.IconFontTextView

class FeedBackActivity : BaseVMActivity(), View.OnClickListener {

    private lateinit var feedBackViewModel: FeedBackViewModel
    private var title: String = ""
    private var content: String = ""

    override fun initView() {
        feedBackViewModel = createViewModel<FeedBackViewModel>()


        findViewById<TextView>(R.id.tvNavBackTopBarTitle).text =
            resources.getString(R.string.text_feedback)
        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFeedbackSave).setOnClickListener(this)

        // Any status emission closes the screen, whatever its message says.
        feedBackViewModel.status.observe(this) {
            hideLoadingView()
            showToast(it.msg)
            finish()
        }
    }

    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    override fun getLayout() = R.layout.activity_feed_back

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            R.id.tvFeedbackSave -> {
                title = findViewById<AppCompatEditText>(R.id.etFeedbackTitle).text.toString()
                content = findViewById<AppCompatEditText>(R.id.etFeedbackContent).text.toString()
                // Both fields are checked exactly as typed, so text made only of spaces passes; if
                // either field is empty, a toast is shown and nothing is sent.
                if (title.isNotEmpty() && content.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvFeedbackSave).hideSoftInput()
                    showLoadingView()
                    feedBackViewModel.commitFeedBack(
                        createBodyPart(
                            mutableMapOf(
                                "feedback_title" to title,
                                "feedback_remark" to content
                            )
                        )
                    )
                } else {
                    showToast("总要说点什么吧！！！")
                }
            }
        }

    }

    override fun initData() {
    }
}
