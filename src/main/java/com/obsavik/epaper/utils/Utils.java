/*
 * Reads regional data from a SQLite file holding a province_city table. Codes of length 2, 4 and 6
 * are treated as province, city and county levels, and each row's refrence holds its parent code,
 * with "0" at the top. Each method opens the database by path, queries with bound parameters,
 * closes the cursor and the database, and returns a fresh result, so nothing is shared between
 * calls. getAddress joins names for each prefix of a code, getAddressIndex turns a code into list
 * positions under each parent, and the other methods load City rows or a maximum name length.
 */
package com.obsavik.epaper.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsavik.epaper.bean.City;
import com.obsavik.epaper.util.ESystem;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    public static String getAddress(Context context, String zones,String separator) {
        // The cache file path is resolved before the null check, so it is looked up even for a
        // null zones.
        String fileInApp = ESystem.getCacheAddressFile(context).getAbsolutePath();

        if (null == zones) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // Only codes of length 2, 4 or 6 are looked up; any other length returns "" without
        // opening the database.
        if (!(zones.length() == 2 || zones.length() == 4 || zones.length() == 6))
            return buffer.toString();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(fileInApp, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (db.isOpen()) {
            // province
            if (zones.length() >= 2) {
                // Each level queries its own prefix. For example, "110105" looks up "11", then
                // "1101", then "110105", and yields province + separator + city + separator +
                // county. A level with no row appends nothing, while the other levels are still
                // appended.
                Cursor cursor = db.rawQuery("select zonestr from province_city where zonenum=?", new String[]{zones.substring(0, 2)});
                while (cursor.moveToNext()) {
                    buffer = buffer.append(cursor.getString(0));
                }
                cursor.close();
            }
            // city
            if (zones.length() >= 4) {
                Cursor cursor = db.rawQuery("select zonestr from province_city where zonenum=?", new String[]{zones.substring(0, 4)});
                while (cursor.moveToNext()) {
                    buffer = buffer.append(separator + cursor.getString(0));
                }
                cursor.close();
            }
            // county
            if (zones.length() >= 6) {
                Cursor cursor = db.rawQuery("select zonestr from province_city where zonenum=?", new String[]{zones});
                while (cursor.moveToNext()) {
                    buffer = buffer.append(separator+cursor.getString(0));
                }
                cursor.close();
            }
            db.close();
        }
        return buffer.toString();
    }

    public static List<City> getCitysByType(String fileInApp, int type) {
        List<City> citys = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(fileInApp, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (sqLiteDatabase.isOpen()) {
            // The int type is bound as its decimal string, so the query matches rows whose type
            // equals that text.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from province_city where type = ?", new String[]{type + ""});
            while (cursor.moveToNext()) {
                citys.add(getCityByCursor(cursor));
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return citys;
    }

    /**
     * Columns are read by name, so this works with select * in any column order, provided
     * refrence, type, zonenum, zonestr and ID are present.
     */
    private static City getCityByCursor(Cursor cursor) {
        City city = new City();
        city.setRefrence(cursor.getInt(cursor.getColumnIndex("refrence")));
        city.setType(cursor.getInt(cursor.getColumnIndex("type")));
        city.setZoneNum(cursor.getInt(cursor.getColumnIndex("zonenum")));
        city.setZoneStr(cursor.getString(cursor.getColumnIndex("zonestr")));
        city.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        return city;
    }

    public static int getMaxLengthOfTyep(int type, String fileInApp) {
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(fileInApp, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (sqLiteDatabase.isOpen()) {
            // Returns the length of the longest zonestr among rows of this type. The fallback of 0
            // also covers a database that did not open.
            Cursor cursor = sqLiteDatabase.rawQuery("select max(length(zonestr)) from province_city where type = ?", new String[]{type + ""});
            int maxLength = 0;
            if (cursor.moveToNext()) {
                maxLength = cursor.getInt(0);
            }
            cursor.close();
            sqLiteDatabase.close();
            return maxLength;
        }
        return 0;
    }

    /*
    返回各级地区在其上级列表中的下标，从省到本级依次排列
     */
    public static List<Integer> getAddressIndex(String fileInApp, String zoneNum) {
        // A null code returns null rather than an empty list.
        if (zoneNum == null)
            return null;
        List<Integer> indexs = new ArrayList<>();
        // Codes whose length is neither 4 nor 6, including 2-character province codes, are looked
        // up among rows with refrence "0".
        String reference = "0";
        // province
        if (zoneNum.length() == 4) {
            reference = zoneNum.substring(0, 2);
            // Recursing on the parent prefix puts the higher levels first. For example, "110105"
            // gives [position of "11" under "0", position of "1101" under "11", position of
            // "110105" under "1101"].
            indexs.addAll(getAddressIndex(fileInApp, reference));
        }
        // city
        else if (zoneNum.length() == 6) {
            reference = zoneNum.substring(0, 4);
            indexs.addAll(getAddressIndex(fileInApp, reference));
        }
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(fileInApp, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (sqLiteDatabase.isOpen()) {
            Cursor cursor = sqLiteDatabase.rawQuery("select zonenum from province_city where refrence=?", new String[]{reference});

            // The index counts rows before the match in unsorted query order, the same query shape
            // used by getCitysByRefrence. If nothing matches, the index equals the number of
            // children.
            int index = 0;
            while (cursor.moveToNext()) {
                if (zoneNum.equals(cursor.getString(0)))
                    break;
                index++;
            }

            indexs.add(index);

            cursor.close();
            sqLiteDatabase.close();
        }
        return indexs;
    }

    public static List<City> getCitysByRefrence(String fileInApp, int refrence) {
        List<City> citys = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(fileInApp, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        if (sqLiteDatabase.isOpen()) {
            // The int refrence is bound as text; passing 0 returns the top-level rows.
            Cursor cursor = sqLiteDatabase.rawQuery("select * from province_city where refrence = ?", new String[]{refrence + ""});
            while (cursor.moveToNext()) {
                citys.add(getCityByCursor(cursor));
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return citys;
    }
}
