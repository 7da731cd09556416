/*
 * Section lookup constants: the script to fetch from, the array key "classSection" and the
 * per-item field "class_title".
 */
package com.galretra.school.sbschool;

public class Configsect {

    public static final String DATA_URL1 = "http://portal.example/clientnew/apptest/gettingSection.php";
    public static final String TAG_NAME = "class_title";
    public static final String JSON_ARRAY1 = "classSection";
}
