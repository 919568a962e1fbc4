/*
 * Shows a top-anchored SOS panel with three icons (panic, emergency, fire), each paired with a
 * CircleProgress ring. Touching an icon shows its ring and sets its value to 3000. Lifting the
 * finger, a cancel, or sliding off the ring resets and hides the ring. When a ring's countdown
 * listener reports it has finished, the matching SosAlarmType is sent through the security SDK's
 * alarm manager for the current home, and either result closes the dialog and clears every ring.
 * One mHasContain flag is shared by all three icons and records whether the current press is still
 * live.
 */
package com.tuya.smart.homearmed.protection.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.tuya.smart.common.light.FamilyPanelHelper
import com.tuya.smart.common.light.LoadingHelper
import com.tuya.smart.common.light.ToastUtil2
import com.tuya.smart.common.light.TuyaSecurityBaseSdk
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.homearmed.protection.listener.ITuyaCountDownListener
import com.tuya.smart.homearmed.protection.widget.CircleProgress
import com.tuya.smart.optimus.security.base.api.bean.alarm.SosAlarmType

/**
 * The dialog is itself the OnTouchListener for all three icons, so a single onTouch dispatches on
 * the view id.
 */
class ProtectionSosDialog(context: Context, themeResId: Int): Dialog(context, themeResId), View.OnTouchListener {
    lateinit var mContext: Context
    /**
     * True from ACTION_DOWN on any icon until the press is released, cancelled or first slides off
     * its ring. It stops the slide-off reset from running again on each later move event.
     */
    private var mHasContain: Boolean = false
    private val mTuyaSecurityBaseSdk: TuyaSecurityBaseSdk = TuyaSecurityBaseSdk.getInstance()

    /**
     * The order matters: setParmas installs the content view, and the findViewById calls in
     * initListener would find no views before it runs.
     */
    constructor(context: Context) : this(context, R.style.protection_alert_dialog_style) {
        this.mContext = context
        setParmas()
        initView()
        initListener()
    }

    /**
     * Returns the view's bounds in screen coordinates, the same space as MotionEvent.rawX and rawY
     * used in onTouch. For example, a 50×40 view whose top-left is at (100, 200) on screen gives
     * RectF(100, 200, 150, 240).
     */
    private fun calcViewScreenLocation(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return  RectF(location[0].toFloat(),  location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }
    /**
     * The icon-to-ring and ring-to-type pairings set here must match the ids used in onTouch.
     * Otherwise a press on one icon would drive a different ring or send the wrong alarm.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.protection_sos_panic_iv).setOnTouchListener(this)
        findViewById<ImageView>(R.id.protection_sos_emergency_iv).setOnTouchListener(this)
        findViewById<ImageView>(R.id.protection_sos_fire_iv).setOnTouchListener(this)
        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).setITuyaCountDownListener(object :
            ITuyaCountDownListener{
            override fun onCountDownFinished() {
                publishSosAlarm(SosAlarmType.SOS_PANIC)
            }

        })
        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).setITuyaCountDownListener(object :
            ITuyaCountDownListener{
            override fun onCountDownFinished() {
                publishSosAlarm(SosAlarmType.SOS_EMERGENCY)
            }

        })
        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).setITuyaCountDownListener(object :
            ITuyaCountDownListener{
            override fun onCountDownFinished() {
                publishSosAlarm(SosAlarmType.SOS_FIRE)
            }

        })
    }

    private fun initView() {

    }

    /**
     * Shows a loading indicator, then sends the alarm for the home id from FamilyPanelHelper.
     * Success and error both close the dialog and hide the loading indicator, so the panel does
     * not stay open after a reply. On error the returned message is also shown as a short toast.
     */
    private fun publishSosAlarm(sosTypea: SosAlarmType) {
        LoadingHelper.showLoading(context)
       mTuyaSecurityBaseSdk.getAlarmManager(FamilyPanelHelper.getHomeId()).sendSosAlarm(sosTypea, object :
            ITuyaResultCallback<Boolean>{
            override fun onSuccess(result: Boolean?) {
                closeSosDialog()
                LoadingHelper.hideLoading()
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                closeSosDialog()
                LoadingHelper.hideLoading()
                ToastUtil2.showShortToast(context, errorMessage)
            }

        })

    }

    /**
     * Sets the layout that every other method looks up. The window spans the full width, wraps its
     * height and sits at the top with the given animation style, and a touch outside it cancels
     * the dialog.
     */
    private fun setParmas() {
        setContentView(R.layout.protection_dialog_alarm_sos)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.protection_dialog_animations)
        window?.setGravity(Gravity.TOP)
        setCanceledOnTouchOutside(true)

    }

