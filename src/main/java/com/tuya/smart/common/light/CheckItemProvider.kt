/*
 * Builds the keep-alive check-item use cases and their view-model factory from a Context, each use
 * case taking the repository that provideRepository returns for that context.
 */
package com.tuya.smart.common.light

import android.content.Context
import com.tuya.smart.push.keeplive.CheckItemViewModelFactory
import com.tuya.smart.push.keeplive.data.source.CheckItemsRepository
import com.tuya.smart.push.keeplive.domain.ActivateItemUseCase
import com.tuya.smart.push.keeplive.domain.GetCheckListUseCase
import com.tuya.smart.push.keeplive.domain.ObtainGuideUrlUseCase

/**
 * Enables injection of data sources.
 */
object CheckItemProvider {

    fun createActivateItemUseCase(context: Context): ActivateItemUseCase {
        return ActivateItemUseCase(provideRepository(context))
    }

    /**
     * Calls provideRepository once per use case, three times in all, so the factory's use cases
     * share one repository only if CheckItemsRepository.Impl.getInstance returns the same object
     * each time.
     */
    fun createViewModelFactory(context: Context): CheckItemViewModelFactory {
        return CheckItemViewModelFactory(createGetCheckListUseCase(context),
                createActivateItemUseCase(context),
                createObtainGuideUrlUseCase(context))
    }

    fun provideRepository(context: Context): CheckItemsRepository {
        return CheckItemsRepository.Impl.getInstance(context)
    }

    fun createObtainGuideUrlUseCase(context: Context): ObtainGuideUrlUseCase {
        return ObtainGuideUrlUseCase(provideRepository(context))
    }

    fun createGetCheckListUseCase(context: Context): GetCheckListUseCase {
        return GetCheckListUseCase(provideRepository(context))
    }
}
