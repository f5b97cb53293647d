package app.widget

import java.util.Date

/**
 * É a interface implementada por todos os itens que podem ser exibidos na lista de eventos. Ela
 * define o método getDate(), que retorna a data do evento. Essa data é usada pela classe
 * DateComparator para ordenar os eventos de forma cronológica dentro da lista.
 */
interface ListRow {
    /**
     * Rows are sorted ascending by this value. Rows with equal dates keep the order they were
     * added in.
     */
    fun getDate(): Date
}
