/*
 * An Android activity that walks the user through a six-page form to create or edit a property
 * listing. The main flipper `flp_aho` uses child 0 as a busy view and children 1 to N as the form
 * pages, while `stpAeHome` shows the step indicator (page p is indicator step p-1). Save builds a
 * step object from the current page and hands it to the presenter, then `lock()` shows the busy
 * view. The presenter's done callbacks call `unlock()`, which moves to the next page or, on the
 * last step, leaves the screen. When editing, all six steps are fetched at once, and the first
 * page is only shown once `receivedStepOne` arrives.
 */
package com.telnodex.android.module.ae_home.ae

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.ensurePermissions
import app.ui.startActivityFromActivity
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.base.BaseActivity
import com.telnodex.android.common.bus.UpdateHHome
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.getPathString
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.second.SecondView
import com.telnodex.android.scheme.AEStepFive
import com.telnodex.android.scheme.AEStepFour
import com.telnodex.android.scheme.AEStepOne
import com.telnodex.android.scheme.AEStepSix
import com.telnodex.android.scheme.AEStepThree
import com.telnodex.android.scheme.AEStepTow
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlinx.android.synthetic.main.ae_home_step_3_image.view.*
import kotlinx.android.synthetic.main.ae_home_step_6_item.view.*
import kotlinx.android.synthetic.main.ae_home_view.*
import java.io.File
import java.util.UUID

class AEHomeView : BaseActivity(), AEHomeContract.View {

    /**
     * The presenter is bound to this view; `onCreate` calls `start()` and `onDestroy` calls
     * `destroy()`.
     */
    override val presenter = AEHomePresenter(this)

    /**
     * Assigned in `configStepThree` and `configStepSix`, which `onCreate` runs before any
     * presenter request, so presenter callbacks can use both adapters.
     */
    private lateinit var stepThreeAdapter: StepThreeAdapter
    private lateinit var stepSixAdapter: StepSixAdapter
    /**
     * Not assigned anywhere in this class, so reading it before something sets it throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var googleMap: GoogleMap
    private lateinit var mapFragment: SupportMapFragment
    /**
     * One shared instance across saves: `receivedStepFive` stores lat/long here, and the step-five
     * save fills in state and address before sending it.
     */
    val stepFive = AEStepFive()

    /**
     * Page index to return to after the busy view. `lock()` stores the current page here,
     * `unlock()` shows `rollBack + 1`, and `receivedError` shows `rollBack` itself.
     */
    private var rollBack = 0
    /**
     * Replaced in `onCreate` by the "id" extra. A value of 0 means a new listing until
     * `addStepOneDone` stores the server id.
     */
    private var homeId = -1
    /**
     * Taken from the "back" extra. It decides whether `onDestroy` posts `UpdateHHome` and whether
     * finishing the last step simply closes or opens `SecondView`.
     */
    private var isBack = false
    private var isLock = false

