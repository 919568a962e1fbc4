/*
 * Lists the cloud projects bound to the account and lets the user unbind one. Loading goes through
 * the presenter's handler: a message with the load code asks the model for projects, and its
 * listener either closes the screen when none come back or gives the view a menu list. Confirming
 * the unbind dialog asks the model to unbind, and a success sends the load message again so the
 * list is rebuilt. multiProject is written by each successful load and read by the next unbind
 * success.
 */
package com.tuya.smart.common.light

import android.app.Activity
import android.os.Message
import android.text.Html
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.personal.R
import com.tuya.smart.personal.base.bean.CloudProjectBean
import com.tuya.smart.safety.base.controller.ICloudProjectView
import com.tuya.smart.safety.base.model.ICloudProjectModel
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuyasmart.stencil.bean.MenuBean

class CloudProjectPresenter(
    val activity: Activity,
    iCloudProjectView: ICloudProjectView
) : BasePresenter() {

    /**
     * True when the last successful load returned two or more projects; it decides whether an
     * unbind success also shows a message.
     */
    var multiProject: Boolean = false
    var view: ICloudProjectView? = iCloudProjectView
    private var model: ICloudProjectModel = CloudProjectModel(activity, this.mHandler)

    val loadMessageWhat = 130
    val unbindMessageWhat = 131

    private val cloudListListener = object : Business.ResultListener<ArrayList<CloudProjectBean>> {
        override fun onFailure(
            bizCode: BusinessResponse?,
            result: java.util.ArrayList<CloudProjectBean>?,
            error: String?
        ) {
            // The server's message wins over the plain error string; if both are null nothing is
            // shown.
            val errorText = bizCode?.errorMsg ?: error
            if (errorText != null) {
                LoadingHelper.showMessage(activity, errorText)
            }
        }

        override fun onSuccess(
            bizCode: BusinessResponse?,
            result: java.util.ArrayList<CloudProjectBean>?,
            error: String?
        ) {
            // An empty or null result ends the screen instead of showing an empty list.
            if (result.isNullOrEmpty()) {
                view?.finishActivityToRefresh()
                return
            }
            view?.updateList(buildMenuList(result))
            // Set from the full result size, not the rows shown: three projects give true though
            // only two rows appear.
            multiProject = result.size >= 2
        }
    }

    /**
     * Puts an empty spacer row tagged empty in front of the first project, then at most two
     * project rows, each with its cappId as uri and the tag that onMenuClick checks. For example,
     * three projects give [empty, first, second]; an empty input gives an empty list.
     */
    private fun buildMenuList(cloudBeanList: List<CloudProjectBean>): List<MenuBean>? {
        val menuList = mutableListOf<MenuBean>()
        for (i in cloudBeanList.indices) {
            // at most two projects are shown
            if (i >= 2) {
                break
            }
            val menuBean = MenuBean()
            if (i == 0) {
                menuList.add(createEmptyMenuBean())
            }
            menuBean.setTitle(cloudBeanList[i].name)
            menuBean.uri = cloudBeanList[i].cappId
            menuBean.tag = "cloudProject"
            val unbindStrHtml = AppContextHolder.getAppContext().getString(R.string.ty_account_bind)
            menuBean.setSubTitle(Html.fromHtml(unbindStrHtml))
            menuList.add(menuBean)
        }
        return menuList
    }

    private fun createEmptyMenuBean(): MenuBean {
        val emptyMenuBean = MenuBean()
        emptyMenuBean.tag = "empty"
        emptyMenuBean.titleSize = 16
        return emptyMenuBean
    }

    private var unbindListener = object : Business.ResultListener<Boolean> {
        override fun onFailure(
            bizCode: BusinessResponse?,
            result: Boolean?,
            error: String?
        ) {
            // The failure goes to the handler under the unbind code, whose branch in handleMessage
            // does nothing beyond the base class.
            val errorMsg = MessageFactory.getCallFailMessage(
                unbindMessageWhat,
                bizCode?.errorCode,
                bizCode?.errorMsg
            )
            mHandler.sendMessage(errorMsg)
        }

        override fun onSuccess(
            bizCode: BusinessResponse?,
            result: Boolean?,
            error: String?
        ) {
            // The success message is posted 500 ms later, and only when the last load had two or
            // more projects.
            if (multiProject) {
                mHandler.postDelayed(
                    Runnable {
                        LoadingHelper.showMessage(
                            activity,
                            activity.getString(R.string.ty_unbind_success)
                        )
                    },
                    500
                )
            }
            // reload the project list after unbinding
            val message = MessageFactory.getMessage(loadMessageWhat)
            mHandler.sendMessage(message)
        }
    }

    /**
     * Only rows tagged cloudProject react; the activity parameter is unused, the presenter's own
     * activity is used instead.
     */
    fun onMenuClick(activity: Activity, menuBean: MenuBean) {
        when (menuBean.tag) {
            "cloudProject" -> {
                showUnbindDialog(menuBean)
            }
        }
    }

    /**
     * Confirm passes the row's uri, set to the project's cappId by buildMenuList, to
     * unbindCloudProject.
     */
    private fun showUnbindDialog(menuBean: MenuBean) {
        val dialogInfoBean = DialogInfoBean(
            activity, activity.getString(R.string.ty_unbind_alert_title),
            activity.getString(R.string.ty_unbind_alert_message), true
        )
        val btnBean = DialogButtonBean(
            activity, activity.getString(R.string.ty_cancel),
            activity.getString(R.string.ty_unbind_confirm),
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(o: Any): Boolean {
                    val uri = menuBean.uri
                    unbindCloudProject(uri)
                    return true
                }

                override fun onCancel(o: Any): Boolean {
                    return true
                }
            })
        btnBean.setCancelHighlighted(false)
        btnBean.setConfirmHighlighted(true)
        ConfirmDialog.Builder.create().apply {
            setInfo(dialogInfoBean)
            setButtons(btnBean)
            setCancelable(false)
        }.build().show(activity)
    }

    /**
     * A load message starts the request and schedules the loading indicator to be dismissed 2
     * seconds later whether or not the request has returned; every message then goes to the base
     * class.
     */
    override fun handleMessage(msg: Message): Boolean {
        when(msg.what) {
            loadMessageWhat -> {
                loadCloudProjects()
                mHandler.postDelayed(DelayedTaskRunnable, 2000)
            }
            unbindMessageWhat -> {
            }
        }
        return super.handleMessage(msg)
    }

    private fun loadCloudProjects() {
        model.getCloudProjects(cloudListListener)
    }

    fun unbindCloudProject(cappid: String) {
        model.unbindCloudProject(unbindListener, cappid)
    }

    object DelayedTaskRunnable : Runnable {
        override fun run() {
            LoadingHelper.dismiss()
        }
    }
}
