/*
 * Shows a paged list of packages that can be bought, plus the user's current package, with a
 * bottom sheet that opens a purchase page in an external viewer. Once the view exists and the
 * device is online, the fragment starts the presenter. Results come back through the
 * PackageContract.View callbacks: the first page, further pages, the current package, or an error.
 * The inner adapter draws package rows and a trailing load-more footer, which reports clicks
 * through PackageListener. A PaymentPackage bus event, received between onViewCreated and
 * onDestroy, starts the presenter again to reload.
 */
package com.telnodex.android.module.pkg

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telnodex.android.R
import com.telnodex.android.common.bus.PaymentPackage
import com.telnodex.android.common.extention.createSheet
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.unRegisterBus

import kotlinx.android.synthetic.main.lay_load_more.view.*
import kotlinx.android.synthetic.main.package_item.view.*
import kotlinx.android.synthetic.main.package_menu.*
import kotlinx.android.synthetic.main.package_view.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PackageView : Fragment(), PackageContract.View {

    /**
     * The presenter gets this fragment as its view and is released in onDestroy.
     */
    override val presenter = PackagePresenter(this)
    private lateinit var packageAdapter: PackageAdapter
    /**
     * Built once per view in onViewCreated and reused for every package; each showMenu call
     * replaces the buy listener, so only the last package shown is bought.
     */
    private lateinit var dialogMenu: BottomSheetDialog

    /**
     * Plain holder used for both package rows and the footer; binding reads views straight from
     * itemView.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.package_view, container, false)

    override fun onDestroy() {
        /**
         * The bus is unregistered before the presenter is destroyed, so no PaymentPackage event
         * can restart a presenter that is being torn down.
         */
        unRegisterBus()
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerBus()

        // The layout is inflated without a parent because it becomes the content of the bottom
        // sheet.
        val dialogView = layoutInflater.inflate(R.layout.package_menu, null)
        dialogMenu = dialogView.createSheet()

        packageAdapter = PackageAdapter(object : PackageListener {
            // The offset is the number of rows already loaded, passed in by the footer click.
            override fun loadMore(offset: Int) {
                if (!activity?.isInternet()!!) {
                    // Nothing is sent, so the footer is bound again to trade its spinner for the arrow.
                    packageAdapter.notifyDataSetChanged()
                    return
                }

                presenter.getPackageList(offset)
            }


            override fun showMenu(pkg: Package) {
                dialogMenu.show()

                // The purchase URL carries the package id and the stored access token as query
                // parameters on the configured API base.
                val url = "${settingsHelper.api}payment/purchasePackage?package_id=${pkg.id}&access_token=${settingsHelper.token}"

                dialogMenu.txt_pac_buy.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // If no installed app can handle the URL, nothing happens and the sheet
                        // stays open.
                        if (intent.resolveActivity(activity?.packageManager!!) != null) {
                            dialogMenu.dismiss()

                            // The request goes through the activity, so the result code 1200
                            // arrives at the activity rather than this fragment.
                            activity?.startActivityForResult(intent, 1200)
                        }
                    }
                })
            }
        })

        // When offline, no first load is requested and the list area stays as first inflated.
        if (!activity?.isInternet()!!) return

        presenter.start()
    }

    override fun receivedError(errorCode: Int, msg: String?) {
        // Child 1 is shown only when no rows are on screen, so an error during load-more keeps the
        // list visible.
        if (requireView().rcy_pac.childCount == 0) requireView().flp_pac.displayedChild = 1
        // A footer left spinning by a failed load-more is bound again with its arrow.
        packageAdapter.notifyDataSetChanged()

        context?.showMessage(errorCode, msg)
    }

    override fun receivedMyPackage(myPackage: MyPackage) {
        requireView().crd_pac_my_package.visibility = View.VISIBLE
        requireView().txt_pac_name.text = myPackage.package_name
        // Counts go through getPackageValue so that -1 shows as the unlimited label; the expiry
        // text at the end is shown as received.
        requireView().txt_pac_allowed.text = getPackageValue(myPackage.allowed_normal)
        requireView().txt_pac_remaining.text = getPackageValue(myPackage.remaining_normal)
        requireView().txt_pac_featured.text = getPackageValue(myPackage.allowed_featured)
        requireView().txt_pac_remaining_featured.text = getPackageValue(myPackage.remaining_featured)
        requireView().txt_pac_expairation_date.text = myPackage.expire
    }

    override fun receivedPackageList(packageList: List<Package>) {
        if (packageList.isEmpty()) {
            requireView().flp_pac.displayedChild = 1
            return
        } else {
            // Child 2 holds the list.
            requireView().flp_pac.displayedChild = 2

            // A list that is not a whole number of pages means there is nothing more to load
            packageAdapter.endList = false
            // Example with a limit of 10: 25 rows gives 25 % 10 = 5, so endList is set and the
            // footer is dropped, while 20 rows keeps it.
            if (packageList.size % settingsHelper.limit != 0) packageAdapter.endList = true
        }

        packageAdapter.configList(packageList)
        // The adapter is attached again on each first-page result.
        requireView().rcy_pac.adapter = packageAdapter
    }

    override fun receivedPackageListMore(packageList: List<Package>) {
        // The flag is only ever set to true here; a page whose size is a multiple of the limit
        // leaves the footer in place.
        if (packageList.size % settingsHelper.limit != 0) packageAdapter.endList = true

        packageAdapter.configList(packageList)
        packageAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayEvent(paymentPackage: PaymentPackage) {
        if (!activity?.isInternet()!!) return

        presenter.start()
    }

    // -1 marks an unlimited value
    private fun getPackageValue(value: Any?): String {
        // value is Any?, so both a numeric -1 and the text "-1" match; anything else is shown
        // through toString, for example 5 becomes "5".
        return if (value == -1 || value == "-1") getString(R.string.str_ultimate) else value.toString()
    }

    inner class PackageAdapter(val listener: PackageListener) : RecyclerView.Adapter<ViewHolder>() {

        var packageList: List<Package> = ArrayList()
        var endList = false

        init {
            this.setHasStableIds(true)
        }

        fun configList(packages: List<Package>) {
            // toList copies the incoming list, so later changes to the caller's list do not alter
            // the rows.
            this.packageList = packages.toList()
        }

        // One extra row for the load-more footer until the end of the list is reached
        override fun getItemCount(): Int {
            return if (endList) {
                packageList.size
            } else {
                packageList.size + 1
            }
        }

        /**
         * The footer row sits at index packageList.size and takes NO_ID, which no package's id
         * equals, because stable ids are enabled and every row needs one.
         */
        override fun getItemId(position: Int): Long {
            // The footer index packageList.size gets NO_ID; every other position uses its package
            // id.
            return if (position != packageList.size) {
                packageList[position].id.toLong()
            } else {
                RecyclerView.NO_ID
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Type 1 is a package row, and type 2 is the footer at the index just past the last
            // package.
            return if (position < packageList.size) {
                1
            } else {
                2
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            when (getItemViewType(position)) {
                2 -> {
                    holder.itemView.imgMore.visibility = View.VISIBLE
                    holder.itemView.prgMore.visibility = View.GONE
                    holder.itemView.imgMore.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Calls loadMore before switching to the spinner. If loadMore is
                            // refused offline, its notifyDataSetChanged rebinds the footer on the
                            // next layout pass and puts the arrow back.
                            listener.loadMore(packageList.size)
                            holder.itemView.imgMore.visibility = View.GONE
                            holder.itemView.prgMore.visibility = View.VISIBLE
                        }
                    })

                }
                else -> {
                    val item = packageList[position]
                    // Example: a duration of 3 with billing_type 2 shows "3" followed by the month
                    // string; any code other than 0, 1 or 2 is treated as a year.
                    val dateType = when (item.billing_type) {
                        0 -> getString(R.string.str_day)
                        1 -> getString(R.string.str_week)
                        2 -> getString(R.string.str_month)
                        else -> getString(R.string.str_year)
                    }
                    holder.itemView.txt_pac_title.text = item.name
                    holder.itemView.txt_pac_price.text = item.price
                    holder.itemView.t3.text = item.featured_resorts.toString()
                    holder.itemView.txt_pac_priod.text = "${item.duration} $dateType"
                    // The flag picks between the unlimited and limited label strings.
                    holder.itemView.txt_pac_limit.text = if (item.unlimited_resorts) getString(R.string.str_unlim) else getString(R.string.str_lim)
                    holder.itemView.img_pac_menu.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener.showMenu(item)
                        }
                    })
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View
            // Type 2 inflates the footer layout; every other type uses the package row layout.
            return when (viewType) {
                1 -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.package_item, parent, false)
                    ViewHolder(view)
                }
                2 -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.lay_load_more, parent, false)
                    ViewHolder(view)
                }
                else -> {
                    view = LayoutInflater.from(parent.context).inflate(R.layout.package_item, parent, false)
                    ViewHolder(view)
                }
            }
        }

    }

    /**
     * Callbacks from the adapter to the fragment: loadMore requests the next page at the given row
     * offset, and showMenu opens the purchase sheet for one package.
     */
    interface PackageListener {

        fun loadMore(offset: Int)
        fun showMenu(pkg: Package)

    }
}
