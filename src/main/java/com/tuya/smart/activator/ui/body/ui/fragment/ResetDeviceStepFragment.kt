package com.tuya.smart.activator.ui.body.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tuya.smart.activator.extra.bean.LinkModeStepBean

/**
 * One page of the reset guide: the text of the step handed in as "model".
 */
class ResetDeviceStepFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val step = arguments?.getSerializable("model") as? LinkModeStepBean
        return TextView(inflater.context).apply { text = step?.desc }
    }
}
