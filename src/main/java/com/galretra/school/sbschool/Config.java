/*
 * Constants for class and section lookups: a server script location, the class data script, the
 * array key "Section" and the item fields "class_title" and "section".
 */
package com.galretra.school.sbschool;

public class Config {

    public static final String SERVER = "http://portal.example/clientnew/apptest/";

    public static final String DATA_URL = "http://portal.example/clientnew/apptest/gettingClass.php";
    public static final String TAG_USERNAME = "class_title";
    public static final String JSON_ARRAY = "Section";
    public static final String TAG_NAME = "section";
}
