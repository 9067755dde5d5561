package com.nornezo.kovanec.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.nornezo.kovanec.App;
import com.nornezo.kovanec.Utils;
import com.nornezo.kovanec.conector.AppCTR;
import com.nornezo.kovanec.dados.AppDAO;
import com.nornezo.kovanec.entidade.LoginDTO;
import com.nornezo.kovanec.entidade.RastreioDTO;
import com.nornezo.kovanec.entidade.RetornoDTO;

import java.util.Date;
import java.util.List;

/**
 * Rastreio: guarda a última localização dentro do horário do usuário, envia os pontos guardados e
 * agenda a próxima execução após o intervalo (em minutos).
 */
public final class KReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        LoginDTO usuario = new AppDAO(context).Usuario();

        if (usuario == null || !usuario.Rastrear.Ativo)
            return;

        //LOCALIZAÇÃO ("HH:mm" compara como texto)
        String agora = Utils.ToString(new Date(), "HH:mm");

        if (agora.compareTo(usuario.Rastrear.Inicio) >= 0 && agora.compareTo(usuario.Rastrear.Final) <= 0
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationManager gerenciador = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location local = gerenciador.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (local == null)
                local = gerenciador.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (local != null)
                new AppDAO(context).Rastreio(App.Serial, local.getLatitude(), local.getLongitude(), Utils.ToString(new Date()));
        }

        //ENVIO
        if (Utils.OnlineService(context))
        {
            final List<RastreioDTO> rastreios = new AppDAO(context).Rastreios();

            if (rastreios.size() > 0)
            {
                final PendingResult resultado = goAsync();

                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        RetornoDTO retorno = new AppCTR().Rastreios(rastreios);

                        if (retorno.Erro == 0 && Boolean.TRUE.equals(retorno.Objeto))
                            new AppDAO(context).DeletaRastreios();

                        resultado.finish();
                    }
                }).start();
            }
        }

        //PRÓXIMA EXECUÇÃO
        AlarmManager alarme = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendente = PendingIntent.getBroadcast(context, 0, new Intent(context, KReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarme.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + usuario.Rastrear.Intervalo * DateUtils.MINUTE_IN_MILLIS, pendente);
    }
}
