/*
 * Defines two list modes, SIBLINGS and CHILHDREN, with no behaviour of their own.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list

enum class ListMode {
    SIBLINGS,
    CHILHDREN
}
