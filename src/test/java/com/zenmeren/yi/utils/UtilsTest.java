/*
 * Unit checks, run under Robolectric, for three helpers: hashing a string to hex, per-country
 * phone number validation, and copying a protobuf item into an ItemBean.
 */
package com.zenmeren.yi.utils;

import com.zenmeren.yi.bean.ItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yssproto.CsBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void md5IsUpperCaseHex() {
        // Expects 32 uppercase hex digits for a fixed input; a lowercase result would fail.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.getMD5("123456"));
    }

    @Test
    public void phoneNumberRulesPerCountry() {
        // For code 86 a number starting with 2 or holding a letter is rejected; 852 takes 8 digits
        // starting with 5 but not with 7; 886 takes a 10-digit number starting 09.
        assertTrue(CountryNumberUtils.isNumberCurrect(86, "13800138000"));
        assertFalse(CountryNumberUtils.isNumberCurrect(86, "23800138000"));
        assertFalse(CountryNumberUtils.isNumberCurrect(86, "1380013800a"));
        assertTrue(CountryNumberUtils.isNumberCurrect(852, "51234567"));
        assertFalse(CountryNumberUtils.isNumberCurrect(852, "71234567"));
        assertTrue(CountryNumberUtils.isNumberCurrect(886, "0912345678"));
        // A 9-digit number for 65, an unknown code 999 and an empty number are all rejected.
        assertFalse(CountryNumberUtils.isNumberCurrect(65, "912345678"));
        assertFalse(CountryNumberUtils.isNumberCurrect(999, "13800138000"));
        assertFalse(CountryNumberUtils.isNumberCurrect(86, ""));
    }

    @Test
    public void itemToItemBeanFillsTheGivenBean() {
        CsBase.Item item = CsBase.Item.newBuilder().setItemid(7).setName("衬衫").setTitle("银座 衬衫")
                .setDefaultPrice(99.5f).setLikeCount(3).setIsLike(true).setIsCrowd(2).setAlbumId(5).build();
        ItemBean bean = new ItemBean();
        bean.place = "kept";
        // The converter fills and returns the bean passed in, not a new one.
        assertSame(bean, ClassUtil.convertItem2ItemBean(bean, item));
        assertEquals(7, bean.itemid);
        assertEquals("衬衫", bean.name);
        assertEquals(99.5f, bean.default_price, 0f);
        assertEquals(3, bean.like_count);
        assertTrue(bean.is_like);
        assertEquals(2, bean.is_crowd);
        assertEquals(5, bean.album_id);
        // place, never set on the item, is still overwritten, so the copy replaces the bean's
        // fields rather than keeping old values.
        assertEquals("", bean.place);
    }
}
