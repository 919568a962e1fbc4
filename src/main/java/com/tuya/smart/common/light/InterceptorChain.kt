/*
 * Each proceed builds the chain for the next index and hands it to the current interceptor.
 * Interceptors therefore run in list order, each passing a possibly changed request onward. Going
 * past the last one throws AssertionError.
 */
package com.tuya.smart.common.light

import io.github.inflationx.viewpump.Interceptor

/**
 * Implementation of [Interceptor.Chain] that carries the state of the interceptor chain.
 */
internal class InterceptorChain(
  private val interceptors: List<Interceptor>,
  private val index: Int,
  private val request: InflateRequest
) : Interceptor.Chain {

  override fun proceed(request: InflateRequest): InflateResult {
    if (index >= interceptors.size) throw AssertionError("no interceptors added to the chain")

    val next = InterceptorChain(
      interceptors = interceptors,
      index = index + 1,
      request = request
    )

    return interceptors[index].intercept(next)
  }

  override fun request() = request
}
