/*
 * Checks and submits passwords for the login SDK: validatePassword checks a password against one
 * of three patterns chosen by a configured level and returns an error text or null, and
 * handleRequest routes a request by its view type. Registration and completing account info go to
 * use cases from the shared IBizManager, while password resets go to the user instance. Binding a
 * password is chained: bindAccount first fetches a token with an RSA key, hashes and encrypts the
 * password, then sends it with that token. Results reach the caller through ILoginSdkCallback,
 * with Any() on success and TYLoginSdkException on error.
 */
package com.tuya.smart.login.sdk.impl

import android.content.Context
import com.tuya.sdk.user.bean.TokenBean
import com.tuya.smart.android.common.utils.MD5Util
import com.tuya.smart.android.common.utils.RSAUtil
import com.tuya.smart.android.common.utils.ValidatorUtil
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.api.ICheckAccountCallback
import com.tuya.smart.android.user.api.IResetPasswordCallback
import com.tuya.smart.common.light.AuthCodeRequestEntity
import com.tuya.smart.common.light.LoginBusiness
import com.tuya.smart.common.light.PackConfig
import com.tuya.smart.common.light.PasswordRequestEntity
import com.tuya.smart.common.light.SdkServiceLocator
import com.tuya.smart.common.light.ServiceManager
import com.tuya.smart.common.light.UserManagerHolder
import com.tuya.smart.login.sdk.R
import com.tuya.smart.login.sdk.api.IBizManager
import com.tuya.smart.login.sdk.api.callback.ILoginSdkCallback
import com.tuya.smart.login.sdk.api.enums.AccountTypeEnum
import com.tuya.smart.login.sdk.api.enums.AuthCodeViewTypeEnum
import com.tuya.smart.login.sdk.api.enums.PasswordViewTypeEnum
import com.tuya.smart.login.sdk.api.exception.TYLoginSdkException
import com.tuya.smart.login.sdk.api.usecase.ITuyaPasswordUseCase
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Tuya Default Password UseCase
 *
 */
class TuyaDefaultPasswordUseCase(private val context: Context) : ITuyaPasswordUseCase {
    //  字母+数字(6,20)
    private val PASS_PATTERN_ONE =
        Pattern.compile("^(?![^a-zA-Z]+\$)(?!\\D+\$).{6,20}\$")

    //  字母大小写+数字(8,20)
    private val PASS_PATTERN_TWO =
        Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[\\s\\S]{8,20}\$")

