package com.nornezo.kovanec.entidade;

import com.nornezo.kovanec.Enums;

public final class CobrancaDTO
{
    public int Dia;
    public boolean Excepcional;
    public Enums.Cobranca Estado;
    public String Registro;
    public double Experimento;
    public double Dinheiro;
    public double Cheques;
    public double Parceiros;
    public String Motivo = "";

    public double Recebido()
    {
        return Dinheiro + Cheques;
    }
}
