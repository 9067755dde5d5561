/*
 * Runs the location broadcast receiver the way its alarm would and checks that a run stores a
 * point locally, sends stored points when the network is up, keeps nothing outside the user's
 * tracking window, and schedules the next alarm. Localizacao runs before each test, fixing the
 * last known GPS location and keeping the alarm shadow in Alarme for Disparar.
 */
package com.nornezo.kovanec.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.nornezo.kovanec.TesteBase;
import com.nornezo.kovanec.dados.AppDAO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KReceiverTest extends TesteBase
{
    /**
     * Shadow of the system alarm manager, set before each test and read by Disparar.
     */
    private ShadowAlarmManager Alarme;

    @Before
    public void Localizacao()
    {
        Location Local = new Location(LocationManager.GPS_PROVIDER);
        Local.setLatitude(-23.5505);
        Local.setLongitude(-46.6333);
        // A current timestamp keeps the fixed location recent.
        Local.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Contexto.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, Local);
        Alarme = shadowOf((AlarmManager) Contexto.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Roda o receptor como o alarme o dispara e confere o próximo alarme (intervalo do cobrador: 5 min).
     */
    private void Disparar()
    {
        while (Alarme.getNextScheduledAlarm() != null);
        // The loop above drains alarms already scheduled, since getNextScheduledAlarm removes the
        // one it returns, so the peek below sees only the receiver's new alarm; this time is its
        // lower bound.
        long Antes = System.currentTimeMillis();
        Contexto.sendBroadcast(new Intent(Contexto, KReceiver.class));
        Esperar(() -> Alarme.peekNextScheduledAlarm() != null);
        // Taking away the 5-minute interval should give the moment the receiver ran, between Antes
        // and now.
        long Proximo = Alarme.peekNextScheduledAlarm().triggerAtTime - 5 * 60000L;
        assertTrue(Proximo >= Antes && Proximo <= System.currentTimeMillis());
    }

    @Test
    public void PontoDoAparelhoChegaAoServidor()
    {
        Entrar(COBRADOR, SENHA_COBRADOR);
        // The login itself sends one point; waiting for it leaves one point on the server and an
        // empty local store.
        Esperar(() -> Servidor.Estado().has("Rastreios") && new AppDAO(Contexto).Rastreios().isEmpty());

        //SEM REDE O PONTO FICA NO APARELHO
        ConnectivityManager Rede = (ConnectivityManager) Contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Ativa = Rede.getActiveNetworkInfo();
        // With no active network, the receiver stores the point and sends nothing.
        shadowOf(Rede).setActiveNetworkInfo(null);
        Disparar();
        assertEquals(1, new AppDAO(Contexto).Rastreios().size());
        assertEquals(1, Servidor.Estado().getAsJsonArray("Rastreios").size());

        shadowOf(Rede).setActiveNetworkInfo(Ativa);
        // With the network back, the stored point and the new one both go out, making three on the
        // server.
        Disparar();
        Esperar(() -> Servidor.Estado().getAsJsonArray("Rastreios").size() == 3 && new AppDAO(Contexto).Rastreios().isEmpty());

        // Index 1 is the first point after the login's, checked for the device serial and the
        // fixed coordinates.
        JsonObject Ponto = Servidor.Estado().getAsJsonArray("Rastreios").get(1).getAsJsonObject();
        assertEquals(COBRADOR, Ponto.get("NumeroSerie").getAsString());
        assertEquals(-23.5505, Ponto.get("Latitude").getAsDouble(), 1e-9);
        assertEquals(-46.6333, Ponto.get("Longitude").getAsDouble(), 1e-9);
    }

    @Test
    public void ForaDoHorarioNadaEGuardado()
    {
        // Janela vazia: nenhum "HH:mm" fica entre 23:59 e 00:00
        JsonObject Rastrear = Servidor.Estado().getAsJsonArray("Usuarios").get(0).getAsJsonObject().getAsJsonObject("Rastrear");
        Rastrear.addProperty("Inicio", "23:59");
        Rastrear.addProperty("Final", "00:00");
        Entrar(COBRADOR, SENHA_COBRADOR);
        // A run outside the window keeps nothing locally and sends nothing.
        Disparar();

        assertTrue(new AppDAO(Contexto).Rastreios().isEmpty());
        assertFalse(Servidor.Estado().has("Rastreios") && Servidor.Estado().getAsJsonArray("Rastreios").size() > 0);
    }
}
