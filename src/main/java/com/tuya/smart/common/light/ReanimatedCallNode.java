/*
 * Implements a node that, when evaluated, reads the current values of its input nodes and sends
 * them with this node's id as an onReanimatedCall event through the NodesManager. The node's own
 * value is always ZERO; its effect is the event.
 */
package com.tuya.smart.common.light;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.swmansion.reanimated.NodesManager;

public class ReanimatedCallNode extends AbsNode {
    public final int[] inputNodeIds;

    public ReanimatedCallNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
        super(nodeID, config, nodesManager);
        // Input ids come from the config's input array and are fixed at construction.
        inputNodeIds = ArrayUtils.toIntArray(config.getArray("input"));
    }

    @Override
    public Double evaluate() {
        WritableArray required_args = Arguments.createArray();

        for (int i = 0; i < inputNodeIds.length; i++) {
            AbsNode node = mNodesManager.findNodeById(inputNodeIds[i], AbsNode.class);
            // Null values become null entries, strings stay strings, and anything else goes
            // through doubleValue(), so argument order matches inputNodeIds.
            if (node.value() == null) required_args.pushNull();
            else {
                Object nodeValue = node.value();
                if (nodeValue instanceof String)
                    required_args.pushString((String) nodeValue);
                else
                    required_args.pushDouble(node.doubleValue());
            }
        }

        WritableMap event = Arguments.createMap();
        event.putInt("id", this.mNodeID);
        event.putArray("args", required_args);

        mNodesManager.sendEvent("onReanimatedCall", event);
        return ZERO;
    }
}
