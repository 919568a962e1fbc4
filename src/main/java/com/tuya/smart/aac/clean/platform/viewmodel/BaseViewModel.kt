/*
 * Gives view models one observable failure channel: handleFailure writes to a private
 * MutableLiveData, and observers read it through the read-only failure property.
 */
package com.tuya.smart.aac.clean.platform.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tuya.smart.common.light.Failure

abstract class BaseViewModel : ViewModel() {
    //失败情况 各种各样
    private val _failure = MutableLiveData<Failure>()
    val failure: LiveData<Failure> = _failure

    fun handleFailure(failure: Failure) {
        // Assigning value rather than calling postValue means this must be called on the main
        // thread.
        _failure.value = failure
    }

}
