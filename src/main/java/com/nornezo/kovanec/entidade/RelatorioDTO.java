package com.nornezo.kovanec.entidade;

public final class RelatorioDTO
{
    public String Data;
    public double Cliente;
    public double Empresa;
    public double Experimento;
    public double Recebido;
    public double Saldo;
    public String Motivo;
}
