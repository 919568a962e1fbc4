/*
 * Finds or creates the first Bluetooth mesh or SIG mesh for a relation id and passes it to a data
 * callback. The load functions first read the home's cached list. If that list is empty, they
 * request it from the SDK, and if the result is also empty, they create a new mesh. Each path ends
 * by giving the caller's callback a mesh or an error code. The private callback classes hold the
 * caller's callback, and the list callbacks also hold the relation id that mesh creation needs.
 */
package com.tuya.smart.common.light

import com.tuya.smart.activator.relation.api.callback.IDataCallBack
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.light.home.sdk.TuyaLightSdk
import com.tuya.smart.sdk.api.bluemesh.IRequestMeshListCallback
import com.tuya.smart.sdk.api.bluemesh.IRequestSigMeshListCallback
import com.tuya.smart.sdk.bean.BlueMeshBean
import com.tuya.smart.sdk.bean.SigMeshBean

internal object MeshRepository {
    /**
     * 获取BLEMesh列表
     */
    fun getMeshList(relationId: Long): List<BlueMeshBean> {
        val home = TuyaLightSdk.newHomeInstance(relationId)
        // When the home has no homeBean, an empty list is returned, so the loaders fall through to
        // a network request.
        val meshList = if (home?.homeBean != null) {
             home.homeBean.meshList
        } else {
            ArrayList()
        }
        return meshList
    }

    fun requestMeshList2(relationId: Long, callBack: IDataCallBack<BlueMeshBean>) {
        val mesh = TuyaLightSdk.getMeshInstance()
        mesh.requestMeshList(relationId, BlueMeshListCallback(callBack, relationId))
    }

    /**
     * Lookup order is the cached list's first element, then the requested list, then a newly
     * created mesh.
     */
    fun loadFirstBlueMesh(relationId: Long, callBack: IDataCallBack<BlueMeshBean>) {
        val meshList = getMeshList(relationId)
        if (meshList.isNotEmpty()) {
            callBack.onSuccess(meshList[0])
        } else {
            requestMeshList2(relationId, callBack)
        }
    }

    fun loadFirstSigMesh(relationId: Long, callBack: IDataCallBack<SigMeshBean>) {
        val sigMeshList = getSigMeshList(relationId)
        if (sigMeshList.isNotEmpty()) {
            callBack.onSuccess(sigMeshList[0])
        } else {
            requestSigMeshList2(relationId, callBack)
        }
    }

    /**
     * 获取SigMesh列表
     */
    fun getSigMeshList(relationId: Long): List<SigMeshBean> {
        val home = TuyaLightSdk.newHomeInstance(relationId)
        return if (home?.homeBean != null) {
            home.homeBean.sigMeshList
        } else {
            ArrayList()
        }
    }

    /**
     * 请求mesh列表
     */
    fun requestSigMeshList2(relationId: Long, callBack: IDataCallBack<SigMeshBean>) {
        val mesh = TuyaLightSdk.getSigMeshInstance()
        mesh.requestSigMeshList(relationId, SigMeshListCallback(callBack, relationId))
    }

    fun createBlueMesh2(relationId: Long, callBack: IDataCallBack<BlueMeshBean>) {
        // The name is "tymesh" plus whole epoch seconds. For example, 12345678 ms gives
        // tymesh12345.
        val name = "tymesh" + System.currentTimeMillis() / 1000L
        val home = TuyaLightSdk.newHomeInstance(relationId)
        home.createBlueMesh(name, BlueMeshCreateCallback(callBack))
    }

    fun createSigMesh2(relationId: Long, callBack: IDataCallBack<SigMeshBean>) {
        val home = TuyaLightSdk.newHomeInstance(relationId)
        // Unlike createBlueMesh2, no name is passed when creating a SIG mesh.
        home.createSigMesh(SigMeshCreateCallback(callBack))
    }

    private class BlueMeshCreateCallback(val callBack: IDataCallBack<BlueMeshBean>) : ITuyaResultCallback<BlueMeshBean> {
        override fun onSuccess(blueMeshBean: BlueMeshBean) {
            "createMesh success " + "id:" + blueMeshBean.getMeshId() + " " + "name：" + blueMeshBean.getName()

            callBack.onSuccess(blueMeshBean)
        }

        override fun onError(errorCode: String, errorMsg: String) {
            "createMesh fail: $errorCode; $errorMsg"

            callBack.onError(errorCode, errorMsg)
        }
    }

    private class BlueMeshListCallback(
        val callBack: IDataCallBack<BlueMeshBean>,
        val relationId: Long
    ) : IRequestMeshListCallback {
        override fun onSuccess(result: ArrayList<BlueMeshBean>?) {
            // A null or empty list triggers creation of a new mesh with the same callback, so the
            // caller receives either the created mesh or the creation error.
            if (result != null && result.isNotEmpty()) {
                callBack.onSuccess(result[0])
            } else {
                // create blue mesh
                createBlueMesh2(relationId, callBack)
            }
        }

        override fun onError(errorCode: String, errorMsg: String) {
            "requestMeshList fail: $errorCode; $errorMsg"
            // List request errors go straight to the caller, and no mesh creation is attempted.
            callBack.onError(errorCode, errorMsg)
        }
    }

    private class SigMeshCreateCallback(val callBack: IDataCallBack<SigMeshBean>) :
        ITuyaResultCallback<SigMeshBean> {
        override fun onSuccess(sigMeshBean: SigMeshBean) {
            callBack.onSuccess(sigMeshBean)
        }

        override fun onError(errorCode: String, errorMsg: String) {
            callBack.onError(errorCode, errorMsg)
        }
    }

    private class SigMeshListCallback(
        val callBack: IDataCallBack<SigMeshBean>,
        val relationId: Long
    ) : IRequestSigMeshListCallback {
        override fun onSuccess(result: ArrayList<SigMeshBean>?) {
            // As with the Bluetooth list, a null or empty result leads to createSigMesh2 with the
            // same relation id and callback.
            if (result != null && result.isNotEmpty()) {
                callBack.onSuccess(result[0])
            } else {
                // create sig mesh
                createSigMesh2(relationId, callBack)
            }
        }

        override fun onError(errorCode: String, errorMsg: String) {
            callBack.onError(errorCode, errorMsg)
        }
    }
}