    /**
     * Zeroes and resets every ring, not only the one that fired, then dismisses the dialog.
     * Because it is public, it can also be called from outside the dialog.
     */
    fun closeSosDialog() {
        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).setValue(0f)
        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).reset()
        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).setValue(0f)
        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).reset()
        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).setValue(0f)
        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).reset()
        dismiss()
    }

    // Pressing an SOS button shows its progress ring; lifting the finger or sliding off the ring cancels it.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event gives a null action, which matches no branch, so the call only returns
        // true.
        val action = event?.action
        when(v?.id) {
            R.id.protection_sos_panic_iv -> {
                when(action) {
                    MotionEvent.ACTION_DOWN -> {
                        mHasContain = true
                        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).setValue(3000f)
                        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).visibility = View.VISIBLE
                    }

                    // Bounds come from the ring, not the icon, so the press stays live while the
                    // finger is anywhere over the ring. Only the first move outside resets it,
                    // because mHasContain is cleared here.
                    MotionEvent.ACTION_MOVE -> {
                        if (!calcViewScreenLocation(findViewById<CircleProgress>(R.id.protection_sos_panic_cp)).contains(event!!.rawX, event!!.rawY)
                            && mHasContain) {
                            mHasContain = false
                            findViewById<CircleProgress>(R.id.protection_sos_panic_cp).reset()
                            findViewById<CircleProgress>(R.id.protection_sos_panic_cp).visibility = View.INVISIBLE
                        }
                    }
                    // Release and a system cancel both end the press wherever the finger is.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mHasContain = false
                        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).reset()
                        findViewById<CircleProgress>(R.id.protection_sos_panic_cp).visibility = View.INVISIBLE
                    }
                }
            }

            // Same handling as the panic branch, applied to the emergency ring.
            R.id.protection_sos_emergency_iv -> {
                when(action) {
                    MotionEvent.ACTION_DOWN -> {
                        mHasContain = true
                        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).setValue(3000f)
                        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).visibility = View.VISIBLE
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!calcViewScreenLocation(findViewById<CircleProgress>(R.id.protection_sos_emergency_cp)).contains(event!!.rawX, event!!.rawY)
                            && mHasContain) {
                            mHasContain = false
                            findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).reset()
                            findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).visibility = View.INVISIBLE

                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mHasContain = false
                        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).reset()
                        findViewById<CircleProgress>(R.id.protection_sos_emergency_cp).visibility = View.INVISIBLE
                    }
                }
            }

            // Same handling as the panic branch, applied to the fire ring.
            R.id.protection_sos_fire_iv -> {
                when(action) {
                    MotionEvent.ACTION_DOWN -> {
                        mHasContain = true
                        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).setValue(3000f)
                        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).visibility = View.VISIBLE
                    }
                    MotionEvent.ACTION_MOVE -> {
                       if (!calcViewScreenLocation(findViewById<CircleProgress>(R.id.protection_sos_fire_cp)).contains(event!!.rawX, event!!.rawY)
                            && mHasContain) {
                           mHasContain = false
                           findViewById<CircleProgress>(R.id.protection_sos_fire_cp).reset()
                           findViewById<CircleProgress>(R.id.protection_sos_fire_cp).visibility = View.INVISIBLE
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mHasContain = false
                        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).reset()
                        findViewById<CircleProgress>(R.id.protection_sos_fire_cp).visibility = View.INVISIBLE
                    }
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what makes Android deliver the
        // later MOVE and UP events of the same gesture to this listener.
        return true
    }

}
