/*
 * Builds the row delegates for the home device list in one of two card styles. Both lists have the
 * same order: the style's device card delegate first, then the empty-list tip and the share tip,
 * all made with the same inflater and context. Each call makes a new list and new delegates, so
 * callers don't share delegate instances.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.LayoutInflater;

import com.tuya.smart.homepage.device.list.base.delegate.NaEmptyTipDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.NaShareTipDelegate;
import com.tuya.smart.homepage.device.list.delegate.NaFewStyleDevDelegate;
import com.tuya.smart.homepage.device.list.delegate.NaMultiStyleDevDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The row kinds of the home list: the device cards of a style and the list's tips.
 */
public final class DelegateListFactory {
    private DelegateListFactory() {
    }

    public static List<BaseListDelegate<?>> createFewStyle(Context context, LayoutInflater inflater) {
        return withTips(new NaFewStyleDevDelegate(inflater, context), context, inflater);
    }

    public static List<BaseListDelegate<?>> createMultiStyle(Context context, LayoutInflater inflater) {
        return withTips(new NaMultiStyleDevDelegate(inflater, context), context, inflater);
    }

    private static List<BaseListDelegate<?>> withTips(BaseListDelegate<?> cards, Context context, LayoutInflater inflater) {
        List<BaseListDelegate<?>> delegates = new ArrayList<>();
        delegates.add(cards);
        delegates.add(new NaEmptyTipDelegate(inflater, context));
        delegates.add(new NaShareTipDelegate(inflater, context));
        return delegates;
    }
}
