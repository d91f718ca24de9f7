package com.velreno.simuladoja_enem;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainActivityTest extends TesteBase {

    @Test
    public void inicioMostraListaDeResolvidos() {
        MainActivity activity = iniciar();
        assertEquals("Simulados resolvidos", activity.getTitle().toString());
    }
}
