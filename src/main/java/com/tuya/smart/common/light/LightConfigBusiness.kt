/*
 * Makes network calls for the device-setup category screens. Three methods pass the listener
 * straight to CategoryBusinessHelper. The other two build ApiParams for an endpoint name and
 * version and send them with the inherited asyncRequest, which parses the response into the given
 * class.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.extra.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.extra.bean.CategoryLevelTwoBean
import com.tuya.smart.activator.extra.bean.CategoryResultBean
import com.tuya.smart.activator.guide.api.bean.TyGuideInfoBean
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business

object LightConfigBusiness : Business() {
    /**
     * 获取配网品类列表
     */
    fun getCategoryList(resultListener: ResultListener<CategoryResultBean?>) {
        CategoryBusinessHelper.getCategoryList(resultListener)
    }

    /**
     * 检测当前语言是否支持配网搜索
     */
    fun checkLanguageSupport(resultListener: ResultListener<Boolean?>) {
        // Needs a logged-in session, and the response is read as a Boolean.
        val apiParams = ApiParams("tuya.m.product.nerwork.search.lang.support", "1.0")
        apiParams.setSessionRequire(true)
        asyncRequest(apiParams, Boolean::class.java, resultListener)
    }

    /**
     * 获取品类二级列表
     */
    fun getCategoryLevelTwo(
        levelCode: String, t: Int,
        resultListener: ResultListener<ArrayList<CategoryLevelTwoBean?>?>
    ) {
        CategoryBusinessHelper.getCategoryLevelTwo(levelCode, t, resultListener)
    }

    /**
     * 获取配网tip
     */
    fun getGuideTip(type: Int, resultListener: ResultListener<TyGuideInfoBean?>) {
        val apiParams = ApiParams("tuya.m.common.lead.tip", "1.0")
        apiParams.setSessionRequire(true)
        apiParams.setThrowCache(true)
        // The only post parameter is the caller's type value.
        apiParams.putPostData("type", type)
        asyncRequest(apiParams, TyGuideInfoBean::class.java, resultListener)
    }

    /**
     * Gets the third category level for a category id and biz value by passing them to
     * CategoryBusinessHelper.
     */
    fun getCategoryLevelThird(
        categoryId: Int,
        bizValue: String,
        resultListener: ResultListener<CategoryLevelThirdBean?>
    ) {
        CategoryBusinessHelper.getCategoryLevelThird(categoryId, bizValue, resultListener)
    }

}
