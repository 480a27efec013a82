/*
 * Publishes a new cargo source: the screen collects the sender and receiver addresses, the cargo
 * details, the vehicle needs, a departure time and a freight price, then posts them as JSON.
 * Address picks come from a list fetched through AddressViewModel and shown in a bottom dialog.
 * Three more bottom dialogs, plus listener classes that are handed this activity, fill public
 * fields such as cargoName, cargoClass, carCategory, lengthIds and attrIds. onClick reads those
 * fields at submit time. initData needs the RecyclerViews and galleryAdapter that initView builds,
 * so initView must run first.
 */
package com.dy.express.shipper.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.CarLengthAdapter
import com.dy.express.shipper.adapter.CarTypeAdapter
import com.dy.express.shipper.adapter.DialogFreightTypeAdapter
import com.dy.express.shipper.adapter.DialogFreightTypePLAdapter
import com.dy.express.shipper.adapter.GalleryAdapter
import com.dy.express.shipper.adapter.IssueGoodsDialogAdapter
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.AddressInfo
import com.dy.express.shipper.bean.Attribute
import com.dy.express.shipper.bean.Category
import com.dy.express.shipper.bean.FreightType
import com.dy.express.shipper.bean.Length
import com.dy.express.shipper.utils.createDialog
import com.dy.express.shipper.utils.core.dateToLong
import com.dy.express.shipper.utils.core.timeFormatter
import com.dy.express.shipper.utils.ext.showToast
import com.dy.express.shipper.viewModel.AddressViewModel
import com.dy.express.shipper.viewModel.CargoSourceViewModel
import com.dy.express.shipper.widget.GridDecoration
import com.dy.express.shipper.widget.IconFontTextView
import com.dy.express.shipper.widget.LinearItemDecoration
import com.dy.express.shipper.widget.RecycleViewDivider
import com.dy.express.shipper.widget.registerTextWatcher
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_issue_goods_source.*

class IssueGoodsSourceActivity : BaseVMActivity(), View.OnClickListener {
    private lateinit var llCarAttrsNeedSCar: LinearLayout
    private lateinit var cargoInfoDialog: Dialog
    private lateinit var rvGallery: RecyclerView
    private lateinit var iconAttrsNeed: IconFontTextView
    private lateinit var tvCarAttrsClose: TextView
    private lateinit var tvCarAttrsSure: TextView
    private lateinit var tvCarAttrsReset: TextView
    private lateinit var rvCarNeedType: RecyclerView
    private lateinit var rvCarNeedWidth: RecyclerView
    private lateinit var rvCargoPl: RecyclerView
    private lateinit var rvCargoType: RecyclerView
    private lateinit var rvDisAdd: RecyclerView
    private lateinit var disGoodsDialog: Dialog
    private lateinit var tvCargoInfoReset: TextView
    private lateinit var tvCargoInfoSure: TextView
    private lateinit var galleryAdapter: GalleryAdapter
    private lateinit var carLengthAdapter: CarLengthAdapter
    private lateinit var carTypeAdapter: CarTypeAdapter
    private lateinit var dialogFreightTypeAdapter: DialogFreightTypeAdapter
    lateinit var typePlAdapter: DialogFreightTypePLAdapter
    private lateinit var issueGoodsDialogAdapter: IssueGoodsDialogAdapter
    private lateinit var addressViewModel: AddressViewModel
    private lateinit var cargoSourceViewModel: CargoSourceViewModel
    private lateinit var pvTime: TimePickerView//时间选择器
    // Shared by the address observer and the address dialog's click handler; click positions index
    // straight into this list, so it must stay in step with issueGoodsDialogAdapter.
    private var addressList: MutableList<AddressInfo> = ArrayList()
    // Chooses which side the next address pick fills. onClick sets it before fetching, and it
    // keeps its last value for refetches started by the "add_issue" event.
    private var isDispatcher = true
    // Spinner entries for the weight unit. Position 0 maps wType to "1" and any other position
    // maps it to "2".
    private var weightType = arrayOf("kg", "方")
    private lateinit var arrayAdapter: ArrayAdapter<String>
    var cargoName = ""//货物名称
    var cargoWeight = ""//货物重量
    var cargoType = ""
    // resetCargoDialog clears this list in place and hands the now-empty list back to
    // typePlAdapter.
    var freightPls: MutableList<FreightType>? = null
    var cargoClass: FreightType? = null //货物分类
    var carCategory: Category? = null//选择车型大类
    var carCategories: List<Category>? = null//车型大类
    var carLengths: List<Length>? = null//车长集合
    var carAttrs: List<Attribute>? = null//车辆属性集合
    private var wType: String = "1"//货物重量单位（1：KG，2：方）
    // Toggled in the car attribute dialog. It is sent as demand "1" or "-1" and shows tvCarNeedXtc
    // in the summary.
    private var isNeedSCar = false
    // Sent as vehicle_length. Only the car-need reset button clears this list (and attrIds);
    // dismissing that dialog keeps it.
    var lengthIds = ArrayList<Int>()//所需的车长集合
    var attrIds = ArrayList<Int>()//所需的车辆属性集合
    var freightTypes: List<FreightType>? = null//货物类型集合
    // An empty string means no address has been picked, and submit checks for exactly that.
    private var startAddressId = ""//发货方地址编号
    private var endAddressId = ""//收货方地址编号

