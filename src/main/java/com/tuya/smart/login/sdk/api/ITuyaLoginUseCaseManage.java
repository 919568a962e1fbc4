/*
 * One getter per login use case, each returned as its interface. BizManagerImpl holds a
 * LoginUseCaseManager as this type: its registerUseCase returns getRegisterUseCase, and its
 * handleAuthCode passes codes to getCheckVerifyCodeUseCase.
 */
package com.tuya.smart.login.sdk.api;

import com.tuya.smart.login.sdk.api.usecase.ITuyaAnonymousUseCase;
import com.tuya.smart.login.sdk.api.usecase.ITuyaBindUseCase;
import com.tuya.smart.login.sdk.api.usecase.ITuyaCheckVerifyCodeUseCase;
import com.tuya.smart.login.sdk.api.usecase.ITuyaLoginUseCase;
import com.tuya.smart.login.sdk.api.usecase.ITuyaPasswordUseCase;
import com.tuya.smart.login.sdk.api.usecase.ITuyaRegisterUseCase;
import com.tuya.smart.login.sdk.api.usecase.ITuyaSendVerifyCodeUseCae;
import com.tuya.smart.login.sdk.api.usecase.ITuyaSocialLoginUseCase;

/**
 * The login use cases, one getter each.
 */
public interface ITuyaLoginUseCaseManage {
    ITuyaRegisterUseCase getRegisterUseCase();

    ITuyaSendVerifyCodeUseCae getSendVerifyCodeUseCase();

    ITuyaCheckVerifyCodeUseCase getCheckVerifyCodeUseCase();

    ITuyaPasswordUseCase getPasswordUseCase();

    ITuyaLoginUseCase getLoginUseCase();

    ITuyaAnonymousUseCase getAnonymousUseCase();

    ITuyaBindUseCase getBindUseCase();

    ITuyaSocialLoginUseCase getSocialLoginUseCase();
}
