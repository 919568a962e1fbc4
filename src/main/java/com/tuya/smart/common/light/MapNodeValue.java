/*
 * Node whose value is the current value of another node, looked up by the "what" id from its
 * config each time evaluate runs.
 */
package com.tuya.smart.common.light;

import com.facebook.react.bridge.ReadableMap;
import com.swmansion.reanimated.NodesManager;

public class MapNodeValue extends AbsNode {
  public final int what;

  public MapNodeValue(int nodeID, ReadableMap config, NodesManager nodesManager) {
    super(nodeID, config, nodesManager);
    what = config.getInt("what");
  }

  @Override
  public Object evaluate() {
    return mNodesManager.findNodeById(what, AbsNode.class).value();
  }
}
