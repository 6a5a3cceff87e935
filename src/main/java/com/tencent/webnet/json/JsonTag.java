/*
 * Declares no members; JsonList and JsonMap implement it as a marker.
 */
package com.tencent.webnet.json;

public interface JsonTag {
}
