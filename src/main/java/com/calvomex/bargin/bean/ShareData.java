/*
 * Page of features and products keyed by type and page number, plus a map recording what has been
 * cached.
 */
package com.calvomex.bargin.bean;

import java.util.List;
import java.util.Map;

public class ShareData {

    public String type;
    public int page;
    public List<Feature> features;
    public List<Product> products;

    // 用来确认是否有缓存过
    public Map<String,List<String>> hadCached;

    @Override
    public int hashCode() {
        // Hashes type and page joined as one string, so type "a" with page 1 hashes as "a1". Two
        // keys may share a hash, such as "a1"/2 and "a"/12, yet equals still tells them apart.
        return (type + page).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o == null){
            return false;
        }
        if(o instanceof ShareData){
            ShareData other = (ShareData) o;
            return type.equals(other.type) && page == other.page;
        }
        return false;
    }
}
