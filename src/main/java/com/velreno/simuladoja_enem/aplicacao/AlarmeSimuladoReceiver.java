/*
 * Schedules and delivers the end-of-time alarm for a running simulado. agendar stores the simulado
 * id in the broadcast and sets a wake-up alarm for an absolute time. When the alarm fires,
 * onReceive returns without doing anything unless that simulado is still the active, open one. It
 * then builds a notification whose sound and vibration follow the general settings, using a
 * notification channel on Android 8 and later.
 */
package com.velreno.simuladoja_enem.aplicacao;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velreno.simuladoja_enem.MainActivity;
import com.velreno.simuladoja_enem.R;
import com.velreno.simuladoja_enem.models.entities.ConfiguracoesGerais;

/**
 * O alarme do simulado: agendado no início, avisa que o tempo acabou com som e vibração conforme
 * as configurações gerais, só enquanto o simulado para o qual foi agendado continua aberto.
 */
public class AlarmeSimuladoReceiver extends BroadcastReceiver {
    /**
     * Fixed id, so each new alarm notification replaces the one before it.
     */
    private static final int NOTIFICACAO_ID = 1;
    /**
     * Extra key that carries the id of the simulado the alarm was scheduled for.
     */
    private static final String SIMULADO_ID = "SimuladoIdAlarme";

    public static void agendar(Context context, long quandoMilisegundos, long simuladoId) {
        Intent intent = new Intent(context, AlarmeSimuladoReceiver.class);
        intent.putExtra(SIMULADO_ID, simuladoId);
        // Every call uses request code 0 and the same component, so the PendingIntents match.
        // FLAG_UPDATE_CURRENT puts the new simulado id into the existing one, and set then
        // replaces the earlier alarm, leaving at most one pending alarm.
        PendingIntent disparo = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // quandoMilisegundos is wall-clock epoch time. RTC_WAKEUP wakes the device to deliver the
        // alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, quandoMilisegundos, disparo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Because of the short-circuit, getSimuladoAtivo is only dereferenced after
        // vericarAcessoSimulado has confirmed there is an active simulado. An alarm left over from
        // an earlier simulado, or one with no extra (read as 0), is dropped.
        if (!UtilitarioAplicacao.getInstance().vericarAcessoSimulado(context)
                || SimuladoJaAplicacao.getInstance().getSimuladoAtivo(context).getId() != intent.getLongExtra(SIMULADO_ID, 0))
            return;
        ConfiguracoesGerais configuracoes = SimuladoJaDadosDispositivo.getInstance().carregarConfiguracoesGerais(context, null);
        boolean som = configuracoes.getNotificacaoSomLigado();
        boolean vibrar = configuracoes.getNotificacaoVibrarLigado();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Um canal por combinação de som e vibração, pois um canal não muda depois de criado.
        String canal = "alarme_simulado_" + som + "_" + vibrar;
        // Channels exist only from Android 8. On older versions the builder's setSound and
        // setVibrate further down take effect instead. For example, sound on and vibration off
        // uses the channel "alarme_simulado_true_false".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel canalAlarme = new NotificationChannel(canal, context.getString(R.string.simulado_filtro_alarme), NotificationManager.IMPORTANCE_HIGH);
            // A null sound makes the channel silent when sound is switched off.
            canalAlarme.setSound(som ? configuracoes.getNotificacaoMusica() : null, null);
            canalAlarme.enableVibration(vibrar);
            notificationManager.createNotificationChannel(canalAlarme);
        }

        // Tapping the notification opens the home screen. setAutoCancel removes the notification
        // after the tap.
        PendingIntent abrir = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificacao = new NotificationCompat.Builder(context, canal)
                .setSmallIcon(R.drawable.ic_filtro_alarme)
                .setContentTitle(context.getString(R.string.alarme_notificacao_titulo))
                .setContentText(context.getString(R.string.alarme_notificacao_texto))
                .setContentIntent(abrir)
                .setAutoCancel(true);
        if (som)
            notificacao.setSound(configuracoes.getNotificacaoMusica());
        if (vibrar)
            notificacao.setVibrate(new long[]{0, 500, 250, 500});
        notificationManager.notify(NOTIFICACAO_ID, notificacao.build());
    }
}