    /**
     * Parallel to the spinner adapters, so spinner position i matches list element i. This is used
     * to turn ids into positions and back.
     */
    private var metricList: List<PropertyMeterage> = mutableListOf()
    private var typeList: List<PropertyType> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before `setContentView` installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.ae_home_view)

        mapFragment = supportFragmentManager.findFragmentById(R.id.map_ahs5) as SupportMapFragment

        // The adapters and listeners are created here, before `presenter.start()` and the step
        // requests, so callbacks never find them uninitialised.
        configView()
        configStepOne()
        configStepTow()
        configStepThree()
        configStepFour()
        configStepFive()
        configStepSix()

        isBack = intent?.extras?.getBoolean("back") ?: false
        // `getInt` returns 0 when the key is missing, and a null `extras` also gives 0, so 0
        // selects the new-listing branch.
        homeId = (intent?.extras?.getInt("id") ?: 0)
        presenter.start()
        if (homeId != 0) {
            // When offline, nothing is requested and the form is not revealed by this method.
            if (!isInternet()) return
            // `lock()` records the current page (0 on a fresh flipper) in `rollBack`.
            // `receivedStepOne` then adds one and shows page 1.
            lock()
            // All six requests go out together. Only `receivedStepOne` reveals the form; the other
            // callbacks just fill fields whenever they arrive.
            presenter.getStepOne(homeId)
            presenter.getStepTow(homeId)
            presenter.getStepThree(homeId)
            presenter.getStepFour(homeId)
            presenter.getStepFive(homeId)
            presenter.getStepSix(homeId)
        } else {
            // Same reveal as `receivedStepOne`: `rollBack` goes from 0 to 1 to show page one. Prev
            // and Next end up disabled and only Save stays enabled, so step one must be saved
            // before navigating.
            isLock = false
            rollBack++
            flp_aho.displayedChild = rollBack
            fab_aho_prev.isEnabled = true
            fab_aho_next.isEnabled = true
            fab_aho_save.isEnabled = true
            fab_aho_prev.isEnabled = false
            fab_aho_next.isEnabled = false
            // The image area starts in its empty state. Children of `flp_ahs3` are 0 loading, 1
            // empty and 2 image cards.
            flp_ahs3.displayedChild = 1
            initMap()
        }
    }

    /**
     * The bus event is posted before the presenter is destroyed, and only when the screen was
     * opened with the back flag.
     */
    override fun onDestroy() {
        if (isBack) UpdateHHome.sayBus()
        presenter.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1850 is the request code used when `fab_ahs3_add` opens the gallery picker.
        if (requestCode == 1850 && resultCode == RESULT_OK && data != null) {
            val selectedUri = data.data ?: return
            // `getPathString` turns the picked content URI into a file path for the multipart
            // upload.
            val file = File(selectedUri.getPathString(this))
            val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
            val filePart = MultipartBody.Part.createFormData(
                "image",
                "${UUID.randomUUID()}${file.name.substring(file.name.length - 4, file.name.length)}",
                requestBody
            )
            // Upload happens only when online. The image area switches to loading, and
            // `imageAdded` later reloads the list, which takes it out of that state.
            if (isInternet()) {
                flp_ahs3.displayedChild = 0
                presenter.addImage(homeId, filePart)
            }
        }
    }

    /**
     * Sets the catalogue of selectable features and attaches the adapter. The checked states come
     * separately through `receivedStepSix`.
     */
    override fun receivedFeatureHome(features: List<PropertyFeature>) {
        stepSixAdapter.configList(features)
        rcy_ahs6.adapter = stepSixAdapter
    }

    override fun receivedTypeHome(types: List<PropertyType>) {
        // The list is stored before the spinner gets its names, so positions in `typeList` match
        // spinner rows.
        typeList = types
        val adapter =
            ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types.map { it.name })
        spn_ahs1_type.adapter = adapter
    }

    override fun receivedMetricHome(metrics: List<PropertyMeterage>) {
        metricList = metrics
        val adapter =
            ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, metrics.map { it.name })
        spn_ahs1_metric.adapter = adapter
    }

    /**
     * Returns from the busy view to the page that was showing before the request and re-enables
     * save. The image area leaves its loading view for the empty state or the image cards.
     */
    override fun receivedError(code: Int, message: String?) {
        // `childCount` counts the card views currently laid out in the recycler, so the image area
        // returns to empty when none are shown.
        flp_ahs3.displayedChild = if (rcy_ahs3.childCount == 0) 1 else 2
        flp_aho.displayedChild = rollBack
        fab_aho_save.isEnabled = true
        showMessage(code, message)
    }

    override fun saveStepOneDone() = unlock()

    /**
     * Storing the server id makes later step-one saves call `saveStepOne`, and gives the other
     * steps an id to save against.
     */
    override fun addStepOneDone(id: Int) {
        homeId = id
        unlock()
    }

    override fun saveStepTowDone() = unlock()

    /**
     * The adapter is reattached on every call, which rebinds all cards from the new list.
     */
    override fun receivedStepThree(stepThreeList: List<AEStepThree>) {
        if (stepThreeList.isEmpty()) {
            flp_ahs3.displayedChild = 1
            return
        }
        flp_ahs3.displayedChild = 2
        stepThreeAdapter.configList(stepThreeList)
        rcy_ahs3.adapter = stepThreeAdapter
    }

    override fun receivedStepSix(stepSixList: List<AEStepSix>) {
        // Only the saved selections are replaced. The rows themselves come from the feature
        // catalogue set in `receivedFeatureHome`.
        stepSixAdapter.configList(stepSixList = stepSixList)
        stepSixAdapter.notifyDataSetChanged()
    }

    /**
     * Adding, removing and featuring an image all refetch step three, and `receivedStepThree` then
     * leaves the loading view.
     */
    override fun imageAdded() {
        presenter.getStepThree(homeId)
    }

    override fun imageRemoved() {
        presenter.getStepThree(homeId)
    }

    override fun imageFeatured() {
        presenter.getStepThree(homeId)
    }

    override fun receivedStepFive(step: AEStepFive) {
        edt_ahs5_state.editText?.setText(step.state)
        edt_ahs5_address.editText?.setText(step.address)
        // Coordinates are kept as strings in `stepFive`, so a later step-five save sends them back
        // unchanged.
        stepFive.lat = step.lat
        stepFive.long = step.long
        if (step.lat.isEmpty() || step.long.isEmpty()) initMap()
        else initMap(step.lat.toDouble(), step.long.toDouble())
    }

    override fun saveStepFiveDone() = unlock()

    override fun receivedStepFour(step: AEStepFour) {
        // The counters receive the server strings directly; the step-four save reads them back,
        // turning empty into "0".
        edt_ahs4_foundation.editText?.setText(step.property_size)
        txt_ahs4_room.text = step.rooms
        txt_ahs4_bedroom.text = step.bedrooms
        txt_ahs4_bathroom.text = step.bathrooms
        edt_ahs4_from_time.editText?.setText(step.check_in)
        edt_ahs4_to_time.editText?.setText(step.check_out)
        edt_ahs4_visit.editText?.setText(step.visit)
        edt_ahs4_service.editText?.setText(step.optional_features)
        edt_ahs4_facilities.editText?.setText(step.outdoor_features)
        edt_ahs4_extra_people.editText?.setText(step.additional_people)
        edt_ahs4_can_be_canceled.editText?.setText(step.cancellation)
    }

    override fun saveStepFourDone() = unlock()

    override fun receivedStepOne(step: AEStepOne) {
        // The same page reveal as the new-listing branch of `onCreate`, except that Prev and Next
        // stay enabled here.
        isLock = false
        rollBack++
        flp_aho.displayedChild = rollBack
        fab_aho_prev.isEnabled = true
        fab_aho_next.isEnabled = true
        fab_aho_save.isEnabled = true

        edt_ahs1_title.editText?.setText(step.title)
        edt_ahs1_city.editText?.setText(step.city)
        // Server ids are turned into spinner positions through the lists filled by
        // `receivedTypeHome` and `receivedMetricHome`.
        val typePosition = typeList.indexOfFirst { it.id == step.type }
        val metricPosition = metricList.indexOfFirst { it.id == step.meterage }
        spn_ahs1_type.setSelection(typePosition)
        spn_ahs1_metric.setSelection(metricPosition)
        txt_ahs1_guests.text = step.guests.toString()
        edt_ahs1_description.editText?.setText(step.description)
        // The server value 1 means checked; the step-one save writes 1 or 0 back.
        chk_ahs1_force.isChecked = step.instant_reservation == 1
    }

    override fun receivedStepTow(step: AEStepTow) {
        edt_ahs1_price_per_night.editText?.setText(step.price)
        edt_ahs1_price_per_week.editText?.setText(step.price_after_week)
        edt_ahs1_price_per_month.editText?.setText(step.price_after_month)
        edt_ahs2_price_weekend.editText?.setText(step.weekend_price)
        edt_ahs2_cleaning_cost.editText?.setText(step.cleaning_fee)
        // `cleaning_type` is used directly as a spinner position, matching the step-two save,
        // which sends `selectedItemPosition`.
        spn_cleaning_cost_by.setSelection(step.cleaning_type)
        edt_ahs2_min_day.editText?.setText(step.min_days)
        edt_ahs2_cost_of_losses.editText?.setText(step.security_deposit)
        edt_ahs2_offer.editText?.setText(step.allowance)
        edt_ahs2_min_day_for_offer.editText?.setText(step.allowance_days)
        edt_ahs2_price_per_guest.editText?.setText(step.extra_price_per_guest)
        // These flags arrive as strings and are parsed before being compared with 1; the save
        // sends "1" or "0".
        chk_ahs2_more.isChecked = step.guest_overload.toInt() == 1
        chk_ahs2_no_guest.isChecked = step.price_per_guest_from_one.toInt() == 1
    }

    override fun saveStepSixDone() = unlock()

    private fun configView() {
        val titles = resources.getStringArray(R.array.ary_add_home_step)
        // The number of titles sets both the indicator's step count and the highest page Next can
        // reach.
        val stepsCount = titles.size
        stpAeHome.setStepsNumber(stepsCount)
        stpAeHome.setSteps(titles.asList())

        fab_aho_prev.setOnClickListener {
            // Page 0 is the busy view, so Prev stops at page 1. For example, from page 3 it shows
            // page 2 and moves the indicator to step 1.
            if (flp_aho.displayedChild <= 1) return@setOnClickListener
            val currentPosition = flp_aho.displayedChild - 1
            flp_aho.displayedChild = currentPosition
            stpAeHome.go(currentPosition - 1, true)
        }
        fab_aho_next.setOnClickListener {
            // Next stops at the last page: with six titles, page 6 is the limit and its indicator
            // step is 5.
            if (flp_aho.displayedChild >= stepsCount) return@setOnClickListener
            val currentPosition = flp_aho.displayedChild + 1
            flp_aho.displayedChild = currentPosition
            stpAeHome.go(currentPosition - 1, true)
        }
        // Save works only when online and branches on the page being shown. Every branch that
        // sends a request then calls `lock()`.
        fab_aho_save.setOnClickListener {
            if (!isInternet()) return@setOnClickListener
            when (flp_aho.displayedChild) {
                1 -> {
                    val stepOne = AEStepOne()
                    stepOne.title = edt_ahs1_title.editText?.text.toString()
                    stepOne.city = edt_ahs1_city.editText?.text.toString()
                    // The selected spinner position is turned into a server id through the
                    // parallel list.
                    stepOne.type = typeList[spn_ahs1_type.selectedItemPosition].id
                    stepOne.meterage = metricList[spn_ahs1_metric.selectedItemPosition].id
                    // An empty guest counter becomes 0, which the guest check below then rejects.
                    stepOne.guests = if (txt_ahs1_guests.text.isEmpty()) 0
                    else txt_ahs1_guests.text.toString().toInt()
                    stepOne.description = edt_ahs1_description.editText?.text.toString()
                    stepOne.instant_reservation = if (chk_ahs1_force.isChecked) 1 else 0

                    // The first invalid field shakes and the handler returns. Nothing is sent and
                    // the screen is not locked.
                    if (stepOne.title.isEmpty()) {
                        edt_ahs1_title.playShake()
                        return@setOnClickListener
                    }
                    if (stepOne.city.isEmpty()) {
                        edt_ahs1_city.playShake()
                        return@setOnClickListener
                    }
                    // An id of 0 is rejected in the same way as an empty text field.
                    if (stepOne.type == 0) {
                        spn_ahs1_type.playShake()
                        return@setOnClickListener
                    }
                    if (stepOne.meterage == 0) {
                        spn_ahs1_metric.playShake()
                        return@setOnClickListener
                    }
                    if (stepOne.guests == 0) {
                        txt_ahs1_guests.playShake()
                        return@setOnClickListener
                    }
                    if (stepOne.description.isEmpty()) {
                        edt_ahs1_description.playShake()
                        return@setOnClickListener
                    }

                    // With no id yet, the listing is created (`addStepOneDone` stores the new id);
                    // otherwise the existing step one is updated.
                    if (homeId == 0) presenter.addStepOne(stepOne)
                    else presenter.saveStepOne(homeId, stepOne)

                    // `lock()` records page 1 in `rollBack`, so the done callback's `unlock()`
                    // moves to page 2.
                    lock()
                }
                2 -> {
                    val stepTow = AEStepTow()
                    // Every empty price or count field on this page is sent as "0".
                    stepTow.price = edt_ahs1_price_per_night.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.price_after_week = edt_ahs1_price_per_week.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.price_after_month = edt_ahs1_price_per_month.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.weekend_price = edt_ahs2_price_weekend.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.cleaning_fee = edt_ahs2_cleaning_cost.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.cleaning_type = spn_cleaning_cost_by.selectedItemPosition
                    stepTow.min_days = edt_ahs2_min_day.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.security_deposit = edt_ahs2_cost_of_losses.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.allowance = edt_ahs2_offer.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.allowance_days = edt_ahs2_min_day_for_offer.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.extra_price_per_guest = edt_ahs2_price_per_guest.editText?.text.toString().let {
                        if (it.isEmpty()) "0" else it
                    }
                    stepTow.guest_overload = if (chk_ahs2_more.isChecked) "1" else "0"
                    stepTow.price_per_guest_from_one = if (chk_ahs2_no_guest.isChecked) "1" else "0"

                    presenter.saveStepTow(homeId, stepTow)

                    lock()
                }
                // Images are saved by each add, remove or feature action, so this page sends
                // nothing. `lock()` stores 3 and `unlock()` immediately shows page 4 and advances
                // the indicator.
                3 -> {
                    lock()
                    unlock()
                }
                4 -> {
                    val stepFour = AEStepFour()
                    stepFour.property_size = edt_ahs4_foundation.editText?.text.toString()
                    // An empty counter is sent as "0"; otherwise its displayed text is sent.
                    stepFour.rooms = txt_ahs4_room.text.let {
                        if (it.isEmpty()) "0" else txt_ahs4_room.text.toString()
                    }
                    stepFour.bedrooms = txt_ahs4_bedroom.text.let {
                        if (it.isEmpty()) "0" else txt_ahs4_bedroom.text.toString()
                    }
                    stepFour.bathrooms = txt_ahs4_bathroom.text.let {
                        if (it.isEmpty()) "0" else txt_ahs4_bathroom.text.toString()
                    }
                    stepFour.check_in = edt_ahs4_from_time.editText?.text.toString()
                    stepFour.check_out = edt_ahs4_to_time.editText?.text.toString()
                    stepFour.visit = edt_ahs4_visit.editText?.text.toString()
                    stepFour.optional_features = edt_ahs4_service.editText?.text.toString()
                    stepFour.outdoor_features = edt_ahs4_facilities.editText?.text.toString()
                    stepFour.additional_people = edt_ahs4_extra_people.editText?.text.toString()
                    stepFour.cancellation = edt_ahs4_can_be_canceled.editText?.text.toString()

                    presenter.saveStepFour(homeId, stepFour)
                    lock()
                }
                5 -> {
                    // Only state and address are read here. The lat/long values are whatever
                    // `stepFive` already holds.
                    stepFive.state = edt_ahs5_state.editText?.text.toString()
                    stepFive.address = edt_ahs5_address.editText?.text.toString()
                    presenter.saveStepFive(this.homeId, stepFive)
                    lock()
                }
                6 -> {
                    // `joinToString` separates ids with ", " and the spaces are then removed. For
                    // example, ["3","7"] becomes "3, 7" and then "3,7". With nothing checked, a
                    // lone "," is sent.
                    val features = stepSixAdapter
                        .getFeatures()
                        .joinToString()
                        .replace(" ", "")
                        .let { if (it.isEmpty()) "," else it }
                    presenter.saveStepSix(homeId, features)
                    lock()
                }
            }
        }
    }

    private fun configStepOne() {
        // Counter rules: clear leaves the text empty, minus does nothing when empty or at 0, and
        // plus starts an empty counter at 1. The text is only ever set by these buttons or by
        // server data before `toInt` reads it.
        fab_ahs1_guest_clear.setOnClickListener {
            txt_ahs1_guests.text = ""
        }
        fab_ahs1_guest_negative.setOnClickListener {
            if (txt_ahs1_guests.text.isEmpty()) return@setOnClickListener
            if (txt_ahs1_guests.text.toString().toInt() <= 0) return@setOnClickListener
            val guests = txt_ahs1_guests.text.toString().toInt()
            txt_ahs1_guests.text = "${guests - 1}"
        }
        fab_ahs1_guest_plus.setOnClickListener {
            if (txt_ahs1_guests.text.isEmpty()) {
                txt_ahs1_guests.text = "1"
                return@setOnClickListener
            }
            val guests = txt_ahs1_guests.text.toString().toInt()
            txt_ahs1_guests.text = "${guests + 1}"
        }
    }

    private fun configStepThree() {
        // Image cards flow in centred rows and wrap as needed.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.CENTER
        layoutManager.alignItems = AlignItems.CENTER
        rcy_ahs3.layoutManager = layoutManager
        
        // Both card actions do nothing offline. Otherwise they show the loading view and call the
        // presenter, whose done callback reloads the image list.
        stepThreeAdapter = StepThreeAdapter(object : StepThreeListener {
            override fun featured(stepThree: AEStepThree) {
                if (!isInternet()) return
                flp_ahs3.displayedChild = 0
                presenter.setImageFeatured(homeId, stepThree.id)
            }

            override fun remove(stepThree: AEStepThree) {
                if (!isInternet()) return
                flp_ahs3.displayedChild = 0
                presenter.removeImage(homeId, stepThree.id)
            }
        })

        fab_ahs3_add.setOnClickListener {
            val permission = arrayOf(WRITE_EXTERNAL_STORAGE)
            // If `ensurePermissions` reports the permission missing, the picker is not opened.
            if (!ensurePermissions(permission)) return@setOnClickListener

            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 1850)
        }
    }

    private fun configStepTow() {
        // The positions in this spinner are what the step-two save sends as `cleaning_type`.
        val cleaningByArray = resources.getStringArray(R.array.ary_cleaning_by)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cleaningByArray)
        spn_cleaning_cost_by.adapter = adapter
    }

    private fun configStepFive() {

    }

    private fun configStepFour() {
        // The same counter rules as the guest counter in `configStepOne`, repeated for rooms,
        // bedrooms and bathrooms.
        fab_ahs4_room_clear.setOnClickListener {
            txt_ahs4_room.text = ""
        }
        fab_ahs4_room_negative.setOnClickListener {
            if (txt_ahs4_room.text.isEmpty()) return@setOnClickListener
            if (txt_ahs4_room.text.toString().toInt() <= 0) return@setOnClickListener
            val value = txt_ahs4_room.text.toString().toInt()
            txt_ahs4_room.text = "${value - 1}"
        }
        fab_ahs4_room_plus.setOnClickListener {
            if (txt_ahs4_room.text.isEmpty()) {
                txt_ahs4_room.text = "1"
                return@setOnClickListener
            }
            val value = txt_ahs4_room.text.toString().toInt()
            txt_ahs4_room.text = "${value + 1}"
        }

        fab_ahs4_bedroom_clear.setOnClickListener {
            txt_ahs4_bedroom.text = ""
        }
        fab_ahs4_bedroom_negative.setOnClickListener {
            if (txt_ahs4_bedroom.text.isEmpty()) return@setOnClickListener
            if (txt_ahs4_bedroom.text.toString().toInt() <= 0) return@setOnClickListener
            val value = txt_ahs4_bedroom.text.toString().toInt()
            txt_ahs4_bedroom.text = "${value - 1}"
        }
        fab_ahs4_bedroom_plus.setOnClickListener {
            if (txt_ahs4_bedroom.text.isEmpty()) {
                txt_ahs4_bedroom.text = "1"
                return@setOnClickListener
            }
            val value = txt_ahs4_bedroom.text.toString().toInt()
            txt_ahs4_bedroom.text = "${value + 1}"
        }

        fab_ahs4_bathroom_clear.setOnClickListener {
            txt_ahs4_bathroom.text = ""
        }
        fab_ahs4_bathroom_negative.setOnClickListener {
            if (txt_ahs4_bathroom.text.isEmpty()) return@setOnClickListener
            if (txt_ahs4_bathroom.text.toString().toInt() <= 0) return@setOnClickListener
            val value = txt_ahs4_bathroom.text.toString().toInt()
            txt_ahs4_bathroom.text = "${value - 1}"
        }
        fab_ahs4_bathroom_plus.setOnClickListener {
            if (txt_ahs4_bathroom.text.isEmpty()) {
                txt_ahs4_bathroom.text = "1"
                return@setOnClickListener
            }
            val value = txt_ahs4_bathroom.text.toString().toInt()
            txt_ahs4_bathroom.text = "${value + 1}"
        }
    }

    private fun configStepSix() {
        // With a cache this large, rows scrolled away and back are taken from the view cache
        // without calling `onBindViewHolder` again, so the check state on those views is kept.
        rcy_ahs6.setItemViewCacheSize(1000)
        stepSixAdapter = StepSixAdapter()
    }

    /**
     * When no coordinates are given, the map uses these default values. The listener receives the
     * activity together with the coordinates.
     */
    private fun initMap(lat: Double = 35.688356, lng: Double = 51.381414) {
        mapFragment.getMapAsync(InitMapReadyListener(this, lat, lng))
    }

    /**
     * Records the current page in `rollBack` before switching to the busy view at child 0, and
     * disables all three buttons until a callback restores them.
     */
    private fun lock() {
        isLock = true
        rollBack = flp_aho.displayedChild
        flp_aho.displayedChild = 0
        fab_aho_prev.isEnabled = false
        fab_aho_next.isEnabled = false
        fab_aho_save.isEnabled = false
    }

    /**
     * On the last indicator step, the saved page is shown again, the done message appears, and
     * after 1000 ms the screen either finishes or opens `SecondView` with `H_HOUSES` and then
     * finishes. Otherwise it moves forward one page: saving page 2 gives `rollBack` 2, so page 3
     * is shown and the indicator goes from step 1 to step 2.
     */
    private fun unlock() {
        isLock = false
        if (stpAeHome.currentStep == (stpAeHome.stepCount - 1)) {
            Handler().postDelayed({
                if (isBack) finish()
                else {
                    val bundle = Bundle()
                    bundle.putInt("viewID", ViewID.H_HOUSES.ordinal)
                    startActivityFromActivity(SecondView(), bundle)
                    finish()
                }
            }, 1000)
            stpAeHome.done(true)
            flp_aho.displayedChild = this.rollBack
            showMessage(message = getString(R.string.str_storage_done))
            return
        }

        flp_aho.displayedChild = this.rollBack + 1
        fab_aho_prev.isEnabled = true
        fab_aho_next.isEnabled = true
        fab_aho_save.isEnabled = true
        stpAeHome.go(stpAeHome.currentStep + 1, true)
        showMessage(message = getString(R.string.str_storage_done))
    }

    /**
     * Rows come from the feature catalogue and `stepSixList` supplies their initial checks.
     * `features` holds the ids currently checked and is what the step-six save reads.
     */
    inner class StepSixAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var stepSixList: List<AEStepSix> = arrayListOf()
        private var featuresList: List<PropertyFeature> = arrayListOf()
        internal val features = arrayListOf<String>()

        init {
            // Stable ids here are the row positions, as returned by `getItemId`.
            super.setHasStableIds(true)
        }

        fun configList(
            featuresList: List<PropertyFeature>? = null,
            stepSixList: List<AEStepSix>? = null
        ) {
            // A null argument leaves the existing list in place, so each callback can update just
            // one list by naming its argument.
            if (featuresList != null) this.featuresList = featuresList
            if (stepSixList != null) this.stepSixList = stepSixList
        }

        override fun getItemCount(): Int = featuresList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.ae_home_step_6_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemId(position: Int): Long = position.toLong()

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val feature = featuresList[position]
            holder.itemView.apply {
                chk_ahs6.text = feature.name
                // The listener is cleared before `isChecked` is set, so rebinding a recycled row
                // does not fire the previous row's listener and change `features`.
                chk_ahs6.setOnCheckedChangeListener(null)

                val item = stepSixList.firstOrNull { it.id == feature.id }
                if (item != null) {
                    chk_ahs6.isChecked = item.value
                }

                // A row shown as checked has its id recorded once; the `!in` test stops duplicates
                // when the row is bound again.
                if (chk_ahs6.isChecked && feature.id !in features) features.add(feature.id)

                // Toggling adds the id or removes it, and `remove` takes out only the first
                // occurrence.
                chk_ahs6.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) features.add(feature.id)
                    else features.remove(feature.id)
                }
            }
        }

        /**
         * Returns the adapter's live list itself, so later toggles show up in it.
         */
        fun getFeatures(): List<String> {
            return features
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Image cards for step three. Taps go to the listener, which the activity turns into presenter
     * calls.
     */
    inner class StepThreeAdapter(val listener: StepThreeListener) :
        RecyclerView.Adapter<ViewHolder>() {
        internal var stepThreeList: List<AEStepThree> = arrayListOf()

        init {
            super.setHasStableIds(true)
        }

        fun configList(list: List<AEStepThree>) {
            this.stepThreeList = list
        }

        override fun getItemCount(): Int = stepThreeList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.ae_home_step_3_image, parent, false)
            return ViewHolder(view)
        }

        /**
         * Uses the server image id as the stable id; when `position` equals the list size, the
         * position itself is returned.
         */
        override fun getItemId(position: Int): Long {
            if (position != stepThreeList.size) return stepThreeList[position].id.toLong()
            return position.toLong()
        }

        /**
         * Each bind loads the image through Picasso, shows the star only for the featured image,
         * and wires remove and feature to this card's item.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val stepThree = stepThreeList[position]
            holder.itemView.apply {
                val img = findViewById<RoundedImageView>(R.id.img_ahs3_image)
                img.setImagePicasso(stepThree.image)
                if (stepThree.featured) img_ahs3_star.show() else img_ahs3_star.hide()

                fab_ahs3_remove.setOnClickListener { listener.remove(stepThree) }
                this.setOnClickListener { listener.featured(stepThree) }
            }
        }
    }

    /**
     * Callbacks from an image card: a tap on the card features it, and the remove button deletes
     * it.
     */
    interface StepThreeListener {
        fun featured(stepThree: AEStepThree)
        fun remove(stepThree: AEStepThree)
    }

}
