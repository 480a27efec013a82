/*
 * Shows the details of one vehicle source passed in through the intent and lets the user call its
 * contact. initView reads the CssBean extra, styles the status bar, wires the back icon and
 * subscribes to the view model's contact LiveData. initData then asks the view model for that
 * vehicle's contact by vehicle_id. Each emission runs setView, which fills the phone number,
 * owner, location, volume and size fields from the bean and the returned contact.
 */
package com.dy.express.shipper.ui.activity

import android.Manifest
import android.os.Parcelable
import android.widget.TextView
import com.dy.express.shipper.R
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.CarResContactBean
import com.dy.express.shipper.bean.CssBean
import com.dy.express.shipper.utils.core.PermissionListener
import com.dy.express.shipper.utils.core.callMobile
import com.dy.express.shipper.utils.core.rePermissions
import com.dy.express.shipper.viewModel.CarResSquareViewModel
import com.dy.express.shipper.widget.IconFontTextView
import com.gyf.immersionbar.ImmersionBar

class CarSourceDetailActivity : BaseVMActivity() {

    private lateinit var carResSquareViewModel: CarResSquareViewModel
    private var cssBean: CssBean? = null

    override fun initView() {
        carResSquareViewModel = createViewModel<CarResSquareViewModel>()

        // The extra must be present and must be a CssBean, because the cast to a non-null type
        // throws otherwise; after this line cssBean is set.
        cssBean = intent.getParcelableExtra<Parcelable>("cssBean") as CssBean

        ImmersionBar.with(this)
            .statusBarColor(R.color.c_FF7)     //状态栏颜色
            .statusBarDarkFont(false)//状态栏字体为亮色
            .init()

        findViewById<TextView>(R.id.tvCssDetailTitle).text = resources.getString(R.string.text_css_detail)

        findViewById<IconFontTextView>(R.id.iconCssDetailBack).setOnClickListener {
            finish()
        }

        // The detail fields, not just the phone number, are filled only when this contact lookup
        // emits, and they are filled again on every emission.
        carResSquareViewModel.carContactForDetail.observe(this) {
            setView(it)
        }
    }

    private fun setView(carResContactBean: CarResContactBean?) {
        cssBean?.let { bean ->
            findViewById<TextView>(R.id.tvCarSourceDetailMobil).text = carResContactBean?.bind_mobile

            // Tapping the number first asks for CALL_PHONE, and the dial starts only once that
            // permission is granted; bind_mobile must then be non-null because of the !! below.
            findViewById<TextView>(R.id.tvCarSourceDetailMobil).setOnClickListener {
                rePermissions(
                    this,
                    arrayOf(
                        arrayOf(Manifest.permission.CALL_PHONE)
                    ),
                    object : PermissionListener {
                        override fun onSuccess() {
                            carResContactBean?.bind_mobile!!.callMobile(this@CarSourceDetailActivity)
                        }
                    }
                )
            }


            // An account_type of 1 shows the user name tagged as personal, and any other value
            // shows the enterprise name.
            findViewById<TextView>(R.id.tvCarSourceDetailInfo).text = if (bean.account_type == 1)
                "(个人)${bean.user_name}"
            else
                "(企业)${bean.ent_name}"
            // Joins the three location parts with hyphens, so province A, city B and county C give
            // A-B-C; a null part appears as the text null.
            findViewById<TextView>(R.id.tvCarSourceDetailAddress).text =
                "${bean.vehicle_location_province}-${bean.vehicle_location_city}-${bean.vehicle_location_county}"
            findViewById<TextView>(R.id.tvCarSourceDetailVolume).text = bean.vehicle_volume
            findViewById<TextView>(R.id.tvCarSourceDetailLwh).text = bean.vehicle_lwh_name

            findViewById<TextView>(R.id.tvCarSourceDetailJdNum).text = ""
            findViewById<TextView>(R.id.tvCarSourceDetailGrade).text = ""
        }
    }

    override fun initData() {

        // cssBean is set only in initView, so nothing is requested unless initView has run first;
        // vehicle_id must be non-null because of the !!.
        cssBean?.let {
            carResSquareViewModel.getCarResMobileForDetail(
                createQueryParams(mutableMapOf("vehicle_id" to it.vehicle_id!!))
            )
        }
    }

    override fun getLayout() = R.layout.activity_car_source_detail
}
