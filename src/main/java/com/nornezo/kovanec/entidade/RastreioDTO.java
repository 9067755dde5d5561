package com.nornezo.kovanec.entidade;

public final class RastreioDTO
{
    public String NumeroSerie;
    public double Latitude;
    public double Longitude;
    public String Data;

    public RastreioDTO(String numeroSerie, double latitude, double longitude, String data)
    {
        NumeroSerie = numeroSerie;
        Latitude = latitude;
        Longitude = longitude;
        Data = data;
    }
}
