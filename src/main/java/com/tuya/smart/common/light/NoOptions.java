package com.tuya.smart.common.light;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;

/**
 * Options for an API that takes no options.
 */
@KeepForSdk
public final class NoOptions implements Api.ApiOptions.Optional {
}
