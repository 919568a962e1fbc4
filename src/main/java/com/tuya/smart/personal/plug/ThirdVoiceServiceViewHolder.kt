/*
 * Binds a list row that shows up to three third-party voice services, and mType sets how many: 1
 * fills the first slot, 2 fills the first two, and 3 fills all three and adds a more-services
 * title. The constructor looks up every view once and wires the click handlers. update then copies
 * each SingleServiceBean's icon, title and discount badge into its slot, and stores the bean in
 * itemAlexa, itemGoogle or itemIfttt. Taps read those stored beans, so update must run before any
 * slot is tapped. Every tap is logged, then opens the service list for a bound account or that
 * service's detail page otherwise.
 */
package com.tuya.smart.personal.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.ServiceListHolder
import com.tuya.smart.common.light.ServiceNavigator
import com.tuya.smart.common.light.TextStyleHelper
import com.tuya.smart.personal.R
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder

/**
 * mType fixes the layout mode for the holder's lifetime. Only the values 1, 2 and 3 make update
 * bind anything, and only 3 wires the title.
 */
class ThirdVoiceServiceViewHolder(itemView: View, private var mType: Int) :
    AbsTextViewHolder<ServiceListHolder>(itemView) {

    /**
     * Icon and name views for each slot; any may be null if the inflated layout lacks that id,
     * which is why every use goes through a safe call.
     */
    private var iconImageViewAlexa: SimpleDraweeView? = null
    private var itemNameViewAlexa: TextView? = null
    private var iconImageViewGoogle: SimpleDraweeView? = null
    private var itemNameViewGoogle: TextView? = null
    private var iconImageViewIfttt: SimpleDraweeView? = null
    private var itemNameViewIfttt: TextView? = null

    /**
     * Discount badges are shown or hidden by each bean's isDiscounts flag; moreServiceTitle is the
     * header that leads to the full list.
     */
    private var tv_discounts_alexa: TextView? = null
    private var tv_discounts_google: TextView? = null
    private var tv_discounts_ifttt: TextView? = null
    private var moreServiceTitle: TextView? = null

    /**
     * Tappable containers; the single-service container and the first slot both open itemAlexa.
     */
    private var cl_third_service_only_one: ConstraintLayout? = null
    private var cl_alexa_service: ConstraintLayout? = null
    private var cl_google_service: ConstraintLayout? = null
    private var cl_ifttt_service: ConstraintLayout? = null

    /**
     * These are set only by update and read by the click handlers; tapping a slot before its bean
     * is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var itemAlexa : SingleServiceBean
    private lateinit var  itemGoogle : SingleServiceBean
    private lateinit var  itemIfttt : SingleServiceBean


    init {
        // Lookups run once per holder, and update only writes into these cached views.
        iconImageViewAlexa = itemView.findViewById(R.id.iv_alexa_service)
        itemNameViewAlexa = itemView.findViewById(R.id.tv_alexa_service)
        iconImageViewGoogle = itemView.findViewById(R.id.iv_google_service)
        itemNameViewGoogle = itemView.findViewById(R.id.tv_google_service)
        iconImageViewIfttt = itemView.findViewById(R.id.iv_ifttt_service)
        itemNameViewIfttt = itemView.findViewById(R.id.tv_ifttt_service)
        tv_discounts_alexa = itemView.findViewById(R.id.tv_discounts_alexa)
        tv_discounts_google = itemView.findViewById(R.id.tv_discounts_google)
        tv_discounts_ifttt = itemView.findViewById(R.id.tv_discounts_ifttt)
        moreServiceTitle = itemView.findViewById(R.id.tv_more_service_title)

        //具体服务的ViewGroup
        cl_third_service_only_one = itemView.findViewById(R.id.cl_third_service_only_one)
        cl_alexa_service = itemView.findViewById(R.id.cl_alexa_service)
        cl_google_service = itemView.findViewById(R.id.cl_google_service)
        cl_ifttt_service = itemView.findViewById(R.id.cl_ifttt_service)


        //点击
        cl_third_service_only_one?.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            if (ServiceNavigator.isAccountBound()) {
                ServiceNavigator.openServiceList(itemView.context)
            } else {
                ServiceNavigator.openServiceDetail(itemAlexa, itemView.context)
            }
        }
        cl_alexa_service?.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            if (ServiceNavigator.isAccountBound()) {
                ServiceNavigator.openServiceList(itemView.context)
            } else {
                ServiceNavigator.openServiceDetail(itemAlexa, itemView.context)
            }
        }
        cl_google_service?.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            if (ServiceNavigator.isAccountBound()) {
                ServiceNavigator.openServiceList(itemView.context)
            } else {
                ServiceNavigator.openServiceDetail(itemGoogle, itemView.context)
            }
        }
        cl_ifttt_service?.setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            if (ServiceNavigator.isAccountBound()) {
                ServiceNavigator.openServiceList(itemView.context)
            } else {
                ServiceNavigator.openServiceDetail(itemIfttt, itemView.context)
            }
        }


        // Only mode 3 gets the more-services arrow, tinted with the theme's primary color, and a
        // title click listener that routes through MoreServiceClickListener.
        if (mType == 3) {
            val moreServiceTitleRightDrawable = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.baselist_text_more
            )
            TextStyleHelper.setDrawablesWithTint(
                moreServiceTitle, arrayOf<Drawable?>(null, null, moreServiceTitleRightDrawable, null),
                ColorStateList.valueOf(ColorUtils2.colorTheme.getPrimaryColor())
            )

            moreServiceTitle?.setOnClickListener(MoreServiceClickListener(itemView))
        }

    }

    //注入内容
    override fun update(data: ServiceListHolder?) {
        // Null data or an empty list leaves every view as it was, so a recycled holder keeps its
        // previous content.
        super.update(data)
        val serviceList = data?.serviceBeans

        if (serviceList != null && !serviceList.isEmpty()) {
            // Mode 1 reads only index 0, so a one-element list is enough.
            if (mType == 1) {
                val iconURL = serviceList[0].getIcon()
                val isDiscounts = serviceList[0].isDiscounts()
                // The Uri is parsed before the emptiness check but is used only when the string is
                // non-empty.
                val iconURIAlexa = iconURL?.let { Uri.parse(it) }
                itemAlexa = serviceList[0]
                // An icon or title that is null or empty is skipped, not cleared, so the view
                // keeps whatever it showed before.
                if (iconURL != null && iconURL.length != 0) {
                    iconImageViewAlexa?.setImageURI(iconURIAlexa)
                }
                // The badge is set in both branches, so a rebound row never keeps an earlier
                // discount state.
                if (isDiscounts) {
                    tv_discounts_alexa?.visibility = View.VISIBLE
                } else {
                    tv_discounts_alexa?.visibility = View.GONE
                }
                val name = serviceList[0].getTitle()
                if (name != null && name.length != 0) {
                    itemNameViewAlexa?.setText(name)
                }
            } else if (mType == 2) {
                // Mode 2 reads indexes 0 and 1, so a list with a single entry throws
                // IndexOutOfBoundsException at serviceList[1].
                val iconURLAlexa = serviceList[0].getIcon()
                val isDiscountsAlexa = serviceList[0].isDiscounts()
                val iconURIAlexa = iconURLAlexa?.let { Uri.parse(it) }
                val nameAlexa = serviceList[0].getTitle()
                itemAlexa = serviceList[0]
                itemGoogle = serviceList[1]
                if (iconURLAlexa != null && iconURLAlexa.length != 0) {
                    iconImageViewAlexa?.setImageURI(iconURIAlexa)
                }
                if (nameAlexa != null && nameAlexa.length != 0) {
                    itemNameViewAlexa?.setText(nameAlexa)
                }
                if (isDiscountsAlexa) {
                    tv_discounts_alexa?.visibility = View.VISIBLE
                } else {
                    tv_discounts_alexa?.visibility = View.GONE
                }

                val iconGoogleURL = serviceList[1].getIcon()
                val iconURIGoogle = iconGoogleURL?.let { Uri.parse(it) }
                val nameGoogle = serviceList[1].getTitle()
                if (iconGoogleURL != null && iconGoogleURL.length != 0) {
                    iconImageViewGoogle?.setImageURI(iconURIGoogle)
                }
                if (nameGoogle != null && nameGoogle.length != 0) {
                    itemNameViewGoogle?.setText(nameGoogle)
                }
                if (serviceList[1].isDiscounts()) {
                    tv_discounts_google?.visibility = View.VISIBLE
                } else {
                    tv_discounts_google?.visibility = View.GONE
                }
            } else if (mType == 3) {
                // Mode 3 needs at least three entries: indexes 0, 1 and 2 fill the three slots,
                // and anything beyond them is reachable only through the more-services title.
                val iconURLAlexa = serviceList[0].getIcon()
                val isDiscountsAlexa = serviceList[0].isDiscounts()
                val iconURIAlexa = iconURLAlexa?.let { Uri.parse(it) }


                itemAlexa = serviceList[0]
                if (iconURLAlexa != null && iconURLAlexa.length != 0) {
                    iconImageViewAlexa?.setImageURI(iconURIAlexa)
                }
                val name = serviceList[0].getTitle()
                if (name != null && name.length != 0) {
                    itemNameViewAlexa?.setText(name)
                }
                if (isDiscountsAlexa) {
                    tv_discounts_alexa?.visibility = View.VISIBLE
                } else {
                    tv_discounts_alexa?.visibility = View.GONE
                }

                val iconGoogleURL = serviceList[1].getIcon()
                itemGoogle = serviceList[1]
                val nameGoogle = serviceList[1].getTitle()
                if (nameGoogle != null && nameGoogle.length != 0) {
                    itemNameViewGoogle?.setText(nameGoogle)
                }
                val iconGoogleURI = iconGoogleURL?.let { Uri.parse(it) }
                if (iconGoogleURL != null && iconGoogleURL.length != 0) {
                    iconImageViewGoogle?.setImageURI(iconGoogleURI)
                }
                if (serviceList[1].isDiscounts()) {
                    tv_discounts_google?.visibility = View.VISIBLE
                } else {
                    tv_discounts_google?.visibility = View.GONE
                }

                val iconIftttURL = serviceList[2].getIcon()
                val iconIftttURI = iconIftttURL?.let { Uri.parse(it) }
                val nameIftttURI = serviceList[2].getTitle()
                if (nameIftttURI != null && nameIftttURI.length != 0) {
                    itemNameViewIfttt?.setText(nameIftttURI)
                }
                itemIfttt = serviceList[2]
                if (iconIftttURL != null && iconIftttURL.length != 0) {
                    iconImageViewIfttt?.setImageURI(iconIftttURI)
                }
                if (serviceList[2].isDiscounts()) {
                    tv_discounts_ifttt?.visibility = View.VISIBLE
                } else {
                    tv_discounts_ifttt?.visibility = View.GONE
                }

                // The title appears only when entries are left over: with 3 beans it is hidden and
                // with 4 or more it is shown, so a size of 5 leaves two services for the full
                // list.
                if (serviceList.size > 3) {
                    moreServiceTitle?.visibility = View.VISIBLE
                } else {
                    moreServiceTitle?.visibility = View.GONE
                }
            }
        }
    }
}
