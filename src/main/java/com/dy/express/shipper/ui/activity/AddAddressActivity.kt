/*
 * Collects a new address from several sources: a contact name and mobile from two edit texts, a
 * location PoiBean from the poi_bean event bus channel, and a tag from two selectable labels. The
 * location arrives after the user opens AddressPOIActivity. Listeners write these into shared
 * fields, and the save click reads them. Save checks name, phone, location and tag in that order,
 * stops at the first failure with a toast, then shows loading and sends a body part through
 * AddressViewModel.addAddress. On addSucceed it hides loading, posts true on an event channel
 * chosen by the issue extra, and finishes. onError only hides loading.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.PoiBean
import com.dy.express.shipper.utils.core.regexPhone
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.AddressViewModel
import com.dy.express.shipper.widget.IconFontTextView
import com.dy.express.shipper.widget.registerTextWatcher
import com.jeremyliao.liveeventbus.LiveEventBus

class AddAddressActivity : BaseVMActivity(), View.OnClickListener {

    private lateinit var addressViewModel: AddressViewModel

    /**
     * 来源标识，1 时添加成功后发送 add_issue，否则发送 add_succeed
     */
    private var issue = 0


    /**
     * This stays null until a poi_bean event arrives, and save refuses to proceed while it is
     * null.
     */
    private var poiBean: PoiBean? = null

    /**
     * Name and mobile are overwritten on every text change and are empty until the user types.
     */
    var name = ""
    var mobile = ""
    /**
     * Holds the displayed text of the selected label rather than an id. An empty value means no
     * tag is chosen yet.
     */
    private var tag = ""

    override fun getLayout(): Int = R.layout.activity_add_address

    override fun initView() {
        // Defaults to 0 when the extra is absent, which later selects the add_succeed channel.
        issue = intent.getIntExtra("issue", 0)
        addressViewModel = createViewModel<AddressViewModel>()

        findViewById<TextView>(R.id.tvNavBackTopBarTitle).text = resources.getString(R.string.text_address_add)

        findViewById<IconFontTextView>(R.id.ivNavBackTopBar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAddAddressDetail).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddressSave).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddressTagHome).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddressTagCompany).setOnClickListener(this)

        // Each received bean has every hyphen stripped from its addressDetail before it is stored
        // and shown; for example "A-B" becomes "AB". The received object is modified in place.
        LiveEventBus.get("poi_bean", PoiBean::class.java).observe(this) {
            if (it.addressDetail.contains("-")) {
                it.addressDetail = it.addressDetail.replace("-", "")
            }
            poiBean = it
            findViewById<TextView>(R.id.tvAddAddressDetail).text = it.addressDetail
        }
        findViewById<AppCompatEditText>(R.id.etAddAddressName).addTextChangedListener(
            registerTextWatcher {
                afterTextChanged {
                    name = it.toString()
                }
            }
        )
        findViewById<AppCompatEditText>(R.id.etAddAddressMobile).addTextChangedListener(
            registerTextWatcher {
                afterTextChanged {
                    mobile = it.toString()
                }
            }
        )

        // This is the success path for the request sent from the save branch.
        addressViewModel.addSucceed.observe(this, Observer {
            hideLoadingView()
            showToast("添加成功")
            // Only an issue of exactly 1 posts to add_issue; 0 or any other value posts to
            // add_succeed.
            LiveEventBus.get(if (issue == 1) "add_issue" else "add_succeed", Boolean::class.java)
                .post(true)
            finish()
        })
    }

    /**
     * On failure the loading view shown at save time is hidden, and the screen stays open so the
     * user can retry.
     */
    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    override fun initData() {
    }

    /**
     * Resets both labels to the unselected style. Each tag branch calls this first and then
     * highlights its own label, so only the last clicked label looks selected.
     */
    private fun setTagStatus() {
        findViewById<TextView>(R.id.tvAddressTagHome).setBackgroundResource(R.drawable.bg_f9f_border_corner)
        findViewById<TextView>(R.id.tvAddressTagCompany).setBackgroundResource(R.drawable.bg_f9f_border_corner)
        findViewById<TextView>(R.id.tvAddressTagHome).setTextColor(resources.getColor(R.color.c_969))
        findViewById<TextView>(R.id.tvAddressTagCompany).setTextColor(resources.getColor(R.color.c_969))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            R.id.llAddAddressDetail -> {
                start(AddressPOIActivity::class.java)
            }
            R.id.tvAddressTagHome -> {
                tag = findViewById<TextView>(R.id.tvAddressTagHome).text.toString()
                setTagStatus()
                findViewById<TextView>(R.id.tvAddressTagHome).setBackgroundResource(R.drawable.bg_ff7_border_corner)
                findViewById<TextView>(R.id.tvAddressTagHome).setTextColor(resources.getColor(R.color.c_FF7))
            }
            R.id.tvAddressTagCompany -> {
                tag = findViewById<TextView>(R.id.tvAddressTagCompany).text.toString()
                setTagStatus()
                findViewById<TextView>(R.id.tvAddressTagCompany).setBackgroundResource(R.drawable.bg_ff7_border_corner)
                findViewById<TextView>(R.id.tvAddressTagCompany).setTextColor(resources.getColor(R.color.c_FF7))
            }
            R.id.tvAddressSave -> {
                if (name.isEmpty()) {
                    showToast("请填写名字")
                    return
                }
                // The phone is checked as typed, with no trimming, so surrounding spaces reach
                // regexPhone.
                if (!regexPhone(mobile)) {
                    showToast("请输入正确的手机号")
                    return
                }
                if (poiBean == null) {
                    showToast("请添加地址信息")
                    return
                }
                if (tag.isEmpty()) {
                    showToast("请选择地址标签")
                    return
                }
                // Loading is hidden again either by the addSucceed observer or by onError.
                showLoadingView()
                // The location fields are turned into strings with templates, and the coordinates
                // are sent under the lng_bd and lat_bd keys.
                addressViewModel.addAddress(
                    createBodyPart(
                        mutableMapOf(
                            "address_name" to "${poiBean?.addressName}",
                            "address_tag" to tag,
                            "contact_user_name" to name,
                            "contact_mobile" to mobile,
                            "address_province" to "${poiBean?.province}",
                            "address_city" to "${poiBean?.city}",
                            "address_county" to "${poiBean?.county}",
                            "address_detail" to "${poiBean?.addressDetail}",
                            "province_address_code" to "${poiBean?.provinceCode}",
                            "city_address_code" to "${poiBean?.cityCode}",
                            "county_address_code" to "${poiBean?.countyCode}",
                            "lng_bd" to "${poiBean?.lng}",
                            "lat_bd" to "${poiBean?.lat}",
                        )
                    )
                )
            }


        }
    }


}
