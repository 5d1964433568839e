/*
 * Names three ad kinds as plain constants without fields or behaviour.
 */
package com.syvitor.ad;

public enum E_AdType {
    Static,
    Video,
    Scene
}
