/*
 * Runs a subclass's suspending execute in one coroutine, and a second coroutine awaits it and
 * passes the Either to a callback. Callers use the instance as a function; the call returns at
 * once and the result arrives later.
 */
package com.tuya.smart.aac.clean.core.interactor

import com.tuya.smart.common.light.CoroutineDispatchers
import com.tuya.smart.common.light.Either
import com.tuya.smart.common.light.Failure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

// 这是Clean架构里面提及的UseCase部分，它封装了一段业务逻辑，并将输出的结果通过callback的方式传递给外部。
// 在UseCase里面，我们分别用了2个coroutine，第一个负责执行execute方法，
// 另外一个负责等待第一个的结果，并在它自己的dispatcher上回调onResult。
//
// UseCase中定义了两个泛型参数，Type 和 Params。这两个参数本身不约束任何实现，只是代表这个UseCase的输出类型和输入参数。
// 核心方法只有一个execute方法，输入一个参数，输出一个Either类别，这个类别保证了错误类（Failure）和正确类型分开返回。
abstract class UseCase<out Type, in Params> {

    abstract suspend fun execute(params: Params): Either<Failure, Type>

    /**
     * Both coroutines are children of scope, so cancelling the scope drops the callback. With the
     * default GlobalScope they outlive any screen. An exception thrown by execute is not wrapped
     * as a Failure; it is rethrown from await.
     */
    operator fun invoke(
        scope: CoroutineScope = GlobalScope,
        params: Params,
        onResult: (Either<Failure, Type>) -> Unit = {}
    ) {
        // execute runs on dispatcherProvider while onResult runs on mainDispatcher, so the two
        // coroutines can use different threads.
        val job = scope.async(CoroutineDispatchers.dispatcherProvider) {
            execute(params)
        }
        scope.launch(CoroutineDispatchers.mainDispatcher) {
            onResult(
                job.await()
            )
        }
    }

    class Empty
}
