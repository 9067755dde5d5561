package com.nornezo.kovanec.entidade;

public final class ParceiroDTO
{
    public String Nome;
    public double Percentual;
    public double Pago;
    public char Sobre;
}
