package com.bradanor.velocityweather.Map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates if the Layer should be
 * treated as a forecasted layer or radar layer.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AnimationLayer$Type
{
}
