/*
 * Builds a style map for the reanimated node graph. The constructor turns the config's "style" map
 * into key-to-node-id indices. Each evaluate then resolves every id through the nodes manager and
 * copies that node's current value under the same key. Array nodes supply arrays; other nodes must
 * yield a Double or a String, or evaluation throws IllegalStateException.
 */
package com.tuya.smart.common.light;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.swmansion.reanimated.NodesManager;

import java.util.Map;

public class StyleNode extends AbsNode {

    public final Map<String, Integer> styleIndices;

    public StyleNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
        super(nodeID, config, nodesManager);
        styleIndices = ArrayUtils.toIndexMap(config.getMap("style"));
    }

    @Override
    public WritableMap evaluate() {
        WritableMap map = new JavaOnlyMap();

        for (Map.Entry<String, Integer> entry : styleIndices.entrySet()) {
            // Looked up on every evaluate, so the map always reflects the nodes' current values.
            AbsNode node = mNodesManager.findNodeById(entry.getValue(), AbsNode.class);
            if (node instanceof ArrayNode) {
                map.putArray(entry.getKey(), (WritableArray) node.value());
            } else {
                Object value = node.value();
                if (value instanceof Double) {
                    map.putDouble(entry.getKey(), (Double) value);
                } else if (value instanceof String) {
                    map.putString(entry.getKey(), (String) value);
                } else {
                    throw new IllegalStateException("Wrong style form");
                }
            }
        }

        return map;
    }
}
