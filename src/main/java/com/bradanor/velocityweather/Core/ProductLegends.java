package com.bradanor.velocityweather.Core;

import java.util.List;

/** The colour legends of one map product. */
public final class ProductLegends
{
    public final String productCode;
    public final List<Legend> legends;

    ProductLegends(String productCode, List<Legend> legends)
    {
        this.productCode = productCode;
        this.legends = legends;
    }
}
