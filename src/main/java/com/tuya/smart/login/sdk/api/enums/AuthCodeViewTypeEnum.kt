package com.tuya.smart.login.sdk.api.enums

/**
 * Flow an auth code view serves; each constant names its flow.
 */
enum class AuthCodeViewTypeEnum {
    REGISTER,// 注册方式
    COMPLETEINFO, // 完善信息
    CHANGEPASSWORD, // 修改密码
    BINDACCOUNT,// 绑定账号
    TWICELOGIN,// 二次校验登录锁
    REBINDACCOUNT //修改账号绑定
}
