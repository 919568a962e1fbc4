/*
 * Singleton extractor factory: the no-argument form takes its extractors from ExtractorsProvider,
 * while the URI form passes this factory, the URI and the response headers to ExtractorsHelper to
 * build the list.
 */
package com.tuya.smart.common.light;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

public final class ProvidedExtractorsFactory implements ExtractorsFactory {

  public static final ProvidedExtractorsFactory INSTANCE = new ProvidedExtractorsFactory();

  private ProvidedExtractorsFactory() {
  }

  @Override
  public final Extractor[] createExtractors() {
    return ExtractorsProvider.createExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsHelper.createExtractors(this, uri, responseHeaders);
  }

}
