/*
 * Builds PersonalMenuItem lists from JSON. loadMenuFromAssets reads a text asset through
 * ServiceLocator's context and passes it to parseMenuJson. parseMenuJson maps each object in the
 * array under keyName onto an item. Both return null on failure, and parseMenuJson also does so
 * when that array is missing or empty, so callers must check for null.
 */
package com.tuya.smart.common.light;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PersonalMenuParser {

    /**
     * Any exception, such as malformed JSON or a non-object element, yields null rather than a
     * partial list.
     */
    public static ArrayList<PersonalMenuItem> parseMenuJson(String str, String keyName) {
        try {
            ArrayList<PersonalMenuItem> itemArrayList = new ArrayList<PersonalMenuItem>();
            JSONObject obj = JSON.parseObject(str);
            JSONArray array = obj.getJSONArray(keyName);
            if (array == null || array.size() == 0) {
                return null;
            }
            for (int i = 0; i < array.size(); i++) {
                PersonalMenuItem item = new PersonalMenuItem();
                JSONObject jsonObj = array.getJSONObject(i);
                item.setType(jsonObj.getString("type"));
                item.setTitle(jsonObj.getString("title"));
                item.setIcon(jsonObj.getString("icon"));
                // A bad height is only logged so the item is still kept with its other fields.
                try {
                    item.setHeight(jsonObj.getIntValue("height"));
                } catch (Exception e) {
                    AppLogger2.error("PersonalMenuJsonFileParser", "Exception e = " + e);
                }

                item.setUrl(jsonObj.getString("url"));

                JSONArray bitArray = jsonObj.getJSONArray("bindTypes");
                // bindTypes stays unset when the array is absent or empty.
                if (bitArray != null && bitArray.size() > 0) {

                    String[] strArray = new String[bitArray.size()];
                    for (int idx = 0; idx < bitArray.size(); idx++) {
                        strArray[idx] = bitArray.getString(idx);
                    }
                    item.setBindTypes(strArray);
                }


                itemArrayList.add(item);
            }
            return itemArrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static ArrayList<PersonalMenuItem> loadMenuFromAssets(String jsonFileName,String keyName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = ServiceLocator.getContext().getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(jsonFileName)));
            String line;
            // Lines are joined without separators, dropping line breaks, which JSON allows between
            // tokens.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally on both paths; a close error is only printed.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parseMenuJson(stringBuilder.toString(),keyName);
    }
}
