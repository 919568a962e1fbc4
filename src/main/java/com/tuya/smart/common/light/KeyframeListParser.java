/*
 * Reads a Lottie property object into a list of keyframes and then links them. parseKeyframeList
 * handles three shapes of the "k" value: a single static value, an array whose first element is a
 * number (one non-animated keyframe), or an array of animated keyframes. Each keyframe is built by
 * KeyframeFactory. linkKeyframes then fills each keyframe's end frame, and any missing end value,
 * from the keyframe after it.
 */
package com.tuya.smart.common.light;

import com.airbnb.lottie.parser.ValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeListParser {
    public static JsonReader.Options keyOption = JsonReader.Options.of("k");

    public static <T> List<Keyframe<T>> parseKeyframeList(JsonReader reader, LottieLogger composition, float scale,
                                                          ValueParser<T> valueParser)
            throws IOException {
        List<Keyframe<T>> list = new ArrayList<>();
        // A string here is an expression, which is only logged as a warning; the empty list is
        // returned without consuming the value.
        if (reader.peek() == JsonReader.Token.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            return list;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // Only the "k" key is parsed; any other name goes through skipValue.
            if (reader.selectName(keyOption) != 0) {
                reader.skipValue();
            } else {
                if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                    reader.beginArray();
                    if (reader.peek() == JsonReader.Token.NUMBER) {
                        list.add(KeyframeFactory.parseKeyframe(reader, composition, scale, valueParser, false));
                    } else {
                        while (reader.hasNext()) {
                            list.add(KeyframeFactory.parseKeyframe(reader, composition, scale, valueParser, true));
                        }
                    }
                    reader.endArray();
                } else {
                    list.add(KeyframeFactory.parseKeyframe(reader, composition, scale, valueParser, false));
                }
            }
        }
        reader.endObject();
        linkKeyframes(list);
        return list;
    }

    /**
     * Set the end frame on each keyframe using the next keyframe's start frame.
     */
    public static <T> void linkKeyframes(List<? extends Keyframe<T>> keyframes) {
        // The bound is one less than the count, so the last keyframe gets no end here; an empty
        // list gives -1 and the loop is skipped.
        for (int i = 0, size = keyframes.size() - 1; i < size; i++) {
            Keyframe<T> keyframe = keyframes.get(i);
            Keyframe<T> nextKeyframe = keyframes.get(i + 1);
            keyframe.endFrame = nextKeyframe.startFrame;

            if (keyframe.endValue == null && nextKeyframe.startValue != null) {
                keyframe.endValue = nextKeyframe.startValue;
                // createPath is called again once endValue has been filled.
                if (keyframe instanceof PathKeyframe) {
                    ((PathKeyframe) keyframe).createPath();
                }
            }
        }
        if (keyframes.isEmpty()) {
            return;
        }
        Keyframe<T> lastKeyframe = keyframes.get(keyframes.size() - 1);
        // For example, with three keyframes the first two take their end from the next one, and a
        // third lacking startValue or endValue is removed, leaving two; a lone keyframe is always
        // kept.
        if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null) && keyframes.size() > 1) {
            keyframes.remove(lastKeyframe);
        }
    }


}
