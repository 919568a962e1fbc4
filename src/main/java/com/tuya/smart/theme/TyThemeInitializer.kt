/*
 * Sets up night-mode theming at startup. initTheme reads the bundled theme JSON through app
 * storage, or falls back to the default config serialized as JSON. It saves that JSON with a flag
 * chosen from the current mode and records theme mode 1, 3 or 2 for dark, auto or any other mode.
 * When ColorUtils2.helper reports support, it also registers an activity lifecycle listener, a
 * configuration listener and a ThemeChangeCallback. Later system dark-mode changes then flow from
 * ConfigurationListener through notifyThemeChanged to every callback the theme service holds, all
 * reading and writing the shared NightModeManager.instance state.
 */
package com.tuya.smart.theme

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.common.light.ColorUtils2
import com.tuya.smart.common.light.FileUtils
import com.tuya.smart.common.light.NightModeConfig
import com.tuya.smart.common.light.NightModeManager
import com.tuya.smart.common.light.ServiceLocator
import com.tuya.smart.common.light.StreamUtils
import com.tuya.smart.common.light.ThemeStorage
import com.tuya.smart.theme.api.AbsThemeService
import com.tuya.smart.theme.api.ActivityThemeCallback
import com.tuya.smart.theme.api.ThemeCallback
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

object TyThemeInitializer {
    /**
     * Resolved once, when the object is first used; if the locator returns null, every ?. call on
     * it does nothing, so no callbacks are added or notified.
     */
    private val themeService = ServiceLocator.getService<AbsThemeService>(
        AbsThemeService::class.java.name)

    fun initTheme(context: Context?) {
        if (context == null)
            return

        // Stays null when any step below throws or when the storage path is not an existing
        // regular file, which leads to the default config further down.
        var themeFile: String? = null
        try {
            // Copies the bundled theme config into app storage and reads it back
            val defaultThemeFile: File = File(ThemeStorage.getFilePath(context))
            // Makes sure filesDir/tyTheme/ui_theme_config.json exists; the File it returns is not
            // used here.
            getThemeConfigFile(context)
            val defaultThemeStream: InputStream = context.assets.open("tyTheme/ui_theme_config.json")
            val defaultThemeBytes: ByteArray = StreamUtils.readBytes(defaultThemeStream)
            // isFile is false for a missing path, so the asset bytes are only written over a file
            // that already exists.
            if (defaultThemeFile.isFile) {
                FileUtils.writeBytes(defaultThemeFile, defaultThemeBytes)
                themeFile = String(FileUtils.readBytes(defaultThemeFile), Charset.forName("UTF-8"))
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e2: IOException) {
            e2.printStackTrace()
        }

        // isEmpty covers both a null value and a file that read back with no content; either way
        // the default config is serialized instead.
        if(TextUtils.isEmpty(themeFile)) {
            themeFile = JSON.toJSONString(NightModeConfig.getDefaultConfig())
        }

        // Listeners are registered only on this branch; on unsupported devices mode 2 is forced
        // and later system changes never reach any callback.
        if (ColorUtils2.helper.isSupported()) {
            if(NightModeManager.instance.isDarkMode()) {
                NightModeConfig.saveConfig(themeFile, false)
                NightModeManager.instance.setThemeMode(1)
            }else if(NightModeManager.instance.isAutoMode()) {
                // The saved flag is the inverse of the system dark setting; the dark branch
                // always saves false and the light branch always saves true.
                NightModeConfig.saveConfig(themeFile, !NightModeManager.instance.isSystemDarkMode)
                NightModeManager.instance.setThemeMode(3)
            }else {
                NightModeConfig.saveConfig(themeFile, true)
                NightModeManager.instance.setThemeMode(2)
            }
            // Each call creates new listener objects, so a second initTheme on a supported device
            // adds another set alongside the first.
            registerActivityCallbacks()
            registerComponentCallbacks2()
            registerThemeCallback()
        } else {
            NightModeConfig.saveConfig(themeFile, true)
            NightModeManager.instance.setThemeMode(2)
        }
    }

    fun notifyThemeChanged() {
        // Returns without action if the service is missing or holds no callbacks; otherwise each
        // one gets the same system dark value, including the ThemeChangeCallback added in
        // initTheme.
        val themeCallbacks = getThemeService()?.getThemeCallbacks()
        if (themeCallbacks == null || themeCallbacks.isEmpty()) return
        val isDark = NightModeManager.instance.isSystemDarkMode
        for (themeCallback in themeCallbacks) {
            themeCallback.onThemeChanged(isDark)
        }
    }

    fun registerComponentCallbacks2() {
        // A fresh listener is created on each call and is not unregistered anywhere here.
        ServiceLocator.getApplication().registerComponentCallbacks(ConfigurationListener())
    }

    fun registerThemeCallback() {
        themeService?.addThemeCallback(ThemeChangeCallback())
    }

    fun registerActivityCallbacks() {
        ServiceLocator.getApplication().registerActivityLifecycleCallbacks(object:
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
              // Activities are told the theme at creation only in auto mode: first every global
              // callback, then the one registered for this activity's class name.
              if(NightModeManager.instance.isAutoMode()) {
                  val isDark = NightModeManager.instance.isSystemDarkMode
                  val themeCallbacks = getThemeService()?.getThemeCallbacks()
                  // map is used only for its side effect; the list of results is discarded.
                  themeCallbacks?.map { themeCallback ->
                      themeCallback.onActivityThemeChanged(activity, isDark)
                  }
                  // Looked up by fully qualified class name, so only a callback stored under
                  // exactly that name is called; if none is found, nothing happens.
                  val activityThemeCallback = getThemeService()?.getActivityCallbacks()
                      ?.get(activity::class.java.name)
                  activityThemeCallback?.onActivityThemeChanged(activity, isDark)
              }
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }
        })
    }

    fun getThemeService() = themeService

    internal class ConfigurationListener(): ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            // Callbacks fire only when the configuration change is applied and the mode is auto.
            if (NightModeManager.instance.applyConfiguration(newConfig)) {
                if(NightModeManager.instance.isAutoMode()) {
                    notifyThemeChanged()
                }
            }
        }

        override fun onLowMemory() {
        }
    }

    internal class ThemeChangeCallback: ThemeCallback {

        /**
         * Adds nothing beyond the interface's own default behavior.
         */
        override fun onActivityThemeChanged(activity: Activity, isDark: Boolean) {
            super.onActivityThemeChanged(activity, isDark)
        }

        /**
         * Updates the manager's night state first, then saves a flag by the same rule as
         * initTheme: false in dark mode, the inverse of isDark in auto mode (isDark true saves
         * false), and true otherwise.
         */
        override fun onThemeChanged(isDark: Boolean) {
            NightModeManager.instance.setNightMode(isDark)
            if(NightModeManager.instance.isDarkMode()) {
                NightModeConfig.saveNightMode(false)
            }else if(NightModeManager.instance.isAutoMode()) {
                NightModeConfig.saveNightMode(!isDark)
            }else{
                NightModeConfig.saveNightMode(true)
            }
        }
    }



    /**
     * Creates the tyTheme folder and an empty ui_theme_config.json under filesDir when they are
     * missing. A failed createNewFile is only printed and the File is still returned, so callers
     * cannot tell from the result whether it exists.
     */
    fun getThemeConfigFile(context: Context): File {
        val tyThemeFolder: File = File(context.filesDir, "tyTheme")
        if (!tyThemeFolder.exists()) {
            tyThemeFolder.mkdirs()
        }
        val file: File = File(tyThemeFolder, "ui_theme_config.json")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

}
