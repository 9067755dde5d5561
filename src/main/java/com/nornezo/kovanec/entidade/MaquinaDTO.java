package com.nornezo.kovanec.entidade;

import java.util.ArrayList;
import java.util.List;

public final class MaquinaDTO
{
    public int ID;
    public String NumeroSerie;
    public double Percentual;
    public String Chave;
    public String Descricao;
    public TipoMaquinaDTO TipoMaquina;
    public LeituraDTO Leitura;
    public LeituraDTO LeituraAnterior;
    public LeituraDTO Retroativa;
    public List<String> Lacres = new ArrayList<>();
    public List<String> LacresNovos = new ArrayList<>();
    public List<ComponenteDTO> Componentes = new ArrayList<>();
}
