/*
 * Turns region codes into display text using lookup tables read from asset files named by type.
 * Each table is read on first use and cached in mTables for the life of the shared instance. The
 * synchronized lookup keeps two threads from loading the same file at once.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.ui.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取 assets 中的编码表（每行“编码=文字”）：address_type 为收货地址的地区，observer_type 为用户所在地区。
 */
public class AssetFileManager {

    private static AssetFileManager sInstance;
    private final Map<String, Map<String, String>> mTables = new HashMap<>();

    public static synchronized AssetFileManager getInstance() {
        if (sInstance == null) {
            sInstance = new AssetFileManager();
        }
        return sInstance;
    }

    /** 编码对应的文字；表中没有的编码原样返回，空编码返回空串 */
    public synchronized String readFilePlus(String code, String type) {
        if (code == null || code.length() == 0) {
            return "";
        }
        Map<String, String> table = mTables.get(type);
        if (table == null) {
            table = new HashMap<>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        SysApplication.getContext().getAssets().open(type), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    int eq = line.indexOf('=');
                    // eq > 0 skips lines without '=' and lines starting with it; e.g. "A01 =
                    // North" stores key "A01" and value "North" after trimming. A later line with
                    // the same code overwrites the earlier one.
                    if (eq > 0) {
                        table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
                reader.close();
            } catch (Exception e) {
                LogUtils.e("read asset " + type + " failed: " + e);
            }
            // Cached even when the read failed, so a missing or unreadable file gives an empty
            // table, codes come back unchanged and the file is not read again.
            mTables.put(type, table);
        }
        String text = table.get(code);
        return text == null ? code : text;
    }
}
