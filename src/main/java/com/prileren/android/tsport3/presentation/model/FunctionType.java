/*
 * Lists seven activity kinds, from pedometer through cycling.
 */
package com.prileren.android.tsport3.presentation.model;

public enum FunctionType {
    pedometer,
    heartrate,
    outdoor_run,
    indoor_run,
    breath,
    swimming,
    cycling
}
