/*
 * Base for persisted storage: subclasses supply raw string read and write, model save and load,
 * and an isAvailable check, while this class adds StringCipher encryption and wrappers that
 * consult isAvailable first. Objects are saved by toString, encryption and storeRaw, and loaded by
 * readRaw, decryption and StoredObject.fromString. The abstract saveModel and loadModel do no
 * availability check themselves, so callers wanting that guard use the IfAvailable wrappers.
 */
package com.tuya.smart.common.light;

import android.content.Context;

public abstract class StoredModelBase {

    public Context context = null;

    public StoredModelBase(Context context) {
        this.context = context;
    }

    /**
     * 存储模型
     */
    public abstract void saveModel(StoredModel model);

    /**
     * 存储原始内容
     *
     * @param content 加密内容
     */
    public abstract void storeRaw(String content);

    /**
     * 读取原始内容
     */

    public abstract String readRaw();


    /**
     * 加密方式
     */
    public String encryptString(String content) {
        return StringCipher.encrypt(content);
    }

    /**
     * 解密方式
     */
    public String decryptString(String encryptContent) {
        return StringCipher.decrypt(encryptContent);
    }

    public static String encodeEmptyA() {
        return StringCipher.decrypt("");
    }

    public static String encodeEmptyB() {
        return StringCipher.decrypt("");
    }

    public static String encodeEmptyC() {
        return StringCipher.decrypt("");
    }

    public String encodeEmptyD() {
        return StringCipher.decrypt("");
    }

    /**
     * 如果当前条件正常可用，进行模型存储
     */
    public void saveModelIfAvailable(StoredModel model) {
        // A null model returns before isAvailable is even consulted.
        if (model == null) {
            return;
        }

        if (isAvailable()) {
            saveModel(model);
        }
    }


    /**
     * 当前存储对象是否可用，(由具体子类完成可用条件的判定)
     */
    public abstract boolean isAvailable();

    /**
     * 读取数据
     */
    public abstract StoredModel loadModel();

    /**
     * 如果当前一切条件正常，读取存储对象
     */
    public StoredModel loadModelIfAvailable() {
        // Returns null when storage is unavailable, without calling loadModel.
        if (isAvailable()) {
            return loadModel();
        }

        return null;
    }


    /**
     * 存储和读取对象
     */
    /**
     * 存储加密后的字符串
     */
    public void saveObject(StoredObject ob) {
        // Null is dropped here because calling toString on it would throw.
        if (ob == null) return;
        String text = ob.toString();
        storeEncrypted(text);
    }

    /**
     * 获取并解密
     */
    public StoredObject loadObject() {
        // readDecrypted yields null when storage is unavailable, and then no object is built.
        String text = readDecrypted();
        if (text != null) {
            return StoredObject.fromString(text);
        }

        return null;
    }

    /**
     * 如果符合可用条件，进行加密存储
     */
    public final void storeEncrypted(String content) {
        // Being final, this is the one encrypted-write path: unavailable storage drops the content
        // before it is encrypted.
        if (!isAvailable()) return;
        String encryptString = encryptString(content);
        storeRaw(encryptString);
    }


    /**
     * 如果符合可用条件，进行读取和解密
     */
    public final String readDecrypted() {
        if (!isAvailable()) return null;

        // The raw text goes to decryptString without any check of its own.
        String readText = readRaw();
        return decryptString(readText);
    }
}
