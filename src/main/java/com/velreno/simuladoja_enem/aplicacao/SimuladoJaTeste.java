/*
 * Lazily created single instance whose PRO-update check reports false.
 */
package com.velreno.simuladoja_enem.aplicacao;

public class SimuladoJaTeste {
    private static SimuladoJaTeste _instance;

    public static SimuladoJaTeste getInstance() {
        if (_instance == null) {
            _instance = new SimuladoJaTeste();
        }
        return _instance;
    }

    private boolean possuiAtualizacaoPRO = false;

    private SimuladoJaTeste(){}

    public boolean isPossuiAtualizacaoPRO() {
        // Resets the field to false before returning it, so callers never see true.
        possuiAtualizacaoPRO = false;
        return possuiAtualizacaoPRO;
    }
}
