package com.tuya.sdk.home.bean;

import com.tuya.smart.home.sdk.bean.HomeBean;

/**
 * The home detail as the cloud answers it: the home with its rooms (naming their devices and groups
 * by id), its devices, its groups and what is shared with the user.
 */
public class TuyaListDataBean extends HomeBean {
}
