/*
 * Implements a one-argument function reference bound to a Result receiver. Invoking it with a
 * value calls success on that receiver, while name and owner describe it as the success member of
 * Result for Kotlin reflection.
 */
package com.tuya.smart.aac.clean.core.functional

import com.tuya.smart.common.light.Result
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to Result.success
class ResultKtMap1(result: Result<*>) : FunctionReference(1, result), (Any?) -> Result.Success<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?): Result.Success<Any?> = (receiver as Result<Any?>).success(it)

    override val name: String
        get() = "success"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Result::class.java)

    override fun getSignature(): String =
        "success(Ljava/lang/Object;)Lcom/tuya/smart/aac/clean/core/functional/Result\$Success;"
}
