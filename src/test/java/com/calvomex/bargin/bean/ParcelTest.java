/*
 * Writes beans to a Parcel, reads them back through their CREATOR and compares every public
 * instance field by reflection; it also checks Order and Address equality through HashSet sizes.
 * fill gives each field a distinct value, so a field that is skipped or written and read out of
 * order shows up as a mismatch.
 */
package com.calvomex.bargin.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void productComesBackWhole() throws Exception {
        Product product = new Product();
        fill(product);
        Product copy = roundTrip(product, Product.CREATOR);
        // rebate is not parcelled (the first commit's choice; nothing reads it after).
        assertSameFields(product, copy, "rebate");
        // Equal fields must also give equal hash codes, or the copy would behave as a different
        // key in sets and maps.
        assertEquals(product.hashCode(), copy.hashCode());
    }

    @Test
    public void customAdComesBackWhole() throws Exception {
        CustomAd ad = new CustomAd();
        fill(ad);
        // The nested Category is filled by hand because fill leaves list fields untouched.
        Category category = new Category("女装", "http://m.example/women", 101);
        category.type = 1;
        ad.categories = Collections.singletonList(category);
        CustomAd copy = roundTrip(ad, CustomAd.CREATOR);
        assertSameFields(ad, copy, "categories");
        assertSameFields(category, copy.categories.get(0));
        assertEquals(1, copy.categories.size());

        ad.categories = null;
        // A null list must come back null, not as an empty list.
        assertNull(roundTrip(ad, CustomAd.CREATOR).categories);
    }

    @Test
    public void equalOrdersAndAddressesAreOneInASet() {
        Order a = new Order();
        Order b = new Order();
        // Two default orders, with all fields null, are equal.
        assertTrue(a.equals(b));
        a.tradeParentId = "p1";
        a.tradeId = "t1";
        b.tradeParentId = "p1";
        b.tradeId = "t2";
        // Same tradeParentId but different tradeId still makes one set entry, so the pair is equal
        // with equal hash codes.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());

        Address home = new Address();
        home.id = "1";
        home.name = "张三";
        Address same = new Address();
        same.id = "2";
        same.name = "李四";
        home.tell = same.tell = "13800000001";
        home.detailAddress = same.detailAddress = "南山路1号";
        // Different id and name but the same phone and detail address count as one address.
        assertEquals(1, new HashSet<>(Arrays.asList(home, same)).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new Address(), new Address())).size());
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without it, reading would begin after the data just written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Gives every public String, number and boolean field its own value that no default has. */
    private static void fill(Object bean) throws Exception {
        // Values start at 8 because n is incremented before use, and static or unhandled fields
        // still advance it, so each value follows its field's position.
        int n = 7;
        for (Field f : bean.getClass().getFields()) {
            Class<?> t = f.getType();
            n++;
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            } else if (t == String.class) {
                f.set(bean, "v" + n);
            } else if (t == int.class) {
                f.setInt(bean, n);
            } else if (t == long.class) {
                // Adding 10000000000 pushes the value past the int range, so a long written or
                // read as an int would differ.
                f.setLong(bean, 10000000000L + n);
            } else if (t == float.class) {
                // The .25 fraction exposes a float that is rounded or stored as an int.
                f.setFloat(bean, n + 0.25f);
            } else if (t == boolean.class) {
                // true is the only value that differs from the boolean default of false.
                f.setBoolean(bean, true);
            }
        }
    }

    private static void assertSameFields(Object expected, Object actual, String... skipped) throws Exception {
        for (Field f : expected.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Arrays.asList(skipped).contains(f.getName())) {
                // The field name is the failure message, so a mismatch names its field.
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            }
        }
    }
}
