/*
 * Names the fourteen standard PDF Type 1 fonts: four styles each of Courier, Helvetica and Times,
 * plus Symbol and Zapf Dingbats.
 */
package br.com.cylerel.vistorias.ui.report.pdfgenerator;

public enum CoreFont {
    COURIER,
    COURIER_BOLD,
    COURIER_OBLIQUE,
    COURIER_BOLD_OBLIQUE,
    HELVETICA,
    HELVETICA_BOLD,
    HELVETICA_OBLIQUE,
    HELVETICA_BOLD_OBLIQUE,
    TIMES_ROMAN,
    TIMES_BOLD,
    TIMES_ITALIC,
    TIMES_BOLD_ITALIC,
    SYMBOL,
    ZAPF_DINGBATS
}
