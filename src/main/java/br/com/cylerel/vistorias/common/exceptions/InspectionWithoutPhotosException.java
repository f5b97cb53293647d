package br.com.cylerel.vistorias.common.exceptions;

/**
 * The inspection has no photo to export.
 */
public class InspectionWithoutPhotosException extends Exception {}
