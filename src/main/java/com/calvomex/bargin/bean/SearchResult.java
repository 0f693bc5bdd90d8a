/*
 * Bean holding a single list of products from a search.
 */
package com.calvomex.bargin.bean;

import java.util.List;

public class SearchResult {

    public List<Product> products;
}
