/*
 * Shows the user's saved addresses in a list, and lets them delete one or open the add-address
 * screen. initView creates the view model, wires the clicks and the adapter, then attaches the
 * observers. initData shows the loading view and requests the list. Each reload happens through
 * initData: after a delete succeeds, or when an "add_succeed" event arrives on the bus. The
 * addressList observer then hides the loader and replaces both the local list and the adapter
 * contents.
 */
package com.dy.express.shipper.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.adapter.AMAdapter
import com.dy.express.shipper.base.BaseVMActivity
import com.dy.express.shipper.bean.AddressInfo
import com.dy.express.shipper.utils.start
import com.dy.express.shipper.viewModel.AddressViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_address_manage.*

/**
 * 地址管理
 */
class AddressManageActivity : BaseVMActivity(), View.OnClickListener {
    private lateinit var addressViewModel : AddressViewModel
    private var addresses: List<AddressInfo> = mutableListOf()
    private lateinit var amAdapter: AMAdapter

    override fun initView() {
        // The view model must exist before observe() runs, because the observers attach to its
        // LiveData; a lateinit read before this line would throw.
        addressViewModel = createViewModel()

        tvNavBackTopBarTitle.text = resources.getString(R.string.text_address_manage)
        ivNavBackTopBar.setOnClickListener(this)
        llAmAdd.setOnClickListener(this)

        initAdapter()

        observe()
    }

    // Hides the loading view when a request fails, so it does not stay over the list; the shared
    // error handling is left to super.
    override fun onError() {
        super.onError()
        addressLoadView.visibility = View.GONE
    }

    private fun initAdapter() {
        amAdapter = AMAdapter(R.layout.adapter_address_manage_item_layout)

        rvAm.layoutManager = LinearLayoutManager(App.mInstance)
        rvAm.adapter = amAdapter

        // Only views registered by id here reach the child-click listener, so the remove icon is
        // the only child view that reacts.
        amAdapter.addChildClickViewIds(R.id.iconAddAmRemove)
        amAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iconAddAmRemove) {
                // The loader stays visible until a refreshed list arrives through initData, or
                // until onError hides it.
                addressLoadView.visibility = View.VISIBLE
                // position indexes addresses, which is only valid because addresses and the adapter list
                // are always replaced together in the addressList observer.
                addressViewModel.removeAddress(createQueryParams(mutableMapOf("address_id" to addresses[position].address_id)))
            }
        }
    }

    override fun initData() {
        addressLoadView.visibility = View.VISIBLE
        // The empty map adds no filters, so the request carries only what createQueryParams adds
        // itself.
        addressViewModel.getAddressList(createQueryParams(mutableMapOf()))
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ivNavBackTopBar -> {
                finish()
            }
            R.id.llAmAdd -> {
                start(AddAddressActivity::class.java)
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_address_manage

    private fun observe() {
        addressViewModel.addressList.observe(this, Observer {
            addressLoadView.visibility = View.GONE

            // Keep addresses identical to the list handed to the adapter, so click positions resolve
            // to the right address_id.
            this.addresses = it
            amAdapter.setList(addresses)
        })

        addressViewModel.deleteSucceed.observe(this, Observer {
            // The full list is reloaded instead of removing the row locally, and the observed
            // value is ignored.
            initData()
        })

        // Any value posted under "add_succeed" triggers a reload, whatever its payload.
        LiveEventBus.get("add_succeed", Boolean::class.java).observe(this, Observer {
            initData()
        })
    }
}