    //  字母大小写+数字+特殊字符(8,20)
    private val PASS_PATTERN_Three =
        Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[\\W|_]).{8,20}\$")

    /**
     * Looked up from ServiceManager by interface name on first use, so only the REGISTER and
     * COMPLETE_INFO paths trigger the lookup.
     */
    private val bizManager: IBizManager by lazy {
        ServiceManager.getInstance()
            .findService(IBizManager::class.java.name) as IBizManager
    }

    /**
     * Created on first use; only bindAccount uses it, for the token request and then the bind
     * request.
     */
    private val loginBusiness: LoginBusiness by lazy { LoginBusiness() }

    /**
     * Returns null when the password is accepted and a localized rule message otherwise, so
     * callers treat null as valid.
     */
    override fun validatePassword(password: String?): String? {
        // The level comes from PackConfig, falling back to the app's string resource; any value
        // that fails to parse as an integer becomes level 1.
        var regularStatus = try {
            PackConfig.getString(
                "user_password_regular",
                context.resources.getString(R.string.user_password_regular)
            ).toInt()
        } catch (e: Exception) {
            1
        }
        // Levels 3 and 2 pick their own pattern and every other number falls back to pattern one,
        // so a configured 5 acts like 1.
        val matcher: Matcher = when (regularStatus) {
            3 -> {
                PASS_PATTERN_Three.matcher(password)
            }
            2 -> {
                PASS_PATTERN_TWO.matcher(password)
            }
            else -> {
                PASS_PATTERN_ONE.matcher(password)
            }
        }
        // At level 1, "abc123" passes; "abcdef" fails because it has no digit and "123456" fails
        // because it has no letter. At level 2, "Abcdefg1" passes at eight characters.
        if (!matcher.matches()) {
            // The message is chosen by the same level as the pattern, so the text always describes
            // the rule that failed.
            return when (regularStatus) {
                3 -> context.resources.getString(R.string.ty_password_regular3)
                2 -> context.resources.getString(R.string.ty_password_regular2)
                else -> context.resources.getString(R.string.ty_password_regular1)
            }
        }
        return null
    }

    /**
     * Dispatches on viewType; each branch reports through the given callback, and view types with
     * no branch do nothing.
     */
    override fun handleRequest(
        request: PasswordRequestEntity,
        callback: ILoginSdkCallback<Any>
    ) {
        when (request.viewType) {
            PasswordViewTypeEnum.REGISTER -> {
                bizManager.useCaseProvider().registerUseCase().register(request, callback)
            }

            PasswordViewTypeEnum.RESET_PASSWORD -> {
                // An explicit accountType wins; when it is null, an account that passes the email
                // check is treated as EMAIL and anything else as PHONE.
                val accountTypeEnum =
                    request.accountType ?: if (ValidatorUtil.isEmail(request.account)) {
                        AccountTypeEnum.EMAIL
                    } else {
                        AccountTypeEnum.PHONE
                    }
                // Only PHONE and EMAIL start a reset; any other account type reaches the empty
                // branch and the callback is not called.
                when (accountTypeEnum) {
                    AccountTypeEnum.PHONE -> {
                        // With the safe call, a null userInstance skips the reset and the callback
                        // alike.
                        SdkServiceLocator.instance
                            .userInstance
                            ?.resetPhonePassword(
                                request.countryCode,
                                request.account,
                                request.authCode,
                                request.password,
                                object : IResetPasswordCallback {
                                    // The two error strings are passed to TYLoginSdkException in
                                    // the order they arrive.
                                    override fun onError(s: String?, s1: String?) {
                                        callback.onError(
                                            TYLoginSdkException(s, s1)
                                        )
                                    }

                                    // A successful reset carries no data, so a bare Any() signals
                                    // it.
                                    override fun onSuccess() {
                                        callback.onSuccess(Any())
                                    }
                                })
                    }
                    AccountTypeEnum.EMAIL -> {
                        SdkServiceLocator.instance
                            .userInstance
                            ?.resetEmailPassword(
                                request.countryCode,
                                request.account,
                                request.authCode,
                                request.password,
                                object : IResetPasswordCallback {
                                    override fun onError(s: String?, s1: String?) {
                                        callback.onError(TYLoginSdkException(s, s1))
                                    }

                                    override fun onSuccess() {
                                        callback.onSuccess(Any())
                                    }
                                })
                    }
                    else -> {
                    }
                }
            }
            // Completing info is repackaged as an auth-code request with the COMPLETEINFO view
            // type, and the same callback is handed on.
            PasswordViewTypeEnum.COMPLETE_INFO -> {
                bizManager.useCaseProvider().authCodeUseCase().handleAuthCode(
                    AuthCodeRequestEntity(
                        viewType = AuthCodeViewTypeEnum.COMPLETEINFO,
                        account = request.account,
                        countryCode = request.countryCode,
                        region = request.region,
                        authCode = request.authCode,
                        password = request.password,
                        accountType = request.accountType
                    ), callback
                )
            }

            // Binding needs the token and encryption steps, so it goes through bindAccount.
            PasswordViewTypeEnum.BIND_ACCOUNT -> {
                bindAccount(request, callback)
            }
            else -> {
            }
        }
    }

    /**
     * Runs two requests in order: the token request supplies the public key and token that the
     * bind request needs.
     */
    private fun bindAccount(
        request: PasswordRequestEntity,
        callback: ILoginSdkCallback<Any>
    ) {
        // With no current user, userId is null and is still passed on to both requests.
        val user = UserManagerHolder.getCurrentUser()
        val userId = user?.uid
        loginBusiness.requestToken(
            userId,
            object : Business.ResultListener<TokenBean> {
                // A failed token request stops the chain, and no password is sent.
                override fun onFailure(
                    response: BusinessResponse?,
                    tokenBean: TokenBean,
                    s: String?
                ) {
                    callback.onError(
                        TYLoginSdkException(
                            response?.errorCode,
                            response?.errorMsg
                        )
                    )
                }

                override fun onSuccess(
                    response: BusinessResponse?,
                    tokenBean: TokenBean,
                    s: String?
                ) {
                    // Reaches bindPassword only as true, because a failure during encryption
                    // returns early.
                    var passwordEncrypted = false
                    // The password is MD5-hashed and Base64-encoded first; it is the hash, not the
                    // plain text, that is then encrypted.
                    var md5passwd = MD5Util.md5AsBase64(request.password)
                    try {
                        // trimIndent removes the shared indentation, leaving publicKey and
                        // exponent on separate lines.
                        val rsaPublicKey = """
                             ${tokenBean.publicKey}
                             ${tokenBean.exponent}
                             """.trimIndent()
                        RSAUtil.generateRSAPublicKey("", rsaPublicKey)
                        // encrypt is given no key of its own, so the key generation call must come
                        // before it.
                        md5passwd = RSAUtil.encrypt("RSA/ECB/PKCS1Padding", md5passwd)
                        passwordEncrypted = true
                    } catch (e: Throwable) {
                        // the password is only sent once it has been encrypted with the token key
                        callback.onError(
                            TYLoginSdkException(
                                response?.errorCode,
                                e.message
                            )
                        )
                        return
                    }
                    // Sends the encrypted hash together with the token from the same response.
                    loginBusiness.bindPassword(
                        userId,
                        md5passwd,
                        tokenBean.token,
                        passwordEncrypted,
                        object : Business.ResultListener<Boolean> {
                            override fun onFailure(
                                response: BusinessResponse?,
                                o: Boolean,
                                s: String?
                            ) {
                                callback.onError(
                                    TYLoginSdkException(
                                        response?.errorCode,
                                        response?.errorMsg
                                    )
                                )
                            }

                            override fun onSuccess(
                                response: BusinessResponse?,
                                o: Boolean,
                                s: String?
                            ) {
                                // The server can answer without failing and still report false;
                                // that result is turned into an error carrying the response's code
                                // and message.
                                if (o) {
                                    callback.onSuccess(Any())
                                } else {
                                    callback.onError(
                                        TYLoginSdkException(
                                            response?.errorCode,
                                            response?.errorMsg
                                        )
                                    )
                                }
                            }
                        })
                }
            })
    }

    /**
     * Always calls checkEmailPassword, whatever the account type; a null userInstance skips the
     * check and the callback.
     */
    override fun checkPassword(pwd: String, callback: ILoginSdkCallback<Any>) {
        SdkServiceLocator.instance
            .userInstance
            ?.checkEmailPassword(pwd, object : ICheckAccountCallback {
                override fun onError(s: String?, s1: String?) {
                    callback.onError(TYLoginSdkException(s, s1))
                }

                override fun onSuccess() {
                    callback.onSuccess(Any())
                }
            })
    }
}
