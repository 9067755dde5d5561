package com.nornezo.kovanec.entidade;

import java.util.ArrayList;
import java.util.List;

public final class ClienteDTO
{
    public int ID;
    public int IDCobranca;
    public String Codigo;
    public String Nome;
    public boolean Prejuizo;
    public double Saldo;
    public double SaldoAnterior;
    public CobrancaDTO Cobranca;
    public List<MaquinaDTO> Maquinas = new ArrayList<>();
    public List<RetroativaDTO> Retroativas = new ArrayList<>();
    public List<ParceiroDTO> Parceiros = new ArrayList<>();
    public List<RelatorioDTO> Saldos = new ArrayList<>();

    public String CodigoNome()
    {
        return String.format("%s - %s", Codigo, Nome);
    }
}
