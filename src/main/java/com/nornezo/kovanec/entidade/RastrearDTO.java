package com.nornezo.kovanec.entidade;

public final class RastrearDTO
{
    public String Inicio;
    public String Final;
    public int Intervalo;
    public boolean Ativo;

    public RastrearDTO(String inicio, String fim, int intervalo, boolean ativo)
    {
        Inicio = inicio;
        Final = fim;
        Intervalo = intervalo;
        Ativo = ativo;
    }
}
