/*
 * Builds a PrivacyBundle from eight injected co instances, one for each argument of the bundle's
 * constructor. Each call to a() creates a new bundle. It asks seven of the sources for a value and
 * casts each value to the expected type, while the asset pack source is handed through
 * AssetPackUtil.toLazy instead of being asked directly.
 */
package com.tuya.smart.common.light;

import com.google.android.play.core.assetpacks.w;
import com.google.android.play.core.internal.ck;
import com.google.android.play.core.internal.co;

public final class PrivacyBundleProvider implements co {
    public final co<SettingsSource> settingsProvider;
    public final co<w> assetPackProvider;
    public final co<ConfigSource> configProvider;
    public final co<StoreSource> storeProvider;
    public final co<ClientSource> clientProvider;
    public final co<ExecutorSource> executorProvider;
    public final co<LoggerSource> loggerProvider;
    public final co<ScheduleSource> scheduleProvider;

    public PrivacyBundleProvider(co<SettingsSource> settingsProvider, co<w> assetPackProvider, co<ConfigSource> configProvider, co<StoreSource> storeProvider, co<ClientSource> clientProvider, co<ExecutorSource> executorProvider, co<LoggerSource> loggerProvider, co<ScheduleSource> scheduleProvider) {
        this.settingsProvider = settingsProvider;
        this.assetPackProvider = assetPackProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
        this.clientProvider = clientProvider;
        this.executorProvider = executorProvider;
        this.loggerProvider = loggerProvider;
        this.scheduleProvider = scheduleProvider;
    }


    @Override
    public final Object a() {
        // Java evaluates arguments left to right, so settings is read first and the remaining
        // sources follow in constructor order.
        Object settings = this.settingsProvider.a();
        // a() is not called on assetPackProvider here; the wrapped form goes into the bundle.
        ck assetPack = AssetPackUtil.toLazy(this.assetPackProvider);
        return new PrivacyBundle((SettingsSource) settings, assetPack, (ConfigSource) this.configProvider.a(), (StoreSource) this.storeProvider.a(), (ClientSource) this.clientProvider.a(), (ExecutorSource) this.executorProvider.a(), (LoggerSource) this.loggerProvider.a(), (ScheduleSource) this.scheduleProvider.a());
    }
}
