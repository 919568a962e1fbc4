/*
 * Turns each push channel's register or unregister call into a routed request. Every public method
 * names a fixed channel key and delegates to registerAction or unregisterAction, and both of these
 * end in dispatchAction. No state is kept here, and what happens to the request is up to the
 * route's handler.
 */
package com.tuya.smart.common.light;

public class PushActionRegistry {

    public static void registerFcm() {
        registerAction("fcmAction");
    }

    public static void unregisterMqttCompensation() {
        unregisterAction("mqttCompensationAction");
    }

    public static void registerMiPush() {
        registerAction("miPushAction");
    }

    public static void unregisterTuyaPush() {
        unregisterAction("tuyaPushAction");
    }

    public static void unregisterHuawei() {
        unregisterAction("huaweiPushAction");
    }

    public static void unregisterXG() {
        unregisterAction("XGAction");
    }

    public static void unregisterVivo() {
        unregisterAction("vivoAction");
    }

    public static void registerTuyaPushAggregation() {
        registerAction("tuyaPushAggregationAction");
    }

    public static void registerVivo() {
        registerAction("vivoAction");
    }

    public static void registerTuyaPush() {
        registerAction("tuyaPushAction");
    }

    public static void registerXG() {
        registerAction("XGAction");
    }

    public static void unregisterUmeng() {
        unregisterAction("umengAction");
    }

    public static void registerHuawei() {
        registerAction("huaweiPushAction");
    }

    public static void registerOppo() {
        registerAction("oppoAction");
    }

    public static void unregisterFcm() {
        unregisterAction("fcmAction");
    }

    public static void registerMqttCompensation() {
        registerAction("mqttCompensationAction");
    }

    public static void registerUmeng() {
        registerAction("umengAction");
    }

    public static void unregisterMiPush() {
        unregisterAction("miPushAction");
    }

    public static void unregisterOppo() {
        unregisterAction("oppoAction");
    }

    /**
     * The register and unregister methods for one channel must use the identical key string, since
     * the key is the only thing linking them.
     */
    public static void registerAction(String name) {
        dispatchAction(name, "register");
    }

    public static void unregisterAction(String name) {
        dispatchAction(name, "unregister");
    }

    /**
     * Builds a route to the target named by key, with the operation in the "action" string extra
     * and the context from ServiceLocator, and opens it through UrlRouter.
     */
    public static void dispatchAction(String key, String operation) {
        NavigationBuilder router = new NavigationBuilder(ServiceLocator.getContext(), key);
        router.withString("action", operation);
        UrlRouter.open(router);
    }

}
