/*
 * Reflection helpers that copy public field values from one object to another, either for named
 * fields or for every shared field name, plus a check for whether a value reads as a number.
 */
package com.tuya.sdk.ble.core.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectUtil {
    /**
     * 对象拷贝
     *
     * @param des   目标
     * @param src   源
     * @param paths 属性
     */
    public static <T> void copyFields(T des, T src, List<String> paths) {
        // Null objects or a null or empty path list make the call do nothing.
        if (des == null || src == null || paths == null || paths.size() == 0) {
            return;
        }

        try {
            // getField finds only public fields, inherited ones included; an unknown name throws
            // NoSuchFieldException, which is printed and ends the loop, so fields earlier in the
            // list stay copied and later ones are skipped.
            for (String path : paths) {
                // 目标
                Field desField = des.getClass().getField(path);
                // 源
                Field srcField = src.getClass().getField(path);

                desField.set(des, srcField.get(src));
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断输入是否是数字
     */
    public static boolean isNumber(Object input) {
        if (input instanceof Number) {
            return true;
        }

        // A string counts when Double.parseDouble accepts it, so "3.5" and "1e3" give true and
        // "abc" gives false; null and any other type give false.
        if (input instanceof String) {
            try {
                Double.parseDouble((String) input);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * 属性拷贝
     */
    public static <T, K> void copyFields(T src, K des) {
        // Fields are matched by name only; each public destination field whose name also appears
        // among the source's public fields gets the source value. A failure on one field, such as
        // a type mismatch, is printed and the loop goes on. Unlike the path overload, src and des
        // are not null-checked.
        Field[] srcFields = src.getClass().getFields();
        Field[] desFields = des.getClass().getFields();

        Map<String, Field> keyFieldMap = new HashMap<>();


        // 收集src字段
        for (Field srcField : srcFields) {
            keyFieldMap.put(srcField.getName(), srcField);
        }

        for (Field field : desFields) {
            if (keyFieldMap.containsKey(field.getName())) {
                try {
                    field.set(des, keyFieldMap.get(field.getName()).get(src));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