    override fun initView() {
        addressViewModel = createViewModel()
        cargoSourceViewModel = createViewModel()
        tvNavBackTopBarTitle.text = resources.getString(R.string.text_issue_goods_source)
        ivNavBackTopBar.setOnClickListener(this)
        llIssGoodsDispatchInfo.setOnClickListener(this)
        llIssGoodsGetInfo.setOnClickListener(this)
        llIssGoodsInfo.setOnClickListener(this)
        llIssGoodsCarRequire.setOnClickListener(this)
        llIssGoodsDispatchTime.setOnClickListener(this)
        llIssGoodsFreight.setOnClickListener(this)
        tvIssGoodsCommit.setOnClickListener(this)
        // Each delivery replaces the list and opens the picker, so the dialog opens after a
        // tap-driven fetch and after an "add_issue" refetch alike.
        addressViewModel.addressList.observe(this, Observer {
            hideLoadingView()
            addressList.clear()
            addressList.addAll(it)
            issueGoodsDialogAdapter.setList(addressList)
            disGoodsDialog.show()
        })
        // The dialogs must be built here, before initData, because initData attaches adapters to
        // rvCargoType, rvCargoPl, rvCarNeedWidth and rvCarNeedType and fills galleryAdapter, all
        // created in these calls.
        initDialog()
        initCargoInfoDialog()
        initCarNeedDialog()
        initCarAttrDialog()
        initTimePickerView()
        etFreight.addTextChangedListener(registerTextWatcher(EtFreightWatcherInit(this)))
        // A successful publish shows the server's msg and closes the screen; failures reach
        // onError instead.
        cargoSourceViewModel.issFreightSucceed.observe(this, Observer {
            hideLoadingView()
            showToast(this, it.msg)
            finish()
        })
        // The event refetches with an empty parameter map, and the observer above then reopens the
        // picker with the new list.
        LiveEventBus.get("add_issue", Boolean::class.javaObjectType).observe(this, Observer {
            addressViewModel.getAddressList(createQueryParams(mutableMapOf()))
        })
    }

    // Hides the loading view so it does not stay up after a failed address fetch or publish.
    override fun onError() {
        super.onError()
        hideLoadingView()
    }

    // Copies the config lists. If the config is null, every list stays null and the adapters are
    // given null.
    override fun initData() {
        freightTypes = getGlobalConfig()?.config_freight_type//货物类型
        carLengths = getGlobalConfig()?.config_vehicle_length//车长集合
        carAttrs = getGlobalConfig()?.config_vehicle_attribute//车辆属性集合
        carCategories = getGlobalConfig()?.config_vehicle_category//选择车型大类集合
        initCargoAdapter()
        initCarNeedAdapter()
        galleryAdapter.setList(carCategories)
    }

