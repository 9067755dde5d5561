package com.nornezo.kovanec.entidade;

import java.util.ArrayList;
import java.util.List;

public final class POSDTO
{
    public int ID;
    public String Codigo;
    public String Nome;
    public String Modelo;
    public String Serial;
    public String Endereco;
    public String Telefone;
    public boolean Alterado;
    public List<ChipDTO> Chips = new ArrayList<>();

    public POSDTO()
    {
    }

    public POSDTO(int id)
    {
        ID = id;
    }
}
