/*
 * Works out the device's country name and calling code. It tries the SIM country first, then a
 * guess from the time zone, and finally falls back to US values. The four maps share one key per
 * country abbreviation and are filled by putCountryData. getCountryName and getCountryCode refill
 * them from the country beans on every call, so lookups always run against freshly merged data.
 */
package com.tuya.smart.common.light

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.tuya.smart.android.base.bean.CountryBean
import com.tuya.smart.android.common.utils.TyCommonUtil
import com.tuya.smart.homearmed.protection.bean.CountryData
import java.util.TimeZone

object CountryHelper {
    val codeByAbbr = HashMap<String, String>()
    val englishByAbbr = HashMap<String, String>()
    val chineseByAbbr = HashMap<String, String>()
    val spellByAbbr = HashMap<String, String>()

    fun putCountryData(countryDatas: ArrayList<CountryBean>) {
        val size = countryDatas.size
        for (i in 0 until size) {
            val countryData = countryDatas.get(i)
            var key = countryData.abbr
            // When an abbreviation is already mapped to a code that does not contain this code as
            // a substring, the entry goes under abbreviation plus code instead. For example, "A"
            // mapped to "1" followed by "A" with "7" stores the second one as "A7". Otherwise the
            // existing entry is overwritten.
            if (codeByAbbr.containsKey(key) && !codeByAbbr[key]!!.contains(countryData.code)) {
                key += countryData.code
            }
            chineseByAbbr[key] = countryData.chinese
            englishByAbbr[key] = countryData.english
            codeByAbbr[key] = countryData.code
            spellByAbbr[key] = countryData.spell
        }
    }

    /**
     * Returns the upper-cased SIM ISO code. Any exception, including a null ISO value reaching
     * toUpperCase, gives an empty string.
     */
    public fun getSimCountry(context: Context): String {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager;
            val simCountry = tm.getSimCountryIso();
            return simCountry.toUpperCase();
        } catch (e: Exception) {
        }

        return ""
    }

    /**
     * An empty key gives "". An unknown key gives null, from the Chinese or English map depending
     * on the app language.
     */
    public fun getCountryName(key: String): String? {
        val countryBeans = CapabilityChecker.getCountryBeans(MicroContext.getApplication())
        putCountryData(countryBeans);
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        if (TyCommonUtil.isZh(MicroContext.getApplication())) {
            return chineseByAbbr[key]
        } else {
            return englishByAbbr[key]
        }
    }

    /**
     * The context is ignored. Only Shanghai, Tokyo and any "Europe" zone id are recognised, and
     * everything else maps to US.
     */
    public fun guessCountryFromTimeZone(context: Context?): String {
        val tz = TimeZone.getDefault();
        val id = tz.id;
        return when {
            TextUtils.equals(id, "Asia/Shanghai") -> {
                "CN"
            }
            TextUtils.equals(id, "Asia/Tokyo") -> {
                "JP"
            }
            id.startsWith("Europe") -> {
                "DE"
            }
            else -> {
                "US"
            }
        }
    }

    private fun getCountryCode(key: String): String? {
        val countryDatas = CapabilityChecker.getCountryBeans(MicroContext.getApplication())
        putCountryData(countryDatas);
        return if (TextUtils.isEmpty(key)) {
            ""
        } else codeByAbbr[key]
    }


    /**
     * The context is used only for error reporting. If the SIM code yields no name or no calling
     * code, both are looked up again from the time-zone guess. Any value still missing is
     * reported, then replaced with "1" or USA.
     */
    fun getCountryData(context: Context?): CountryData {
        var code = getSimCountry(MicroContext.getApplication())
        var name: String? = null
        var callingCode: String? = null
        if (!TextUtils.isEmpty(code)) {
            name = getCountryName(code)
            callingCode = getCountryCode(code)
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(callingCode)) {
            code = guessCountryFromTimeZone(MicroContext.getApplication())
            name = getCountryName(code)
            callingCode = getCountryCode(code)
        }
        val msg = "data 4：$code${name}  $callingCode"
        if (TextUtils.isEmpty(callingCode) || TextUtils.isEmpty(name)) {
            ExceptionReporter.report(context, Throwable(msg))
        }
        if (TextUtils.isEmpty(callingCode)) {
            callingCode = "1";
        }
        if (TextUtils.isEmpty(name)) {
            name = if (TyCommonUtil.isZh(MicroContext.getApplication())) "美国" else "USA"
        }
        // Both values were defaulted above when empty, so the non-null assertions hold.
        return CountryData(name!!, callingCode!!, "", "");
    }

}
