/*
 * Wraps the "bargin" SharedPreferences file. put and the get methods handle single values, and
 * getProducts and addProduct rebuild the favourite and footprint lists. Every list change reads
 * the whole JSON list, changes it and writes the whole list back. Matching a product in a list
 * uses Product.equals, in contains and remove.
 */
package com.calvomex.bargin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.ui.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored values, in the SharedPreferences file "bargin". Favourites and footprints are
 * JSON lists of Product, newest first.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("bargin", Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float.
     */
    public static void put(String key, Object value) {
        // Only the five listed types are written. A Double, any other type or null matches no
        // branch: apply then commits an empty edit and the key keeps its old value. For example,
        // put("k", 3.0) stores nothing.
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.apply();
    }

    /**
     * The stored value, or null.
     */
    public static Object get(String key) {
        // The value comes back boxed as it was stored (String, Integer and so on), and callers
        // cast it, as getDeviceId does with String.
        return prefs().getAll().get(key);
    }

    public static int get(String key, int def) {
        // SharedPreferences.getInt throws ClassCastException when the key holds another type, so
        // keys read here, like "comment_version", must have been put as an Integer.
        return prefs().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static List<Product> getFavorites() {
        return getProducts("favorites");
    }

    public static List<Product> getFootprints() {
        return getProducts("footprints");
    }

    public static boolean isFavorite(Product product) {
        return getFavorites().contains(product);
    }

    public static void addFavorite(Product product) {
        addProduct("favorites", product);
    }

    public static void removeFavorite(Product product) {
        List<Product> products = getFavorites();
        // List.remove drops only the first equal product; addProduct keeps at most one of each, so
        // that is enough for lists built through it.
        products.remove(product);
        put("favorites", JSON.toJSONString(products));
    }

    public static void addFootprint(Product product) {
        addProduct("footprints", product);
    }

    private static List<Product> getProducts(String key) {
        String json = prefs().getString(key, null);
        if (json == null) {
            // A missing key gives a new empty list, so callers can add to the result without a
            // null check.
            return new ArrayList<>();
        }
        return JSON.parseArray(json, Product.class);
    }

    /**
     * Puts the product first; an earlier entry with its productId is dropped.
     */
    private static void addProduct(String key, Product product) {
        List<Product> products = getProducts(key);
        products.remove(product);
        // Index 0 is the newest entry. Nothing limits the length, so each new product makes the
        // stored JSON longer.
        products.add(0, product);
        put(key, JSON.toJSONString(products));
    }
}
