package com.syvitor.analytics;

/**
 * Analytics backends. AnalyticsManager matches the type by its name.
 */
public enum E_AnalyticsType {
    FireBase
}
