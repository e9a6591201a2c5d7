package com.bradanor.velocityweather.Core;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Status of a forecast answer, as its "status" field gives it. */
@IntDef({Status.OK, Status.FAILED})
@Retention(RetentionPolicy.SOURCE)
public @interface Status
{
    int OK = 1;
    int FAILED = 0;
}
