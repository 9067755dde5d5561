package com.nornezo.kovanec.entidade;

public final class TipoMaquinaDTO
{
    public int ID;
    public String Nome;
    public double Cambio;
    public boolean Manual;
    public boolean Lacres;
}
