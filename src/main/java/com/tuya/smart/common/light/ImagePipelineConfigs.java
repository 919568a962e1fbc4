/*
 * Starts an image-pipeline config builder whose network fetches go through the given OkHttp
 * client, returned unbuilt so callers can add further settings.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class ImagePipelineConfigs {

  public static ImagePipelineConfig.Builder createPipelineConfigBuilder(Context context, OkHttpClient okHttpClient) {
    return ImagePipelineConfig.newBuilder(context).setNetworkFetcher(new OkHttpNetworkFetcher(okHttpClient));
  }
}
