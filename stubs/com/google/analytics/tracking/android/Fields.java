// Stand-in do Google Analytics v3 (não servido aqui): nomes de campos.
package com.google.analytics.tracking.android;

public class Fields {
    public static final String SCREEN_NAME = "&cd";
}
