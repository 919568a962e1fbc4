/*
 * Holds a static SQLite database file name, assigned once in the static initializer when the class
 * loads.
 */
package com.tuya.smart.common.light;

import java.io.File;

public class AnalysisConfig {
    public static String DATABASE_NAME;

    static {
        String analysisData = "tencent.mta" + File.separator + "data";
        DATABASE_NAME = "tencent_analysis.db";
    }
}
