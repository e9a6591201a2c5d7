/*
 * Icon variants whose ordinals index each weather code's drawable slots.
 */
package com.bradanor.mobilemet.utils.weather;

enum IconStyle {
    day,
    night,
    dayinv,
    nightinv,
    bgday,
    bgnight,
    pday,
    pnight
}
