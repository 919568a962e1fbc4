/*
 * Maps four homepage menu view ids to enum constants that read and write a guide's shown flag in
 * preferences. All constants behave the same way. The viewId only selects the constant, and the
 * caller's key decides which flag is read or written.
 */
package com.tuya.smart.homepage.mask

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.home.api.R

enum class GuideShownProviderAndSaver(val viewId: Int) : IGuideShownProvider, IGuideShownSaver {

    IPCGuideShownProviderAndSaverCompat(R.id.iv_menu_ipc),
    SceneGuideShownProviderAndSaverCompat(R.id.iv_menu_second),
    SecurityGuideShownProviderAndSaver(R.id.iv_menu_security),
    EnergyManagementShownProviderAndSaverCompat(R.id.iv_menu_energy);

    override fun provide(key: String): Boolean {
        val hasShown = PreferencesUtil.getBoolean(key)
        return hasShown
    }

    override fun save(key: String, hasShown: Boolean) {
        PreferencesUtil.set(key, hasShown)
    }

    companion object {

        private val TAG = GuideShownProviderAndSaver::class.java.simpleName

        fun fromViewId(viewId: Int): GuideShownProviderAndSaver? {
            // Scans every constant in declaration order and returns the first one whose viewId
            // matches. An id with no match returns null.
            enumValues<GuideShownProviderAndSaver>().forEach {
                if (it.viewId == viewId) {
                    return it
                }
            }
            return null
        }

    }

}
