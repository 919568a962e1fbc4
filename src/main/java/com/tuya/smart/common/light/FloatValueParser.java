/*
 * Lottie float parser, shared as one instance, that reads a single float and multiplies it by
 * scale; for example 2.5 read with scale 2 gives 5.0.
 */
package com.tuya.smart.common.light;

import com.airbnb.lottie.parser.ValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FloatValueParser implements ValueParser<Float> {
  public static final FloatValueParser INSTANCE = new FloatValueParser();

  @Override
  public Float parse(JsonReader reader, float scale) throws IOException {
    return JsonValueUtils.readFloatValue(reader) * scale;
  }
}
