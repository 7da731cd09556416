/*
 * JSON keys Clerksms uses to parse groups: array "Section", item field "class_title"; "section" is
 * also defined.
 */
package com.galretra.school.sbschool;

public class ConfigAll {
    //JSON key
    public static final String TAG_USERNAME = "class_title";

    //JSON tag
    public static final String JSON_ARRAY = "Section";
    public static final String TAG_NAME = "section";
}
