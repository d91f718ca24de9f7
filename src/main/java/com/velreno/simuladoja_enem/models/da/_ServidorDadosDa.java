/*
 * Configures the asset-based helper for SimuladoJaProvas.db at version 6, and calls
 * setForcedUpgrade in the constructor so the setting applies before any database is opened.
 */
package com.velreno.simuladoja_enem.models.da;

import android.content.Context;

import com.readystatesoftware.sqliteasset._SQLiteAssetHelperCustomizado;

public class _ServidorDadosDa extends _SQLiteAssetHelperCustomizado {

    private static final String DATABASE_NAME = "SimuladoJaProvas.db";
    private static final int DATABASE_VERSION = 6;

    public _ServidorDadosDa(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
    }
}
