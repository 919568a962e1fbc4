/*
 * Holds a country code and a user name, either of which may be null.
 */
package com.tuya.smart.common.light

class TouristRegisterInfo(val countryCode: String?, val userName: String?)
