package com.nornezo.kovanec.entidade;

public final class CaixaDTO
{
    public String Cliente;
    public String Data;
    public String Pagamento;
    public double Valor;
}
