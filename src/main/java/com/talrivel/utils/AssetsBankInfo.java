/*
 * Finds a bank name by reading the asset afresh on every call and returning the second field of
 * the first line whose first field equals the number.
 */
package com.talrivel.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 根据银行卡号前六位 (发卡行识别码) 查银行名称, 对照表在 assets/bank_bin.txt, 每行 "前六位,银行名称"
 */
public class AssetsBankInfo {

    /** 查不到时返回空字符串 */
    public static String getNameOfBank(Context context, long bin) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("bank_bin.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                // Lines that don't split into exactly two fields are skipped; bin is compared as
                // decimal text, so 123456 matches a line starting "123456,".
                if (parts.length == 2 && parts[0].trim().equals(String.valueOf(bin))) {
                    return parts[1].trim();
                }
            }
        } catch (IOException e) {
            // A read failure falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
