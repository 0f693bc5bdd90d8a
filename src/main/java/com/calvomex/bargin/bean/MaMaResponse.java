/*
 * Response holder with product and feature lists plus a failed flag.
 */
package com.calvomex.bargin.bean;

import java.util.List;

public class MaMaResponse {

    public List<Product> products;

    public List<Feature> features;

    public boolean failed;
}
