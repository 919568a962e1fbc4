/*
 * Reanimated node holding a plain value taken from its config. evaluate returns it, and setValue
 * replaces it.
 */
package com.tuya.smart.common.light;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.swmansion.reanimated.NodesManager;

public class ValueNode extends AbsNode {

  public Object value;

  public ValueNode(int nodeID, ReadableMap config, NodesManager nodesManager) {
    super(nodeID, config, nodesManager);

    // A string stays a String and a number is stored as a Double. Null, a missing key or a null
    // config give null; boolean, map and array types throw.
    if (config != null && config.hasKey("value")) {
      ReadableType type = config.getType("value");
      if (type == ReadableType.String) {
        value = config.getString("value");
      } else if (type == ReadableType.Number) {
        value = config.getDouble("value");
      } else if (type == ReadableType.Null) {
        value = null;
      } else {
        throw new IllegalStateException("Not supported value type. Must be boolean, number or string");
      }
    } else {
      value = null;
    }
  }

  /**
   * The new value is also passed to forceUpdateMemoizedValue from AbsNode.
   */
  public void setValue(Object value) {
    this.value = value;
    forceUpdateMemoizedValue(this.value);
  }

  @Override
  public Object evaluate() {
    return value;
  }
}
