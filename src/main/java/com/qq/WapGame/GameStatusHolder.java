/*
 * Declares an empty final class that has no declared fields or methods.
 */
package com.qq.WapGame;

public final class GameStatusHolder {
}