    /**
     * 发货方/收货方地址
     */
    private fun initDialog() {
        disGoodsDialog = createDialog(
            this,
            R.layout.dialog_dispatch_goods_layout,
            1.0,
            0.43,
            Gravity.BOTTOM,
            false
        )
        // Address rows are bound to this RecyclerView by initDispatchAdapter at the end of this
        // method.
        rvDisAdd = disGoodsDialog.findViewById(R.id.rvDisAdd)
        disGoodsDialog.findViewById<TextView>(R.id.tvDisDialogDismiss)
            .setOnClickListener(DismissDialogListener(disGoodsDialog))
        disGoodsDialog.findViewById<LinearLayout>(R.id.llDisAddAddress)
            .setOnClickListener(AddAddressDialogListener(disGoodsDialog, this))
        //地址列表
        initDispatchAdapter()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCargoInfoDialog() {
        // Unlike the address dialog, this one owns the weight EditTexts, the unit spinner and the
        // two grids of cargo type and category.
        cargoInfoDialog = createDialog(this, R.layout.dialog_cargo_info, 1.0, 0.85, Gravity.BOTTOM, false)
        arrayAdapter = ArrayAdapter(
            App.mInstance,
            android.R.layout.simple_spinner_item,
            weightType
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = cargoInfoDialog.findViewById<AppCompatSpinner>(R.id.spinner)
        spinner.adapter = arrayAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // For example, picking position 1 ("方") sets wType to "2", and picking "kg" sets
                // "1".
                wType = when (weightType[position]) {
                    "kg" -> {
                        "1"
                    }
                    else -> {
                        "2"
                    }
                }
            }

            // If nothing is selected, wType keeps its last value.
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        rvCargoType = cargoInfoDialog.findViewById(R.id.rvCargoType)
        rvCargoPl = cargoInfoDialog.findViewById(R.id.rvCargoPl)
        tvCargoInfoReset = cargoInfoDialog.findViewById(R.id.tvCargoInfoReset)
        tvCargoInfoSure = cargoInfoDialog.findViewById(R.id.tvCargoInfoSure)
        // These lateinit fields are declared below the method. resetCargoDialog reads them, so it
        // must not run before this point.
        etCargoWeight = cargoInfoDialog.findViewById(R.id.etCargoWeight)
        etCargoName = cargoInfoDialog.findViewById(R.id.etCargoName)
        tvCargoDismiss = cargoInfoDialog.findViewById(R.id.tvCargoDismiss)
        tvCargoDismiss.setOnClickListener(CargoInfoCancelListener(cargoInfoDialog))
        // A full reset: besides the inputs, it puts the spinner on "kg", sets wType to match and
        // drops the chosen cargo class.
        tvCargoInfoReset.setOnClickListener {
            resetCargoDialog()
            spinner.setSelection(0)
            wType = "1"
            cargoClass = null
        }
        // The confirm listener is given the dialog and this activity.
        tvCargoInfoSure.setOnClickListener(CargoInfoConfirmListener(cargoInfoDialog, this))
        // Closing the dialog clears the inputs and the selection flags. Only the reset button also
        // puts wType (and the spinner) back to "1" and clears cargoClass.
        cargoInfoDialog.setOnDismissListener {
            resetCargoDialog()
        }
    }

    lateinit var etCargoName: EditText
    lateinit var etCargoWeight: EditText

    // Builds the cargo summary from the fields the confirm flow sets. The type, class name and
    // cargo name are joined inside 【】 brackets, with a backspace character (\b) before the name.
    @SuppressLint("SetTextI18n")
    fun sureCargoDialog() {
        llCargoInfo.visibility = View.VISIBLE
        tvCargoSelected.visibility = View.GONE
        tvCargoType.text = "【$cargoType${cargoClass?.name}】\b$cargoName"
        // For example, cargoWeight "12" with wType "1" shows "12 kg"; any other wType shows "12
        // 方".
        tvCargoWeight.text = when (wType) {
            "1" -> {
                "$cargoWeight kg"
            }
            else -> {
                "$cargoWeight 方"
            }
        }
    }

    /**
     * 重置货物类型
     */
    private fun resetCargoDialog() {
        // Only the selection flags change here, so the type grid is just redrawn.
        freightTypes?.let {
            it.forEach { t -> t.isClick = false }
            dialogFreightTypeAdapter.notifyDataSetChanged()
        }
        // Flags are cleared before the list is emptied, so items still referenced elsewhere also
        // lose their selection; setList then shows an empty category grid.
        freightPls?.let {
            it.forEach { t -> t.isClick = false }
            freightPls?.clear()
            typePlAdapter.setList(freightPls)
        }
        etCargoName.setText("")
        etCargoWeight.setText("")
    }

    lateinit var carNeedDialog: Dialog
    lateinit var tvCarNeedDismiss: TextView
    lateinit var ivNeedDialogCarPic: ImageView

    /**
     * carNeedDialog初始化
     */
    private fun initCarNeedDialog() {
        // Holds the vehicle length grid and the attribute grid.
        carNeedDialog = createDialog(this, R.layout.dialog_car_need_layout, 1.0, 0.85, Gravity.BOTTOM, false)
        tvCarNeedDismiss = carNeedDialog.findViewById(R.id.tvCarNeedDismiss)
        tvCarNeedDismiss.setOnClickListener(CarNeedCancelListener(carNeedDialog))
        rvCarNeedWidth = carNeedDialog.findViewById(R.id.rvCarNeedWidth)
        rvCarNeedType = carNeedDialog.findViewById(R.id.rvCarNeedType)
        ivNeedDialogCarPic = carNeedDialog.findViewById(R.id.ivNeedDialogCarPic)
        // Reset clears both the selection flags and the chosen id lists. Dismissing (below) clears
        // only the flags and lengthTag, so ids chosen earlier survive a close.
        carNeedDialog.findViewById<TextView>(R.id.tvCarNeedReset).setOnClickListener {
            resetNeedAttrDialog()
            lengthIds.clear()
            attrIds.clear()
        }
        carNeedDialog.findViewById<TextView>(R.id.tvCarNeedSure)
            .setOnClickListener(CarNeedConfirmListener(carNeedDialog, this))
        // Runs on every close, including closes done by the cancel listener.
        carNeedDialog.setOnDismissListener {//重置
            resetNeedAttrDialog()
        }
    }

    /**
     * 重置车辆需求
     */
    private fun resetNeedAttrDialog() {
        // An adapter is redrawn only when its list is non-empty; null or empty lists are skipped.
        carLengths?.let {
            if (it.isNotEmpty()) {
                it.forEach { t -> t.isClick = false }
                carLengthAdapter.notifyDataSetChanged()
            }
        }
        carAttrs?.let {
            if (it.isNotEmpty()) {
                it.forEach { t -> t.isClick = false }
                carTypeAdapter.notifyDataSetChanged()
            }
        }
        // Also returns lengthTag to 0 on every reset.
        lengthTag = 0
    }

    lateinit var carAttrDialog: Dialog
    // Index of the last category tapped in the gallery.
    var curViewPage = 0
    private fun initCarAttrDialog() {
        // No height ratio is passed here, so createDialog's default applies.
        carAttrDialog = createDialog(
            this,
            R.layout.dialog_car_need_banner_layout,
            1.0,
            gravity = Gravity.BOTTOM,
            cancelable = false
        )
        rvGallery = carAttrDialog.findViewById(R.id.rvGallery)
        tvCarAttrsClose = carAttrDialog.findViewById(R.id.tvCarAttrsClose)
        llCarAttrsNeedSCar = carAttrDialog.findViewById(R.id.llCarAttrsNeedSCar)
        iconAttrsNeed = carAttrDialog.findViewById(R.id.iconAttrsNeed)
        tvCarAttrsSure = carAttrDialog.findViewById(R.id.tvCarAttrsSure)
        tvCarAttrsReset = carAttrDialog.findViewById(R.id.tvCarAttrsReset)
        tvCarAttrsClose.setOnClickListener {
            carAttrDialog.dismiss()
        }
        // Each tap flips the flag and repaints the icon: orange-bordered (c_FF7) when on, grey
        // (c_F9F) when off.
        llCarAttrsNeedSCar.setOnClickListener {
            isNeedSCar = !isNeedSCar
            if (isNeedSCar) {
                iconAttrsNeed.setTextColor(resources.getColor(R.color.c_FF7))
                iconAttrsNeed.setBackgroundResource(R.drawable.bg_ff7_border_corner)
            } else {
                iconAttrsNeed.setTextColor(resources.getColor(R.color.c_F9F))
                iconAttrsNeed.setBackgroundResource(R.drawable.bg_f9f_border_corner)
            }
        }
        tvCarAttrsSure.setOnClickListener(CarAttrDialogConfirmListener(carAttrDialog, this))
        tvCarAttrsReset.setOnClickListener {
            resetCarAttrDialog()
            // Unlike a dismiss, this reset also clears carCategory and the special-car flag.
            carCategories?.forEach {
                it.isClick = false
            }
            galleryAdapter.notifyDataSetChanged()
            carCategory = null
            isNeedSCar = false
        }
        // A dismiss only repaints the icon as off and leaves isNeedSCar alone. The
        // llIssGoodsCarRequire click clears the flag before showing the dialog again.
        carAttrDialog.setOnDismissListener {
            resetCarAttrDialog()
        }
        // The adapter is created here, so initData's galleryAdapter.setList call needs initView to
        // have run first.
        galleryAdapter = GalleryAdapter(R.layout.car_need_banner_layout)
        rvGallery.adapter = galleryAdapter
        rvGallery.layoutManager = LinearLayoutManager(App.mInstance, RecyclerView.HORIZONTAL, false)
        rvGallery.addItemDecoration(RecycleViewDivider(
            App.mInstance,
            RecyclerView.HORIZONTAL,
            30,
            resources.getColor(R.color.c_FFF)
        ))
        // Single select: every category is unmarked and then the tapped one is marked. This
        // handler does not set carCategory; it only records curViewPage. A tap needs at least one
        // item, so carCategories is non-null here.
        galleryAdapter.setOnItemClickListener { _, _, position ->
            //车型大类
            carCategories!!.forEach {
                it.isClick = false
            }
            carCategories!![position].isClick = true
            curViewPage = position
            galleryAdapter.notifyDataSetChanged()
        }
    }

    // The callback formats the picked date as "yyyy-MM-dd HH:mm:ss", shows it, and parses that
    // same text back with dateToLong into longTime, which submit treats as unset while it is 0.
    private fun initTimePickerView() {
        pvTime =
            TimePickerBuilder(this) { date, v ->                //时间选择后回调
                val s = timeFormatter(date, "yyyy-MM-dd HH:mm:ss")//选择的时间
                tvCarTime.text = s
                tvCarTime.visibility = View.VISIBLE
                longTime = dateToLong(s)
            }.apply {
                setSubmitColor(resources.getColor(R.color.c_FF7))
                setCancelColor(resources.getColor(R.color.c_969))
            }.build()
    }

    // Repaints only the special-car icon as off.
    private fun resetCarAttrDialog() {
        iconAttrsNeed.setTextColor(resources.getColor(R.color.c_F9F))
        iconAttrsNeed.setBackgroundResource(R.drawable.bg_f9f_border_corner)
    }

    // isGone picks the summary form. When true, the second line lists the lengths and types from
    // lengthBuffer and carTypeBuffer. When false, it shows the category's load text, size text and
    // volume, and a null size text becomes an empty string.
    fun setCarNeedText(isGone: Boolean) {
        llCarNeed.visibility = View.VISIBLE
        tvCarNeedSelected.visibility = View.GONE
        tvCarNeedCarInfo.text = "【${carCategory?.name}】${if (isGone) "" else "载货质量\b\b${carCategory?.vehicle_load_text}"}"
        tvCarNeedCarAttr.text = if (isGone) {
            "车长：${lengthBuffer}\n车型：$carTypeBuffer"
        } else {
            "${carCategory?.vehicle_lwh_text ?: ""}\b\b载货体积\b ${carCategory?.volume}"
        }
        tvCarNeedXtc.visibility = if (isNeedSCar) View.VISIBLE else View.GONE
    }

    // Both grids use 5 columns with the same spacing. The category adapter gets no list here, so
    // it stays empty until a list is set on it.
    private fun initCargoAdapter() {
        //货物类型
        dialogFreightTypeAdapter = DialogFreightTypeAdapter(R.layout.str_d4d_border_layout)
        dialogFreightTypeAdapter.setList(freightTypes)
        dialogFreightTypeAdapter.setOnItemClickListener(
            CargoTypeItemClickListener(
                dialogFreightTypeAdapter,
                this
            )
        )
        // Needs rvCargoType from initCargoInfoDialog, so this must follow initView.
        rvCargoType.layoutManager = GridLayoutManager(App.mInstance, 5)
        rvCargoType.adapter = dialogFreightTypeAdapter
        rvCargoType.addItemDecoration(GridDecoration(App.mInstance, R.dimen.m_20, R.dimen.m_20))
        //货物品类
        typePlAdapter = DialogFreightTypePLAdapter(R.layout.str_d4d_border_layout)
        typePlAdapter.setOnItemClickListener(CargoPlItemClickListener(typePlAdapter, this))
        rvCargoPl.layoutManager = GridLayoutManager(App.mInstance, 5)
        rvCargoPl.adapter = typePlAdapter
        rvCargoPl.addItemDecoration(GridDecoration(App.mInstance, R.dimen.m_20, R.dimen.m_20))
    }

    // Click handling is given to listener classes that receive the adapter and this activity.
    // Those listeners set the flags that resetNeedAttrDialog later clears.
    private fun initCarNeedAdapter() {
        //车长
        carLengthAdapter = CarLengthAdapter(R.layout.str_d4d_border_layout)
        carLengthAdapter.setList(carLengths)
        carLengthAdapter.setOnItemClickListener(CarLengthItemClickListener(carLengthAdapter, this))
        rvCarNeedWidth.layoutManager = GridLayoutManager(App.mInstance, 5)
        rvCarNeedWidth.adapter = carLengthAdapter
        rvCarNeedWidth.addItemDecoration(GridDecoration(App.mInstance, R.dimen.m_20, R.dimen.m_20))
        //车辆属性
        carTypeAdapter = CarTypeAdapter(R.layout.str_d4d_border_layout)
        carTypeAdapter.setList(carAttrs)
        carTypeAdapter.setOnItemClickListener(CarTypeItemClickListener(carTypeAdapter, this))
        rvCarNeedType.layoutManager = GridLayoutManager(App.mInstance, 5)
        rvCarNeedType.adapter = carTypeAdapter
        rvCarNeedType.addItemDecoration(GridDecoration(App.mInstance, R.dimen.m_20, R.dimen.m_20))
    }

    /**
     * 地址列表适配器
     */
    private fun initDispatchAdapter() {
        // A tap checks just that row, copies its address_id into the start or end id according to
        // isDispatcher, fills that side's summary with the detail and "name(mobile)", then closes
        // the dialog.
        issueGoodsDialogAdapter =
            IssueGoodsDialogAdapter(R.layout.adapter_dialog_dispatch_goods_address_layout)
        issueGoodsDialogAdapter.setOnItemClickListener { _, _, position ->
            addressList.forEach {
                it.isCheck = false
            }
            addressList[position].isCheck = true
            issueGoodsDialogAdapter.notifyDataSetChanged()
            if (isDispatcher) {
                startAddressId = addressList[position].address_id
                //发货方地址
                llIssGoodsDisInfo.visibility = View.VISIBLE
                tvIssGoodsDisSelect.visibility = View.GONE
                tvIssGoodsDisInfo.text = addressList[position].address_detail
                tvIssGoodsDisPerson.text =
                    "${addressList[position].contact_user_name}(${addressList[position].contact_mobile})"
            } else {
                endAddressId = addressList[position].address_id
                //收货方地址
                llIssGoodsGetInfoS.visibility = View.VISIBLE
                tvIssGoodsGetSelect.visibility = View.GONE
                tvIssGoodsGetInfo.text = addressList[position].address_detail
                tvIssGoodsGetPerson.text =
                    "${addressList[position].contact_user_name}(${addressList[position].contact_mobile})"
            }
            disGoodsDialog.dismiss()
        }
        // A vertical list with a 0.5-high divider drawn in c_D4D.
        rvDisAdd.layoutManager = LinearLayoutManager(App.mInstance)
        //设置分隔线
        rvDisAdd.addItemDecoration(
            LinearItemDecoration(App.mInstance)
                .height(0.5f)
                .color(resources.getColor(R.color.c_D4D))
        )
        rvDisAdd.adapter = issueGoodsDialogAdapter
    }

    //货物信息
    private lateinit var tvCargoDismiss: TextView
    // setCarNeedText reads both buffers when isGone is true.
    var lengthBuffer = StringBuffer()
    var carTypeBuffer = StringBuffer()
    //发货时间
    private var longTime: Long = 0L
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            // This branch and the next make the same request and differ only in isDispatcher. The
            // dialog is opened by the observer once the list arrives, not here.
            R.id.llIssGoodsDispatchInfo -> {
                isDispatcher = true
                showLoadingView()
                addressViewModel.getAddressList(createQueryParams(mutableMapOf()))
            }
            R.id.llIssGoodsGetInfo -> {
                isDispatcher = false
                showLoadingView()
                addressViewModel.getAddressList(createQueryParams(mutableMapOf()))
            }
            R.id.llIssGoodsInfo -> {
                cargoInfoDialog.show()
            }
            // Clears the category and the special-car flag so each opening starts without a
            // category; lengthIds and attrIds are left as they were.
            R.id.llIssGoodsCarRequire -> {
                carCategory = null
                isNeedSCar = false
                carAttrDialog.show()
            }
            R.id.llIssGoodsDispatchTime -> {
                pvTime.show()
            }
            // Checks run in order and the first failure shows its toast and returns. For example,
            // with both addresses set but cargoName empty, only the cargo info toast appears and
            // nothing is sent.
            R.id.tvIssGoodsCommit -> {//提交新货源
                if (startAddressId.isEmpty() || endAddressId.isEmpty()) {
                    showToast(this, "请选择地址")
                    return
                }
                if (cargoName.isEmpty()) {
                    showToast(this, "请填写货物信息")
                    return
                }
                if (cargoWeight.isEmpty()) {
                    showToast(this, "请填写货物重量")
                    return
                }
                if (cargoClass == null) {
                    showToast(this, "请选择货物信息")
                    return
                }
                if (carCategory == null) {
                    showToast(this, "请选择车辆要求")
                    return
                }
                if (longTime == 0L) {
                    showToast(this, "请选择发货时间")
                    return
                }
                if (etFreight.text.toString().isEmpty()) {
                    showToast(this, "请填写运费")
                    return
                }
                showLoadingView()
                // The arguments are positional and must follow JsonData's property order.
                // cargoClass and carCategory were checked above, but their id values must also be
                // non-null or the !! throws.
                val json = Gson().toJson(
                    JsonData(
                        "3",
                        "2",
                        startAddressId,
                        endAddressId,
                        cargoName,
                        cargoWeight,
                        wType,
                        cargoClass!!.id!!,
                        carCategory!!.id!!,
                        lengthIds,
                        attrIds,
                        if (isNeedSCar) "1" else "-1",
                        longTime.toString(),
                        etFreight.text.toString(),
                        etIssGoodsRemark.text.toString()
                    )
                )
                // Logs the full request body, addresses and remark included.
                Logger.d("jsonData === $json")
                // The result comes back through issFreightSucceed or onError, and both hide the
                // loading view.
                cargoSourceViewModel.issFreight(createJsonPart(json))
            }
        }
    }

    var lengthTag = 0
    // Gson writes each property name as a JSON key, so renaming a property changes the request
    // field the server receives.
    data class JsonData(
        val app_op_from_type: String,
        val app_operator_type: String,
        val start_address_id: String,
        val end_address_id: String,
        val commodity_name: String,
        val commodity_weight: String,
        val commodity_weight_type: String,
        val commodity_type_id: Int,
        val vehicle_cate_id: Int,
        val vehicle_length: ArrayList<Int>,
        val vehicle_attribute: ArrayList<Int>,
        val demand: String,
        val departure_time: String,
        val hope_price: String,
        val member_remark: String,
    )

    // Supplies the layout that the synthetic view references in this class come from.
    override fun getLayout(): Int {
        return R.layout.activity_issue_goods_source
    }
}
