package com.tencent.webnet.json;

/**
 * A value that writes itself as JSON text; JsonUtil.toJsonValue uses it for JsonMap and JsonList.
 */
public interface JsonSerializable {
    String toJson();
}
