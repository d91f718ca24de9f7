// Stand-in do Google Mobile Ads (serviço de anúncios, não servido aqui): o anúncio de tela cheia
// nunca fica carregado, então nunca é mostrado.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
