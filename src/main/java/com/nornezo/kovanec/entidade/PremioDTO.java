package com.nornezo.kovanec.entidade;

public final class PremioDTO
{
    public int Numero;
    public String Data;
    public String Cliente;
    public double Valor;
}
